/*
 * A Dialog whose content view is inflated and wired in the constructor, so the chainable setters
 * can fill in the icon, title, message and listener before show(). onCreate only attaches that
 * prebuilt view. Both buttons share one listener, which tells them apart through the public
 * bt_confirm and bt_cancel fields. The dialog cannot be cancelled by the back key or by touches
 * outside it.
 */
package com.example.biomobie.me.clock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.biomobie.R;

/**
 * 闹钟响铃时的提示框：图标、时间、备注，"关闭"和"确定"两个按钮都由setClickListener处理
 */
public class SimpleDialog extends Dialog {
    private View customView;
    private ImageView dialog_icon;
    private TextView dialog_title;
    private TextView dialog_message;
    public Button bt_confirm;
    public Button bt_cancel;

    public SimpleDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Inflating here rather than in onCreate lets the setters reach the child views before the
        // dialog is first shown; a null root means no parent layout params are applied.
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
        dialog_icon = (ImageView) customView.findViewById(R.id.dialog_simple_icon);
        dialog_title = (TextView) customView.findViewById(R.id.dialog_simple_title);
        dialog_message = (TextView) customView.findViewById(R.id.dialog_simple_message);
        bt_confirm = (Button) customView.findViewById(R.id.dialog_simple_confirm);
        bt_cancel = (Button) customView.findViewById(R.id.dialog_simple_cancel);
        // With cancelling turned off, closing the dialog is left entirely to the click listener.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    /**
     * The same listener is used for both buttons, so it must compare the clicked view with
     * bt_confirm or bt_cancel; the method returns this so calls can be chained.
     */
    public SimpleDialog setClickListener(View.OnClickListener listener) {
        bt_confirm.setOnClickListener(listener);
        bt_cancel.setOnClickListener(listener);
        return this;
    }

    public SimpleDialog setIcon(int resId) {
        dialog_icon.setImageResource(resId);
        return this;
    }

    /**
     * This String overload sets the custom title TextView rather than the window title, and String
     * arguments select it over Dialog's setTitle(CharSequence).
     */
    public SimpleDialog setTitle(String title) {
        dialog_title.setText(title);
        return this;
    }

    public SimpleDialog setMessage(String message) {
        dialog_message.setText(message);
        return this;
    }
}
