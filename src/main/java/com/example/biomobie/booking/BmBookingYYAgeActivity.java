/*
 * Collects an age for a new booking on the numeric edit layout and returns it under "YYAge" with
 * RESULT_OK. The field starts empty. The title and all three listeners are set inside a try block
 * whose catch only prints the stack trace. A failure there leaves the screen open with only the
 * handlers attached before it.
 */
package com.example.biomobie.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;

public class BmBookingYYAgeActivity extends BasActivity {
    private TextView tvleft;
    private TextView tvmid;
    private TextView tvright;
    private ImageView ivcanle;
    private EditText etage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatenum_layout);
        tvleft =  findViewById(R.id.left);
        tvmid =  findViewById(R.id.uptitle);
        tvright = findViewById(R.id.right);
        ivcanle =  findViewById(R.id.up_nick_cancel);
        etage = findViewById(R.id.up_nick_nickname);
        try{
            tvmid.setText(getString(R.string.age));
            tvright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops a tap that comes too soon after the last one.
                    if (NoDoubleClick.isFastDoubleClick()) {
                        return;
                    }
                    String age = etage.getText().toString();
                    // Whitespace-only input shows the age toast and keeps the screen open. Other
                    // text is returned untrimmed and unparsed.
                    if ((age == null) || (age.trim().equals(""))) {
                        Toast.makeText(BmBookingYYAgeActivity.this, R.string.string_age_not_null, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("YYAge", age);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            tvleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes with no result, so the caller gets a cancel.
                    finish();
                }
            });
            ivcanle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the field; the screen stays open.
                    etage.setText(null);
                }
            });
        }catch (Exception e){
            // Any exception from the setup above is printed and swallowed, and onCreate still
            // returns normally.
            e.printStackTrace();
        }
    }
}
