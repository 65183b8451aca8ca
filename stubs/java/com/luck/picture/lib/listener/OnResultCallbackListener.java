/*
 * Stand-in for PictureSelector v2's OnResultCallbackListener (com.luck.picture.lib.listener): v2 is not
 * served. Called on the main thread with the chosen media, or onCancel when the picker is left.
 */
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {

    void onResult(List<T> result);

    void onCancel();
}
