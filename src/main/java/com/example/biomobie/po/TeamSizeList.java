/*
 * Mutable bean behind plain getters and setters; an unset code stays zero and an unset text stays
 * null.
 */
package com.example.biomobie.po;

/*
 * 功能说明：团队规模选项：Code 为代码，Value 为显示的文字
 */
public class TeamSizeList {
    private int Code;
    private String Value;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
