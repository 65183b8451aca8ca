/*
 * Stand-in for PictureSelector v2's ImageEngine (com.luck.picture.lib.engine): v2 is not served.
 * Shrunk to the one call the stand-in picker makes: a thumbnail of a file into an ImageView.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);
}
