/*
 * Stand-in for the zxing demo module's CaptureActivity (com.zxing.activity): no camera can be had, so
 * instead of scanning a QR code the user types its text and confirms; the activity finishes with
 * RESULT_OK and the text as String extra "result". Leaving it gives RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zxing.R;

public class CaptureActivity extends Activity {

    private EditText resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        resultText = (EditText) findViewById(R.id.capture_result_text);
        findViewById(R.id.capture_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", resultText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
