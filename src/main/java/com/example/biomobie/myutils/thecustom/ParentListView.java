package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 外层ListView，其子项里还有可滚动的ListView：子列表通过 requestDisallowInterceptTouchEvent(true)
 * 让外层不拦截滑动，手指抬起后 requestDisallowInterceptTouchEvent(false) 恢复由外层滚动
 */
public class ParentListView extends ListView {

    public ParentListView(Context context) {
        super(context);
    }

    public ParentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
