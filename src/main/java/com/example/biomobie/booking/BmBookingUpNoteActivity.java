/*
 * Edits an existing booking note. The caller passes the current note under "Remark", which
 * prefills a multi-line field unless it is the text "null". OK stores the edited text in the
 * activity's own BmYuYue instance and returns it under "YYNote" with RESULT_OK. Back finishes with
 * no result.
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
import com.example.biomobie.po.BmYuYue;

public class BmBookingUpNoteActivity extends BasActivity {
    private TextView tvleft;
    private EditText editText;
    private Button btok;
    /**
     * Only setNote touches this instance here; the caller receives the note only through the
     * "YYNote" extra.
     */
    private BmYuYue bmYuYue = new BmYuYue();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boking_note_layout);
        tvleft =  (TextView)findViewById(R.id.back);
        editText =  (EditText)findViewById(R.id.et_note);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        btok = findViewById(R.id.note_btok);
        Intent intent  = getIntent();
        String note = intent.getStringExtra("Remark");
        // The text "null" is treated as no note, so the field starts empty. The extra has to be
        // present because equals is called on it.
        if (!note.equals("null")) {
         editText.setText(note);
        }
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // An empty note is accepted and returned as an empty string.
                String note = editText.getText().toString();
                bmYuYue.setNote(note);
                Intent intent = new Intent();
                intent.putExtra("YYNote",note);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
