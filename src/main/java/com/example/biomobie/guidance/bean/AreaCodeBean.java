/*
 * Holds one area-code entry: a Chinese name, an English name, a code string and the numeric area
 * code that MyAreaCodeAdapter shows. Every field is a plain get/set pair except setCode, which
 * passes its argument through getResult before storing it.
 */
package com.example.biomobie.guidance.bean;

public class AreaCodeBean {
    private String CNName;
    private String ENName;
    private String code;

    private int area_code;

    public String getCNName() {
        return CNName;
    }

    public void setCNName(String CNName) {
        this.CNName = CNName;
    }

    public String getENName() {
        return ENName;
    }

    public void setENName(String ENName) {
        this.ENName = ENName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        // A null argument throws NullPointerException inside getResult, whose first step calls
        // equals on it.
        this.code = getResult(code);
    }

    public int getArea_code() {
        return area_code;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    /**
     * Compares the argument with single letters. Each matching branch returns the same letter it
     * matched, and anything else falls through to the last branch unchanged. For example "K"
     * yields "K" and "86" yields "86", so for any non-null input the result equals the argument.
     */
    private String getResult(String code) {
        String result;
        if (code.equals("A")) {
            result = "A";
        } else if (code.equals("B")) {
            result = "B";
        } else if (code.equals("C")){
            result = "C";
        }else if (code.equals("D")){
            result = "D";
        }else if (code.equals("E")){
            result = "E";
        }else if (code.equals("F")){
            result = "F";
        }else if (code.equals("G")){
            result = "G";
        }else if (code.equals("H")){
            result = "H";
        }else if (code.equals("I")){
            result = "I";
        }else if (code.equals("G")){
            result = "G";
        }else if (code.equals("K")){
            result = "K";
        }else if (code.equals("L")){
            result = "L";
        }else if (code.equals("M")){
            result = "M";
        }else if (code.equals("N")){
            result = "N";
        }else if (code.equals("O")){
            result = "O";
        }else if (code.equals("P")){
            result = "P";
        }else if (code.equals("Q")){
            result = "Q";
        }else if (code.equals("R")){
            result = "R";
        }else if (code.equals("S")){
            result = "S";
        }else if (code.equals("T")){
            result = "T";
        }else if (code.equals("U")){
            result = "U";
        }else if (code.equals("V")){
            result = "V";
        }else if (code.equals("W")){
            result = "W";
        }else if (code.equals("X")){
            result = "X";
        }else if (code.equals("Y")){
            result = "Y";
        }else if (code.equals("Z")){
            result = "Z";
        }else {
            result = code;
        }

        return result;
    }

}
