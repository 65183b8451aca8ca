/*
 * Collects a phone number from the user and hands it back to the activity that started this screen
 * for a result. The right button returns the typed text under the "YYphone" extra with RESULT_OK.
 * The left button closes the screen without returning anything. The clear icon empties the field.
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

public class BmBookingYYPhoneActivity extends BasActivity {
    private TextView tvleft;
    private TextView tvright;

    private EditText etphone;
    private ImageView ivcanle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatenum_layout);
        tvleft= (TextView) findViewById(R.id.left);
        tvright= (TextView) findViewById(R.id.right);
        etphone= (EditText) findViewById(R.id.up_nick_nickname);
        ivcanle= (ImageView) findViewById(R.id.up_nick_cancel);
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a click that NoDoubleClick reports as coming too soon after the previous
                // one, so a quick double tap does not submit twice.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                String phone=etphone.getText().toString();
                // Only an empty field is rejected here; any other text, including spaces, is
                // returned unchecked.
                if (phone==null || phone.isEmpty()){
                    Toast.makeText(BmBookingYYPhoneActivity.this, R.string.string_input_num_error, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("YYphone", phone);
                    BmBookingYYPhoneActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
        ivcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the input but keeps the screen open.
                etphone.setText(null);
            }
        });
    }
}
