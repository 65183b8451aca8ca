/*
 * Lets the user enter a counselor phone number and returns it to the caller. It reuses the numeric
 * edit layout, titled with the counselor-phone string, with a confirm text on the right, a back
 * text on the left and a clear icon. Confirming puts the field's text under "CounselorPhone" with
 * RESULT_OK and finishes. There is no emptiness or format test, so an empty field is returned as
 * an empty string.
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

public class BmBookingCounselorPhoneActivity extends BasActivity {

    private TextView tvleft;
    private TextView tvmid;
    private TextView tvright;
    private EditText etphone;
    private ImageView ivcanle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.updatenum_layout);
        tvleft = findViewById(R.id.left);
        tvmid = findViewById(R.id.uptitle);
        tvright = findViewById(R.id.right);
        etphone = findViewById(R.id.up_nick_nickname);
        ivcanle = findViewById(R.id.up_nick_cancel);
        tvmid.setText(getString(R.string.counselor_phoneNum));

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that arrives too soon, so only one result is set before
                // finish.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // The raw field text is returned untrimmed, so leading or trailing spaces reach
                // the caller.
                String phone = etphone.getText().toString();
                if (phone == null) {
                    Toast.makeText(BmBookingCounselorPhoneActivity.this, R.string.string_input_num_error, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("CounselorPhone", phone);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here sets no result, so the caller's stored phone is unchanged.
                finish();
            }
        });

        ivcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null to setText empties the field, and the screen stays open.
                etphone.setText(null);
            }
        });
    }
}
