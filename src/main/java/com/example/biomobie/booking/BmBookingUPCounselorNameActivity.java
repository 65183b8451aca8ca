/*
 * Edits an existing counselor name. The caller passes the current value under "HealthConsultant",
 * the screen prefills it, and confirming returns the edited text under "CounselorName" with
 * RESULT_OK. The layout, title and three click handlers match the plain counselor-name screen;
 * only the prefill step differs. Non-blank input is required before the result is sent.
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

public class BmBookingUPCounselorNameActivity extends BasActivity {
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
        tvright =  findViewById(R.id.right);
        ivcanle =  findViewById(R.id.up_nick_cancel);
        newname = findViewById(R.id.up_nick_nickname);
        tvmid.setText(getString(R.string.counselor_name));
        Intent intent = getIntent();
        String HealthConsultant = intent.getStringExtra("HealthConsultant");
        // The literal text "null" means no name is stored, so the field stays empty instead of
        // showing that word. Any other value, an empty string included, is put in the field.
        // equals is called on the extra directly, so the caller has to supply it.
        if (!HealthConsultant.equals("null")) {
            newname.setText(HealthConsultant);
        }


        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NoDoubleClick.isFastDoubleClick()){
                    return;
                }
                String etname = newname.getText().toString();
                // Whitespace-only input is rejected with a toast, and the screen stays open so the
                // user can try again.
                if ((etname == null)|| (etname.trim().equals(""))){
                    Toast.makeText(BmBookingUPCounselorNameActivity.this,R.string.string_counselor_name_no_null,Toast.LENGTH_SHORT).show();
                }else {
                Intent intent = new Intent();
                intent.putExtra("CounselorName",etname);
                setResult(RESULT_OK,intent);
                finish();
                 }
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back sends no extra, so the caller keeps the old name.
                finish();
            }
        });
        ivcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field. Confirming on the cleared field is then rejected by the
                // blank check.
                newname.setText(null);
            }
        });
    }
}
