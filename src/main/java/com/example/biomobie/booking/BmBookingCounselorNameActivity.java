/*
 * Collects a counselor name on a single edit screen and returns it to the calling activity as a
 * result. onCreate inflates the shared nickname-edit layout, sets its title, and wires three
 * clicks: the right-hand text confirms, the left-hand text leaves without a result, and the cancel
 * icon clears the field. Confirming returns RESULT_OK with the typed text under the
 * "CounselorName" extra, but only when the text has at least one non-whitespace character.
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

public class BmBookingCounselorNameActivity extends BasActivity {
    private TextView tvleft;
    private TextView tvmid;
    private TextView tvright;
    private ImageView ivcanle;
    private EditText newname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatenick_layout);

        tvleft = findViewById(R.id.left);
        tvmid = findViewById(R.id.uptitle);
        tvright = findViewById(R.id.right);
        ivcanle = findViewById(R.id.up_nick_cancel);
        newname = findViewById(R.id.up_nick_nickname);
        tvmid.setText(getString(R.string.counselor_name));

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoDoubleClick drops a tap that comes too soon after the previous one, so a rapid
                // double tap does not send a second result or show a second toast.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                String etname = newname.getText().toString();
                // trim() makes whitespace-only input count as empty. For example, "   " shows the
                // toast and keeps the screen open, while " Li " is returned as typed, spaces
                // included.
                if (etname == null || etname.trim().equals("")) {
                    Toast.makeText(BmBookingCounselorNameActivity.this, R.string.string_counselor_name_no_null, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("CounselorName", etname);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller the default canceled result and no
                // extra.
                finish();
            }
        });
        ivcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newname.setText(null);
            }
        });
    }
}
