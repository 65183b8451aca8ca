/*
 * Edits the age on a booking. The current age arrives as the "age" string extra and is written
 * straight into the numeric field. Confirming returns the field text under "YYAge" with RESULT_OK
 * if it is not blank. Back finishes with no result, and the icon clears the field.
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

public class BmBookingUPYYAgeActivity extends BasActivity {

    private TextView tvleft;
    private TextView tvmid;
    private TextView tvright;
    private ImageView ivcanle;
    private EditText etage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatenum_layout);
        tvleft = findViewById(R.id.left);
        tvmid = findViewById(R.id.uptitle);
        tvright = findViewById(R.id.right);
        ivcanle = findViewById(R.id.up_nick_cancel);
        etage = findViewById(R.id.up_nick_nickname);
        Intent intent = getIntent();
        String age=  intent.getStringExtra("age");
        // The extra is shown as given, with no "null" text check. An absent extra gives an empty
        // field, because setText treats null as empty.
        etage.setText(age);
        tvmid.setText(getString(R.string.age));

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                String age = etage.getText().toString();
                // Only blank input is rejected. The value is not parsed as a number and is
                // returned untrimmed, so " 30" comes back with its space.
                if ((age == null) || (age.trim().equals(""))) {
                    Toast.makeText(BmBookingUPYYAgeActivity.this, R.string.string_age_not_null, Toast.LENGTH_SHORT).show();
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
                // No result is set, so the caller keeps its current age.
                finish();
            }
        });
        ivcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing leaves the screen open; a confirm on the cleared field then shows the
                // age toast.
                etage.setText(null);
            }
        });

    }
}
