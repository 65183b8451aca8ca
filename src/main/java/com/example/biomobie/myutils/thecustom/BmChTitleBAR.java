/*
 * Toggles the window's translucent status flag by SDK level: set from KitKat on, cleared below it.
 */
package com.example.biomobie.myutils.thecustom;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class BmChTitleBAR {
    public static void NOBAR(Window win){
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The copied attributes take effect only once passed back through setAttributes.
            winParams.flags |= bits;
            win.setAttributes(winParams);
        } else {
            winParams.flags &= ~bits;
            win.setAttributes(winParams);
        }
    }
}
