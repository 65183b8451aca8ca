/*
 * Dialog with a title, a message and OK and No buttons, built from my_dialog_layout. The views are
 * found in the constructor, so the chainable setters can be called before show(), and onCreate
 * installs the layout.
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

public class MyAlertDialog extends Dialog {
    private TextView tvmesage;
    private Button ok;
    private Button no;
    private View.OnClickListener listener;
    private View customView;
    private Context context;
    private TextView tvtitle;

    public MyAlertDialog(Context context) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        customView = LayoutInflater.from(context).inflate(R.layout.my_dialog_layout, null);
        tvmesage = (TextView) customView.findViewById(R.id.tvmesage);
        tvtitle = (TextView) customView.findViewById(R.id.tvtitle);
        ok = (Button) customView.findViewById(R.id.ok);
        no = (Button) customView.findViewById(R.id.no);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    /**
     * The listener field keeps only whichever listener was set last, OK or No.
     */
    public MyAlertDialog setOKClickListener(View.OnClickListener listener) {
        this.listener = listener;
        ok.setOnClickListener(listener);
        return this;
    }
    public MyAlertDialog setNoClickListener(View.OnClickListener listener) {
        this.listener = listener;
        no.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog setMessage(String message) {
        tvmesage.setText(message);
        return this;

    }

    /**
     * Sets both the window title and the title text view in the layout.
     */
    @Override
    public void setTitle(CharSequence title) {

        super.setTitle(title);
        tvtitle.setText(title);
    }
}
