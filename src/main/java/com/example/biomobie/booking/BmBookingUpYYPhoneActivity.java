/*
 * Edits the phone number on a booking. The current number comes in as the "phone" extra and fills
 * the numeric field. Confirm returns the field text under "YYphone" with RESULT_OK without
 * checking its content, back closes with no result, and the clear icon empties the field. The
 * title view is not looked up, so the layout's own title text stays.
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

public class BmBookingUpYYPhoneActivity extends BasActivity{

    private TextView tvleft;
    private TextView tvright;
    private EditText etphone;
    private ImageView ivcanle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.updatenum_layout);
        tvleft =  (TextView)findViewById(R.id.left);
        tvright =  (TextView)findViewById(R.id.right);
        etphone =  (EditText)findViewById(R.id.up_nick_nickname);
        Intent intent = getIntent();
        // An absent extra leaves the field empty, because setText treats null as empty.
        etphone.setText(intent.getStringExtra("phone"));
        ivcanle =  (ImageView)findViewById(R.id.up_nick_cancel);
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a quick second tap from running the handler again.
                if(NoDoubleClick.isFastDoubleClick()){
                    return;
                }
                String phone = etphone.getText().toString();
                if (phone==null){
                 Toast.makeText(BmBookingUpYYPhoneActivity.this,R.string.string_input_num_error,Toast.LENGTH_SHORT).show();
                }else{
                Intent intent = new Intent();
                // The key is "YYphone" with a lowercase p. Extras are case-sensitive, so the
                // caller must read exactly this key.
                intent.putExtra("YYphone",phone);
                setResult(RESULT_OK,intent);
                finish();
                }
            }
        });

        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller sees a cancel.
                finish();
            }
        });

        ivcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the field; confirming afterwards returns an empty string.
                etphone.setText(null);
            }
        });

    }
}
