/*
 * Stand-in for PictureSelector v2's PictureConfig (com.luck.picture.lib.config): v2 is not served.
 * The selection modes, with v2's values.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
}
