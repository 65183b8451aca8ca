/*
 * Stand-in for PictureSelector v2's entry class (com.luck.picture.lib): v2 is not served.
 * create(...).openGallery/openCamera(mimeType) gives the PictureSelectionModel. No camera can be had,
 * so openCamera also lets the user choose one existing picture.
 */
package com.luck.picture.lib;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity());
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, PictureConfig.MULTIPLE);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(activity, PictureConfig.SINGLE);
    }
}
