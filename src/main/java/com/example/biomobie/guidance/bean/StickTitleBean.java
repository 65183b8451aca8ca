/*
 * Holds a single name string that is read and written through its getter and setter.
 */
package com.example.biomobie.guidance.bean;

public class StickTitleBean {
   private String name;
    String reg="[\\u4e00-\\u9fa5]+";//根据unicode编码判断中文汉字和符号
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
