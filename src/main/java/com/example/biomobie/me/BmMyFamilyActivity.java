/*
 * Shows the family member list handed over in the launching intent and lets the user search it,
 * open a member, go to the add screen, scan a code, or move on to a selection screen. The intent's
 * "lsbfamily" list feeds the adapter. Each keystroke in the search box builds a filtered copy in
 * lsout, shows it, and sets ISScan so item clicks index the list actually on screen. Scanning
 * checks the camera permission, retrying through request code 10 if needed. It then opens
 * CaptureActivity and forwards the returned "result" string to BmScanAddActivity as "Sucode".
 */
package com.example.biomobie.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmMeFamilyAdapter;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.myutils.fview.SwipeListView;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmMyFamily;
import com.example.biomobie.po.BmMyInfo;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BmMyFamilyActivity extends BasActivity {
    private Button btadd;
    private TextView tvleft,add_family,tvright,tvscan,tvcancel;
    private SwipeListView myListView;
    private RadioButton radioButton;
    /**
     * lsbfamily is the full list from the intent and is never changed here; lsout is rebuilt by
     * filterData on every text change.
     */
    private List<BmMyFamily> lsbfamily,lsout;
    private BmMeFamilyAdapter bmMeFamilyAdapter;
    private BmMyInfo bmMyInfo;
    /**
     * Sucode keeps the last scanned value; mKeyWord is the trimmed search text, written both in
     * filterData and in afterTextChanged.
     */
    private String Sucode,mKeyWord="";
    private EditText etscan;
    private SharedPreferences sharedPreferences;
    // 判断是否是扫描查询 0：No  1：Yes
    private Integer ISScan=0;
    /**
     * bmMyInfo is looked up by the id stored under "phoneNameID", with "" passed when nothing is
     * stored. The adapter is only attached when the incoming list is non-empty, so an empty list
     * leaves the view without an adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfamily_layout);
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        //初始化Bm个人基本信息
        bmMyInfo=new BmMyInfoDAO(this).findById(sharedPreferences.getString("phoneNameID", ""));
        // 获取控件
        etscan=(EditText)findViewById(R.id.family_sech);
        tvleft=(TextView) findViewById(R.id.back);
        tvright=(TextView) findViewById(R.id.tvright);
        tvscan=(TextView)findViewById(R.id.ico_scan);
        tvcancel=(TextView)findViewById(R.id.etsan_cancel);
        add_family=(TextView)findViewById(R.id.add_family);
        btadd=(Button) findViewById(R.id.main_add);
        radioButton=(RadioButton)findViewById(R.id.eted);
        myListView=(SwipeListView) findViewById(R.id.my_flistview);
        // Unchecked cast: the extra has to be a List of BmMyFamily; the same list is later passed
        // on unchanged to BmMyFamilyChooseActivity.
        lsbfamily=(List<BmMyFamily>) getIntent().getSerializableExtra("lsbfamily");
        if(!(lsbfamily.isEmpty())){
            bmMeFamilyAdapter=new BmMeFamilyAdapter(BmMyFamilyActivity.this,lsbfamily);
            myListView.setAdapter(bmMeFamilyAdapter);
            ISScan=0;
        }
        // 查看添加好友
        add_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转页面查看添加
                Intent intent= new Intent(BmMyFamilyActivity.this,BmAddFamilyActivity.class);
                startActivity(intent);
            }
        });
        // 查看添加扫描查看好友
        tvscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission, the request goes out with code 10 and
                // onRequestPermissionsResult opens the scanner once it is granted; with it, the
                // scanner opens right away with request code 0.
                if (ContextCompat.checkSelfPermission(BmMyFamilyActivity.this, android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 未授予权限，进行权限请求
                    ActivityCompat.requestPermissions(BmMyFamilyActivity.this,
                            new String[]{android.Manifest.permission.CAMERA}, 10);
                } else {
                    Intent openCameraIntent = new Intent(BmMyFamilyActivity.this,CaptureActivity.class);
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
            public void onClick(View view) {
                Intent intent= new Intent(BmMyFamilyActivity.this,BmAddFamilyActivity.class);
                startActivity(intent);
            }
        });
        // Always forwards the full lsbfamily, not the filtered lsout, so the choose screen starts
        // from every member whatever is typed in the search box.
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(BmMyFamilyActivity.this,BmMyFamilyChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lsbfamily", (Serializable) lsbfamily);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // item 跳转
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i refers to the list the view is showing. For example, if "Li" matched
                // two of five members, position 1 is lsout.get(1), the second match, not
                // lsbfamily.get(1).
                if(ISScan==0){
                    // 从本地获取好友数据跳转到好友界面
                    BmMyFamily bmfamily=lsbfamily.get(i);
                    Intent intent= new Intent();
                    intent.setClass(BmMyFamilyActivity.this, BmMyFamilyShowActivity.class);
                    String sid=bmfamily.getUserId();
                    intent.putExtra("USERID",sid);
                    startActivity(intent);
                }else if(ISScan==1){
                    // 从本地获取好友数据跳转到好友界面
                    BmMyFamily bmfamily=lsout.get(i);
                    Intent intent= new Intent();
                    intent.setClass(BmMyFamilyActivity.this, BmMyFamilyShowActivity.class);
                    String sid=bmfamily.getUserId();
                    intent.putExtra("USERID",sid);
                    startActivity(intent);
                }
            }
        });

        // EditText 改变背景
        etscan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The focus flag b is ignored, so this runs on losing focus as well as on gaining it.
            @Override
            public void onFocusChange(View view, boolean b) {
                tvcancel.setVisibility(View.VISIBLE);
                radioButton.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.etscan);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                etscan.setCompoundDrawables(drawable,null, null, null);
            }
        });
        // 监听EditText的文本
        etscan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change filters, including the empty text set by the cancel button.
                // contains("") is true for any string, so this gives a full-length copy in lsout
                // and leaves ISScan at 1.
                filterData(charSequence);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Overwrites mKeyWord with the same trimmed text filterData has just stored.
                mKeyWord = editable.toString().trim();
            }
        });
        // 取消监听EditText
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearFocus fires the focus listener, which shows the cancel view and the search
                // icon again. The visibility and drawable resets below must therefore come after
                // it to take effect.
                etscan.clearFocus();
                etscan.setText(null);
                radioButton.setVisibility(View.VISIBLE);
                tvcancel.setVisibility(View.GONE);
                etscan.setCompoundDrawables(null,null, null, null);
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 10 is handled; grantResults can be empty when the request is interrupted,
        // hence the length check before reading index 0.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户授权，可以执行后续代码
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
            } else {
                // 用户拒绝授权
                Toast.makeText(this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Sucode=bundle.getString("result");
            Intent intent= new Intent(this,BmScanAddActivity.class);
            intent.putExtra("Sucode",Sucode);
            startActivity(intent);
        }
    }

    /**
     * Case-sensitive substring match of the trimmed keyword against name, nickname and phone
     * number. For example, " 138 " becomes "138" and keeps any member whose phone contains it. A
     * new list and adapter are built on each call, and ISScan switches to 1 so clicks use lsout.
     */
    private void filterData(CharSequence keyWord){
        mKeyWord=keyWord.toString().trim();
        lsout=new ArrayList<BmMyFamily>();
        for (int i=0;i<lsbfamily.size();i++){
            BmMyFamily bf=lsbfamily.get(i);
            String name=bf.getName();
            String Nicname=bf.getNickName();
            String phoneno=bf.getPhoneNO();
            if(name.contains(mKeyWord)||Nicname.contains(mKeyWord)||phoneno.contains(mKeyWord)) {
                lsout.add(bf);
            }
        }
        // This local variable shadows the field, so bmMeFamilyAdapter keeps pointing at the
        // adapter built for the full list.
        BmMeFamilyAdapter bmMeFamilyAdapter=new BmMeFamilyAdapter(this,lsout);
        myListView.setAdapter(bmMeFamilyAdapter);
        ISScan=1;
    }
}
