package com.example.biomobie.myutils.thecustom;

public class BasUrl {
    public static final String BASURL ="http://203.0.113.10:8082/";
}
