/*
 * Edits an existing counselor phone number. The caller supplies the current number under
 * "HealthConsultantPhoneNo". onCreate prefills the numeric field unless that value is the text
 * "null", then wires the confirm, back and clear clicks. Confirm sends the field's text back under
 * "CounselorPhone" with RESULT_OK, with no check on emptiness or format, so clearing the field and
 * confirming returns an empty string.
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

public class BmBookingUPCounselorPhoneActivity extends BasActivity{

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
        Intent intent = getIntent();
        String HealthConsultantPhoneNo = intent.getStringExtra("HealthConsultantPhoneNo");
        // The word "null" stands for no stored number. The extra itself has to be present, because
        // equals is called on it.
        if (!HealthConsultantPhoneNo.equals("null")) {
          etphone.setText(HealthConsultantPhoneNo);
        }
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that follow the previous one too closely.
                if(NoDoubleClick.isFastDoubleClick()){
                    return;
                }
                // The text is sent back exactly as typed, without trimming or parsing.
                String phone = etphone.getText().toString();
                if (phone==null){
                    Toast.makeText(BmBookingUPCounselorPhoneActivity.this,R.string.string_input_num_error,Toast.LENGTH_SHORT).show();
                }else{
                Intent intent = new Intent();
                intent.putExtra("CounselorPhone",phone);
                setResult(RESULT_OK,intent);
                finish();
                }
            }
        });

        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen with no result, so the caller keeps the previous number.
                finish();
            }
        });

        ivcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the field without closing the screen.
                etphone.setText(null);
            }
        });

    }
}
