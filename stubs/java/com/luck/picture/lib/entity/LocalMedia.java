/*
 * Stand-in for PictureSelector v2's LocalMedia (com.luck.picture.lib.entity): v2 is not served.
 * One chosen image file.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The absolute path of the image file. */
    public String getPath() {
        return path;
    }
}
