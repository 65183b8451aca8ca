/*
 * Dialog that shows only a message from my_blue_layout, inflated in the constructor and installed
 * in onCreate.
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

public class MyBlueDialog extends Dialog {

    private TextView tvmesage;
    private View customView;
    private Button ok;
    private Button no;
    private String text;
    private Context context;

    /**
     * Leaves the message as the layout defines it and uses the default dialog theme.
     */
    public MyBlueDialog(Context context) {

        super(context);
        customView = LayoutInflater.from(context).inflate(R.layout.my_blue_layout, null);
        tvmesage = (TextView) customView.findViewById(R.id.tvmesage);
    }

    /**
     * Sets the message text before the dialog is shown and applies the given theme.
     */
    public MyBlueDialog(Context context, String text, int themeResId) {

        super(context, themeResId);

        customView = LayoutInflater.from(context).inflate(R.layout.my_blue_layout, null);
        tvmesage = (TextView) customView.findViewById(R.id.tvmesage);
         tvmesage.setText(text);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

}
