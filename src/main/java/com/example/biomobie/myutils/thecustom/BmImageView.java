package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.util.AttributeSet;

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
}
