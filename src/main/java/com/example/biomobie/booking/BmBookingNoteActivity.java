/*
 * Edits a free-text booking note and returns it to the caller under "YYNote". onCreate switches
 * the note field to multi-line wrapping. The back text finishes without a result, and the OK
 * button returns whatever text is present.
 */
package com.example.biomobie.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;

public class BmBookingNoteActivity extends BasActivity {
    private TextView tvleft;
    private EditText editText;
    private Button btok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boking_note_layout);
        tvleft =  findViewById(R.id.back);
        editText =  findViewById(R.id.et_note);
        btok = findViewById(R.id.note_btok);
        // Turning off single-line mode and horizontal scrolling makes long notes wrap onto new
        // lines instead of scrolling sideways.
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks rapid repeat taps on OK.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // No validation is done here, so an empty note comes back to the caller as an
                // empty string with RESULT_OK.
                String note = editText.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("YYNote", note);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
