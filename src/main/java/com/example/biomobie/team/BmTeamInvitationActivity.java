/*
 * Builds a set of search filters for inviting people to a team and hands them to
 * BmTeamSearchInvitationPersonActivity. onCreate binds the views, starts two GET requests for the
 * focus and hobby lists, and wires up the clicks. Each request, once parsed, posts a message to
 * handler: 1 for focus, 2 for hobbies. That message creates a popup list and only then attaches
 * the click listener to the matching button. The address comes back from BmTeamScanAddressActivity
 * under request code 1, and a QR scan comes from CaptureActivity under code 4, behind a camera
 * permission request with code 10.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.biomobie.R;
import com.example.biomobie.adapter.TpopFoucsAdapter;
import com.example.biomobie.adapter.TpopHobyAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ScreenSizeUtil;
import com.example.biomobie.po.Focus;
import com.example.biomobie.po.Hobbies;
import com.example.biomobie.team.teamscan.BmTeamScanAddressActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamInvitationActivity extends BasActivity {

    private AsyncHttpClient asyncHttpClient;
    private Handler handler;
    private LayoutInflater inflater;

    private TextView tvaddress, tvhob, tvfcous, tvback, tvscan;
    private Intent intent;
    private EditText etid;
    private RadioGroup radioGroup;

    /**
     * Screen size in pixels, read once in onCreate and used to size both popups.
     */
    private int width, hight;
    private Button btfocus, bthob, btscan;

    /**
     * Filled by GetFocus and GetHobbys from the server responses; items are appended and never
     * cleared, so the popup adapters show whatever has arrived.
     */
    private List<Focus> fcouslist = new ArrayList<>();
    private List<Hobbies> hoblist = new ArrayList<>();

    /**
     * Filter values the search button sends as extras; each stays "" until the user picks
     * something, and the address codes become null if an address result lacks them.
     */
    private String NickNameOrPhoneNo = "", Sex = "", CountriesCode = "", ProvinceCode = "", CityCode = "", HobbiesCode = "", FocusCode = "";
    private LinearLayout linaddress;
    private String TeamID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_invitation_layout);
        width = ScreenSizeUtil.getScreenWidth(this);
        hight = ScreenSizeUtil.getScreenHeight(this);
        asyncHttpClient = new AsyncHttpClient();
        // Inite must run first because every listener below is set on views it looks up.
        Inite();
        // The requests go out before handler is assigned further down; their success callbacks
        // send messages to handler, so they depend on it being set by the time they run.
        GetHobbys();
        GetFocus();

        // Null when the launching intent has no "TeamID" extra; it is passed on unchanged to the
        // search screen.
        TeamID = getIntent().getStringExtra("TeamID");

        //返回
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inflater = LayoutInflater.from(this);
        // This one Intent is reused for every address pick; only its target class is set each
        // time.
        intent = new Intent();
        linaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(BmTeamInvitationActivity.this, BmTeamScanAddressActivity.class);
                // Request code 1 is matched in onActivityResult to read the chosen country,
                // province and city.
                startActivityForResult(intent, 1);
            }
        });
        // Message 1 means fcouslist is loaded and message 2 means hoblist is loaded; until a
        // message arrives the matching button has no click listener, so tapping it does nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PopupWindow fpopupWindow;
                PopupWindow hpopupWindow;

                switch (msg.what) {
                    case 1:
                        // The popup and its content view are made once per message and reused by
                        // every later click, which toggles the popup between shown and dismissed.
                        View fview = inflater.inflate(R.layout.listview_item, null);
                        //创建popwindow对象 宽高要注意不要超过屏幕
                        fpopupWindow = new PopupWindow(fview);
                        //设置popwindow点击外部消失
                        fpopupWindow.setOutsideTouchable(true);
                        //popwindow显示的背景
                        fpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
                        btfocus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // A second tap on the button while the list is open just closes
                                // it.
                                if (fpopupWindow.isShowing()) {
                                    fpopupWindow.dismiss();
                                } else {
                                    // Integer division sizes the popup from the screen; e.g. on a
                                    // 1080x1920 screen the height is 1920/3+30 = 670 and the width
                                    // 1080/2 = 540.
                                    fpopupWindow.setHeight(hight / 3+30);
                                    fpopupWindow.setWidth(width / 2);
                                    ListView listView = fview.findViewById(R.id.list_item);
                                    // A new adapter and item listener are set on each opening, so
                                    // the list reflects fcouslist at that moment.
                                    TpopFoucsAdapter adapter = new TpopFoucsAdapter(BmTeamInvitationActivity.this, fcouslist);
                                    listView.setAdapter(adapter);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Focus fc = fcouslist.get(position);
                                            tvfcous.setText(fc.getFocusName());
                                            // The position indexes straight into fcouslist, which
                                            // matches the adapter built from the same list; the
                                            // code is kept as a string for the search extras.
                                            FocusCode = fc.getFocusCode().toString();
                                            fpopupWindow.dismiss();
                                        }
                                    });
                                    fpopupWindow.showAsDropDown(btfocus, 0, 0, 5);
                                }

                            }
                        });
                        break;
                    case 2:
                        // Same popup pattern as the focus case, fed by hoblist and writing to
                        // tvhob and HobbiesCode.
                        View hview = inflater.inflate(R.layout.listview_item, null);
                        //创建popwindow对象 宽高要注意不要超过屏幕
                        hpopupWindow = new PopupWindow(hview);
                        //设置popwindow点击外部消失
                        hpopupWindow.setOutsideTouchable(true);
                        //popwindow显示的背景
                        hpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
                        bthob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (hpopupWindow.isShowing()) {
                                    hpopupWindow.dismiss();
                                } else {
                                    hpopupWindow.setHeight(hight / 3+30);
                                    hpopupWindow.setWidth(width / 2);
                                    ListView listView = hview.findViewById(R.id.list_item);
                                    TpopHobyAdapter adapter = new TpopHobyAdapter(BmTeamInvitationActivity.this, hoblist);
                                    listView.setAdapter(adapter);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Hobbies hob = hoblist.get(position);
                                            tvhob.setText(hob.getHobbiesName());
                                            HobbiesCode = hob.getHobbiesCode().toString();
                                            hpopupWindow.dismiss();

                                        }
                                    });
                                    hpopupWindow.showAsDropDown(bthob, 0, 0, 5);
                                }

                            }
                        });

                        break;
                }
            }
        };
        //选男女
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these three buttons change Sex: before any change it stays "", inv_0 resets
                // it to "", inv_1 gives "1" and inv_2 gives "0".
                switch (checkedId) {
                    case R.id.inv_0:
                        Sex = "";
                        break;
                    case R.id.inv_1:
                        Sex = "1";
                        break;
                    case R.id.inv_2:
                        Sex = "0";
                        break;
                }
            }
        });
        //搜索查找按钮
        btscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is sent as ""; otherwise the text is sent as it stands, whether
                // typed or filled in by a QR scan.
                if (etid.getText().toString() == null || etid.getText().toString().equals("")) {
                    NickNameOrPhoneNo = "";
                } else {
                    NickNameOrPhoneNo = etid.getText().toString();
                }
                Intent intent = new Intent();
                intent.putExtra("NickNameOrPhoneNo", NickNameOrPhoneNo);
                intent.putExtra("TeamID", TeamID);
                intent.putExtra("Sex", Sex);
                intent.putExtra("CountriesCode", CountriesCode);
                intent.putExtra("ProvinceCode", ProvinceCode);
                intent.putExtra("CityCode", CityCode);
                intent.putExtra("HobbiesCode", HobbiesCode);
                intent.putExtra("FocusCode", FocusCode);
                // Every filter is passed on, so unselected ones arrive as "", or as null for the
                // address codes after an address result that omitted them.
                intent.setClass(BmTeamInvitationActivity.this, com.example.biomobie.team.BmTeamSearchInvitationPersonActivity.class);
                startActivity(intent);
            }
        });
        tvscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the scanner is not opened here; the request with code
                // 10 is answered in onRequestPermissionsResult, which opens the scanner on grant.
                if (ContextCompat.checkSelfPermission(BmTeamInvitationActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BmTeamInvitationActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                }else {
                    Intent openCameraIntent = new Intent(BmTeamInvitationActivity.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 4);
                }
            }
        });
    }

    /**
     * Handles only code 10; the scanner opens only when the first result is a grant, and an empty
     * result array counts as a refusal and shows the toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent openCameraIntent = new Intent(BmTeamInvitationActivity.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 4);
                } else {
                    Toast.makeText(BmTeamInvitationActivity.this,R.string.string_repulse_camera_permission,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the previous address label and search
        // text as they were.
        if (resultCode == Activity.RESULT_OK) {
            //选地址
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                String country = bundle.getString("Country");
                String sheng = bundle.getString("Sheng");
                String city = bundle.getString("City");
                // A missing name becomes a single space so the label never shows "null"; e.g.
                // country "A" with no province or city gives "A" followed by four spaces.
                if (country == null) {
                    country = " ";
                }
                if (sheng == null) {
                    sheng = " ";
                }
                if (city == null) {
                    city = " ";
                }
                tvaddress.setText(country + " " + sheng + " " + city);
                // The codes are read without null substitution, so a missing code becomes null
                // here and is then sent as a null extra.
                CountriesCode = bundle.getString("CountryCode");
                ProvinceCode = bundle.getString("ShengCode");
                CityCode = bundle.getString("CityCode");

            }
            //扫描二维码
            if (requestCode == 4) {
                String scanCode=data.getExtras().getString("result");
                // Only scan results whose first character is 'B' are put in the search box; any
                // other result is dropped without notice.
                if ((scanCode.charAt(0)+"").equals("B")){
                    etid.setText(scanCode);
                }
            }
        }
    }

    //初始化
    public void Inite() {
        // Looks up every view the listeners use; it has to run after setContentView and before any
        // listener is set.
        tvback = findViewById(R.id.back);
        tvaddress = findViewById(R.id.invitation_tvcountry);
        tvhob = findViewById(R.id.invitation_tvhob);
        tvfcous = findViewById(R.id.invitation_tvfcous);
        tvscan = findViewById(R.id.tvscan);

        etid = findViewById(R.id.invitation_et);

        radioGroup = findViewById(R.id.invitation_radioGroup);
        linaddress = findViewById(R.id.invitation_linCountry);
        btfocus = findViewById(R.id.invitation_btfcous);
        bthob = findViewById(R.id.invitation_bthob);
        btscan=findViewById(R.id.invitation_btscan);
    }

    public void GetFocus() {
        // Expects a JSON array of objects with UserId, FocusCode (an int) and FocusName; only the
        // JSONArray onSuccess overload is overridden, so other response shapes add nothing.
        String url = BasUrl.BASURL + "api/Team/GetAllFocus";
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("GetFocus", "GetFocus: " + response);
                try {
                    // A missing key or a non-int code throws JSONException, which stops the loop,
                    // keeps the entries already added and skips message 1, so the focus button
                    // never gets its popup.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        Focus focus = new Focus();
                        focus.setUserId(job.getString("UserId"));
                        focus.setFocusCode(job.getInt("FocusCode"));
                        focus.setFocusName(job.getString("FocusName"));
                        fcouslist.add(focus);

                    }
                    // Sent only after the whole array is parsed, so the popup is not wired while
                    // this response is half read.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void GetHobbys() {
        // Same shape as GetFocus, with HobbiesCode and HobbiesName, and message 2 on success.
        String url = BasUrl.BASURL + "api/Team/GetAllHobbies";
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("GetFocus", "GetHobbys: " + response);
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        Hobbies hob = new Hobbies();
                        hob.setUserId(job.getString("UserId"));
                        hob.setHobbiesCode(job.getInt("HobbiesCode"));
                        hob.setHobbiesName(job.getString("HobbiesName"));
                        hoblist.add(hob);

                    }
                    // An exception in the loop skips this message, leaving the hobby button
                    // without a listener.
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
