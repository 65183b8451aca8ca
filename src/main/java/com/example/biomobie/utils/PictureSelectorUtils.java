/*
 * Launches the PictureSelector library from an Activity or a Fragment, either to take a photo with
 * the camera or to pick one image from the gallery, loading images through
 * GlideEngine.createGlideEngine(). Each method only builds and starts the request. The captured or
 * chosen media arrive later through the given OnResultCallbackListener, so callers handle results
 * there rather than through a return value.
 */
package com.example.biomobie.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureSelectorUtils {

    /**
     * 打开相机
     * @param activity
     * @param onResultCallbackListener
     */
    public static void openCamera(Activity activity, OnResultCallbackListener onResultCallbackListener){
        // The camera is limited to still images, and the captured photo goes straight to the
        // listener.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(onResultCallbackListener);
    }

    /**
     * 打开相机
     * @param fragment
     * @param onResultCallbackListener
     */
    public static void openCamera(Fragment fragment, OnResultCallbackListener onResultCallbackListener){
        PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(onResultCallbackListener);
    }

    /**
     * 打开相册
     * @param context
     * @param onResultCallbackListener
     */
    public static void openGallerySingle(Activity context, OnResultCallbackListener onResultCallbackListener){
        // The camera button is hidden so only existing images can be chosen, and SINGLE mode
        // allows one image to be selected.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isCamera(false)// 是否显示拍照按钮
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .forResult(onResultCallbackListener);
    }

    /**
     * 打开相册
     * @param fragment
     * @param onResultCallbackListener
     */
    public static void openGallerySingle(Fragment fragment, OnResultCallbackListener onResultCallbackListener){
        // Unlike the Activity variant, isCamera is not set here, so whether a camera entry appears
        // follows the library's default.
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .forResult(onResultCallbackListener);
    }

}
