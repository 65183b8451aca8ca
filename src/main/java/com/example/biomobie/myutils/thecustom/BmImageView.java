/*
 * Extends Volley's NetworkImageView only so setImageUrl can be called from any thread. Calls made
 * off the main thread are posted to run later on the UI thread.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 网络图片控件(头像、图标等)，通过Volley ImageLoader加载url
 */
public class BmImageView extends NetworkImageView {

    public BmImageView(Context context) {
        super(context);
    }

    public BmImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BmImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 可在任意线程调用：非主线程的调用交给控件自己的线程执行 */
    @Override
    public void setImageUrl(final String url, final ImageLoader imageLoader) {
        // On the main thread the call runs at once, so the image request starts without waiting
        // for a posted message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setImageUrl(url, imageLoader);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches NetworkImageView's method from inside the
                    // anonymous Runnable; a plain call would come back into this override.
                    BmImageView.super.setImageUrl(url, imageLoader);
                }
            });
        }
    }
}
