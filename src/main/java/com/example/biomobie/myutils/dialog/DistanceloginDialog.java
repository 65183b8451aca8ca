/*
 * Dialog that shows a title, a message and one confirm button, and does not handle Back or Home
 * through the Dialog defaults. The layout is inflated in the constructor, so the setters can be
 * called before show(), and onCreate then installs it.
 */
package com.example.biomobie.myutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.biomobie.R;

/**
 * 客户端登陆远程端
 */
public class DistanceloginDialog extends Dialog {
    public TextView dialog_title;
    public TextView dialog_message;
    private View.OnClickListener listener;
    private View customView;
    protected Context mContext;
    public Button bt_confirm;

    public DistanceloginDialog(Context context, int themeResId) {
        // The themeResId argument is ignored; the dialog always uses R.style.FullScreenDialog.
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        customView = LayoutInflater.from(context).inflate(R.layout.distance_login_layout, null);
        dialog_title = (TextView) customView.findViewById(R.id.tvtitile);
        // A String literal resolves to the setTitle(String) overload below, so this sets the title
        // text view and not the window title.
        setTitle("提示信息");
        dialog_message = (TextView) customView.findViewById(R.id.tvmesage);
        dialog_message.clearFocus();
        bt_confirm = (Button) customView.findViewById(R.id.btok);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back and Home skips the Dialog defaults for those keys; every other
        // key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }
    /**
     * Only the confirm button gets the listener, so the caller's listener has to dismiss the
     * dialog itself.
     */
    public DistanceloginDialog setClickListener(View.OnClickListener listener) {
        this.listener = listener;
        bt_confirm.setOnClickListener(listener);
        return this;
    }
    public DistanceloginDialog setMessage(String message) {
        dialog_message.setText(message);
        return this;
    }
    public DistanceloginDialog setTitle(String title){
        dialog_title.setText(title);
        return this;
    }
}
