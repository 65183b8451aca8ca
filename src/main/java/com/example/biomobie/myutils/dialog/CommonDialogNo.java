/*
 * Builds a titled message dialog whose view is inflated and wired in the constructor, so setTitle
 * and setValue work before show() is called. onCreate only attaches that prebuilt view, and the
 * single button dismisses the dialog.
 */
package com.example.biomobie.myutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.biomobie.R;

/**
 * 只有一个"确定"按钮的提示框：标题加内容(如签到、提醒、点赞获得的积分)
 */
public class CommonDialogNo extends Dialog {

    private View customView;
    private TextView tvtitle;
    private TextView tvvalue;
    private Button btok;

    public CommonDialogNo(Context context) {
        super(context, R.style.Theme_dialog);
        // Inflating here rather than in onCreate means the text views exist as soon as the dialog
        // is constructed.
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_common_no, null);
        tvtitle = (TextView) customView.findViewById(R.id.dialog_common_title);
        tvvalue = (TextView) customView.findViewById(R.id.dialog_common_value);
        btok = (Button) customView.findViewById(R.id.dialog_common_ok);
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it, and
     * writes to the layout's own title view instead of the window title.
     */
    public void setTitle(String title) {
        tvtitle.setText(title);
    }

    public void setValue(String value) {
        tvvalue.setText(value);
    }
}
