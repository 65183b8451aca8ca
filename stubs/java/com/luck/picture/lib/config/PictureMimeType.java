/*
 * Stand-in for PictureSelector v2's PictureMimeType (com.luck.picture.lib.config): v2 is not served.
 * Only images can be chosen.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
