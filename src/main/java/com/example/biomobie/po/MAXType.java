/*
 * A code and label pair for one PK option; Code starts at 0 and Value at null until their setters
 * run.
 */
package com.example.biomobie.po;

/*
 * 功能说明：PK 选项（人数或天数）：Code 为提交给服务器的代码，Value 为显示的文字
 */
public class MAXType {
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
