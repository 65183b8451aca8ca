/*
 * Stand-in for PictureSelector v2's PictureSelectionModel (com.luck.picture.lib): v2 is not served.
 * forResult starts PictureSelectorActivity, a plain list of the image files on the device, and hands it
 * the listener through a static field; the activity calls onResult with the chosen files, or onCancel.
 * Crop, the WeChat style and the camera entry are not offered: those settings are accepted and ignored.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureSelectionModel {

    /** The listener of the picker now open, taken (and cleared) by PictureSelectorActivity. */
    static OnResultCallbackListener<LocalMedia> listener;
    /** The thumbnail loader of the picker now open. */
    static ImageEngine engine;

    private final Activity activity;
    private int selectionMode;
    private ImageEngine imageEngine;

    PictureSelectionModel(Activity activity, int selectionMode) {
        this.activity = activity;
        this.selectionMode = selectionMode;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel isWeChatStyle(boolean isWeChatStyle) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectionModel.listener = listener;
        PictureSelectionModel.engine = imageEngine;
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_SELECTION_MODE, selectionMode);
        activity.startActivity(intent);
    }
}
