/*
 * Collects the booker's name for a new booking and returns it to the caller under "YYName". It
 * uses the nickname-edit layout, titled with the order-name string, and the field starts empty.
 * Confirm requires at least one non-whitespace character; otherwise it shows a toast and the
 * screen stays open. Back finishes with no result, and the cancel icon clears the field.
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

public class BmBookingYYNameActivity extends BasActivity {
    private TextView tvleft;
    private TextView tvmid;
    private TextView tvright;
    private ImageView ivcanle;
    private EditText newname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatenick_layout);
        tvleft =  findViewById(R.id.left);
        tvmid = findViewById(R.id.uptitle);
        tvright = findViewById(R.id.right);
        ivcanle = findViewById(R.id.up_nick_cancel);
        newname = findViewById(R.id.up_nick_nickname);
        tvmid.setText(getString(R.string.order_name));

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so only one result is set.
                if(NoDoubleClick.isFastDoubleClick()){
                    return;
                }
                String etname = newname.getText().toString();
                // trim() makes whitespace-only names count as empty, but the returned name keeps
                // its original spacing.
                if ((etname == null)|| (etname.trim().equals(""))){
                    Toast.makeText(BmBookingYYNameActivity.this,R.string.string_name_not_null,Toast.LENGTH_SHORT).show();
                }else {
                Intent intent = new Intent();
                intent.putExtra("YYName",etname);
                setResult(RESULT_OK,intent);
                finish();
                }
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller keeps any earlier name.
                finish();
            }
        });
        ivcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the field without closing the screen.
                newname.setText(null);
            }
        });
    }
}
