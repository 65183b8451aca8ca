/*
 * Base service URLs, each taken from a same-named system property or a built-in default.
 */
package com.example.biomobie.myutils.thecustom;

public class BasUrl {
    public static final String BASURL = System.getProperty("BASURL", "http://203.0.113.10:8082/");
    public static final String MIURL = System.getProperty("MIURL", "https://openapi.mi-ae.cn/");
}
