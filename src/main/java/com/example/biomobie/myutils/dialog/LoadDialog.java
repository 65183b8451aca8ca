/*
 * Spinner dialog with an optional message that can be used as an instance or through the static
 * show and dismiss methods, which share one dialog in loadDialog. The static show does nothing for
 * a finishing Activity or while a dialog is already showing, so repeated calls do not stack.
 * dismiss clears the shared reference either way.
 */
package com.example.biomobie.myutils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.biomobie.R;

/**
 * 加载中对话框：转圈加提示文字。
 * 可以自己new出来show()/dismiss()，也可以用静态的show(Context)/dismiss(Context)成对使用
 */
public class LoadDialog extends Dialog {

    /**
     * The dialog made by the static show; it stays set until dismiss(Context) resets it to null.
     */
    private static LoadDialog loadDialog;

    private View customView;
    private TextView tvmessage;

    /**
     * @param cancelable 是否可以用返回键取消
     * @param message    提示文字，为空时只显示转圈
     */
    public LoadDialog(Context context, boolean cancelable, String message) {
        super(context, R.style.Theme_dialog);
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_load, null);
        tvmessage = (TextView) customView.findViewById(R.id.dialog_load_message);
        if (TextUtils.isEmpty(message)) {
            tvmessage.setVisibility(View.GONE);
        } else {
            tvmessage.setText(message);
        }
        setCancelable(cancelable);
        // Touching outside never cancels, whatever cancelable says; only Back can, and only when
        // cancelable is true.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    public static void show(Context context) {
        show(context, context.getString(R.string.string_loading));
    }

    public static void show(Context context, String message) {
        // Nothing is shown for an Activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        // Dialogs made by the static show are always cancelable with Back.
        loadDialog = new LoadDialog(context, true, message);
        loadDialog.show();
    }

    /**
     * The context argument is not used; whichever dialog the static show made is the one
     * dismissed.
     */
    public static void dismiss(Context context) {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // Reset even when the dialog is not showing, for example after Back cancelled it, so the
        // next show builds a new dialog.
        loadDialog = null;
    }
}
