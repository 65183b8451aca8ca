/*
 * Shown when the user has no family members, and offers three ways forward: the add form, scanning
 * a code, and the family choose screen. Scanning needs the CAMERA permission. The scan click asks
 * for it with request code 10 when missing, and onRequestPermissionsResult opens the scanner once
 * it is granted. The scanner is started with request code 0, and onActivityResult forwards its
 * "result" extra as "Sucode" to BmScanAddActivity.
 */
package com.example.biomobie.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmMyFamily;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 没有家庭成员
 */
public class BmMyNoFamilyActivity extends BasActivity {

    private TextView tvleft;
    private TextView tvright;
    private Button btadd;
    private TextView tvscan;
    /**
     * Last scan result, passed on to BmScanAddActivity.
     */
    private String Sucode;
    /**
     * Nothing in this class adds to this list, so the choose screen receives it empty; ArrayList
     * is Serializable, so the cast in the click handler holds.
     */
    private List<BmMyFamily> lsbfamily = new ArrayList<BmMyFamily>();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_noone_layout);
        tvleft = (TextView) findViewById(R.id.back);
        tvright = (TextView) findViewById(R.id.tvright);
        tvscan = (TextView) findViewById(R.id.ico_scan);
        btadd = (Button) findViewById(R.id.nofamily_btadd);

        tvscan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(BmMyNoFamilyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 10 is matched again in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(BmMyNoFamilyActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                } else {
                    Intent openCameraIntent = new Intent(BmMyNoFamilyActivity.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 0);
                }
            }
        });

        tvleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BmMyNoFamilyActivity.this, BmAddFamilyActivity.class);
                startActivity(intent);

            }
        });
        // Sends the member list to the choose screen in a Bundle under the key "lsbfamily".
        tvright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BmMyNoFamilyActivity.this, BmMyFamilyChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lsbfamily", (Serializable) lsbfamily);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner is started for a result here, so the switch checks resultCode alone and
        // ignores requestCode.
        switch (resultCode) {
            // 返回二维码扫描结果
            case Activity.RESULT_OK:
                // The scanner puts the decoded text in the "result" extra.
                Sucode = data.getExtras().getString("result");
                Intent intent = new Intent(BmMyNoFamilyActivity.this, BmScanAddActivity.class);
                intent.putExtra("Sucode", Sucode);
                startActivity(intent);
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the camera request made by the scan click.
        if (requestCode == 10) {
            // An empty grantResults, which Android can return when the request is interrupted,
            // counts as denied and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent openCameraIntent = new Intent(BmMyNoFamilyActivity.this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
            } else {
                Toast.makeText(BmMyNoFamilyActivity.this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
