package com.example.biomobie.guidance.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.biomobie.guidance.bean.StickTitleBean;

import java.util.List;

/**
 * Draws a group title (e.g. "A", "热门国家和地区") above the first row of each group, and keeps
 * the title of the top group stuck to the top of the list until the next group pushes it up.
 * The list holds one entry per row of the adapter.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {
    private List<StickTitleBean> dataList;
    private DecorationCallback callback;
    private Paint bgPaint;
    private Paint textPaint;
    /** Height of a title bar, in px. */
    private int topGap;
    private int textLeft;
    private Paint.FontMetrics fontMetrics;

    public SectionDecoration(List<StickTitleBean> dataList, Context context, DecorationCallback decorationCallback) {
        this.dataList = dataList;
        this.callback = decorationCallback;
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        fontMetrics = textPaint.getFontMetrics();
        topGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        textLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION || "-1".equals(callback.getGroupId(pos))) {
            return;
        }
        if (isFirstInGroup(pos)) {
            outRect.top = topGap;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        String preGroupId = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String groupId = callback.getGroupId(position);
            if ("-1".equals(groupId) || groupId.equals(preGroupId)) {
                continue;
            }
            preGroupId = groupId;
            String title = callback.getGroupFirstLine(position);
            // The top title stays at the top, or sits above the first row of its group.
            float textY = Math.max(topGap, view.getTop());
            // The last row of a group pushes its title up as the next group comes in.
            if (position + 1 < dataList.size()) {
                String nextGroupId = callback.getGroupId(position + 1);
                if (!nextGroupId.equals(groupId) && view.getBottom() < textY) {
                    textY = view.getBottom();
                }
            }
            c.drawRect(left, textY - topGap, right, textY, bgPaint);
            float baseline = textY - (topGap - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.descent;
            c.drawText(title, left + textLeft, baseline, textPaint);
        }
    }

    private boolean isFirstInGroup(int pos) {
        return pos == 0 || !callback.getGroupId(pos - 1).equals(callback.getGroupId(pos));
    }

    public interface DecorationCallback {
        /** The group of the row at position, or "-1" for a row outside any group. */
        String getGroupId(int position);

        /** The title shown for the group of the row at position. */
        String getGroupFirstLine(int position);
    }
}
