/*
 * Shows and edits the signed-in user's profile. A local record, loaded through IBmMyInfoDAO by the
 * id kept in shared preferences, fills the labels, and each row opens another editing screen, a
 * bottom popup, a date picker or a photo picker. Edits made here are posted to the server first
 * and reach the local record and labels only when the reply carries IsSuccess true. onResume
 * reloads the record and starts two requests, one for the user's hobbies and focus items and one
 * for the whole focus catalogue, whose callbacks fill shared lists and post messages 1101 and 18
 * to a Handler that refreshes the labels and installs the focus popup. Requests go through the
 * application's Volley queue, an AsyncHttpClient and, for the avatar upload, OkHttp.
 */
package com.example.biomobie.myinfo;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.myutils.pickview.Util;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmHeadChangeUtils;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.po.Focus;
import com.example.biomobie.po.Hobbies;
import com.example.biomobie.team.teamscan.BmTeamScanAddressActivity;
import com.example.biomobie.utils.GlideEngine;
import com.example.biomobie.utils.ImageUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lvfq.pickerview.TimePickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popups dim the whole window through backgroundAlpha, and each popup shown here registers
 * poponDismissListener to restore full opacity, so a new popup needs the same pair of calls.
 */
public class BmMyInfoActivity extends BasActivity {

    private BmImageView head;
    private TextView nickname,name,phonenum,birthday,sex,hobby,follow,tvback;
    private LinearLayout linMyhead,linMyNick,linMyName,linMyphone,linMydate,lincode,
            linMysex,linaddress,linMyhobby,linMyfocus;

    /**
     * Preferences file whose phoneNameID entry holds the current user id; both the local lookup
     * and saveAddress read it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Created in onCreate and again in every onResume, and closed in onDestroy.
     */
    private IBmMyInfoDAO bmMyInfoDAO;
    /**
     * Local profile record; when it is null, onCreate and onResume skip filling the labels from
     * it.
     */
    private BmMyInfo bm;
    private LayoutInflater inflate;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Full focus catalogue from GetAllFocus; index k here matches checkbox Btn[k] in the focus
     * popup, which is how a box is mapped back to its FocusCode.
     */
    private List<Focus> lsfoc = new ArrayList<>();
    /**
     * Focus items the user already has, parsed from GetUserAccountDetail; used for the follow
     * label and to pre-check boxes by name.
     */
    private List<Focus> lsusefoc = new ArrayList<>();
    /**
     * Pending focus selection as UserId/FocusCode/FocusName maps, the exact list sent by
     * updateFcous; rebuilt each time the focus popup opens.
     */
    private List<HashMap> lismap = new ArrayList<>();
    /**
     * The user's hobbies, shown in the hobby label and handed to the hobby editor as an extra.
     */
    private List<Hobbies> lsusehob = new ArrayList<>();
    private List<Focus> focusList=new ArrayList<>();
    /**
     * Recreated in every onResume; it receives 1101 after getmyinfo parses and 18 after getfocus
     * parses, so it has to be assigned before those replies are delivered.
     */
    private Handler handler;
    /**
     * Region codes returned by the address picker and posted by saveAddress; the matching display
     * names go to newcountry, newsheng and newcity instead.
     */
    private String CountriesCode = "";// 国家编号
    private String ProvinceCode = "";// 省份编号
    private String CityCode = "";// 城市编号
    public TextView address;
    /**
     * Display names of the chosen region, kept so that saveAddress's success callback can store
     * them in the local record.
     */
    private String newcountry,newsheng,newcity;
    private String newsex;
    private File file;
    private static final String TAG = "BmMyInfoActivity";
    /**
     * Compared with the result code in onActivityResult; it equals Activity.RESULT_CANCELED, so a
     * cancelled camera or crop step stops there.
     */
    private static final int NONE = 0;
    /**
     * Request codes of the system camera and crop flow handled in onActivityResult; PHOTO_RESOULT
     * is the one startPhotoZoom uses.
     */
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    private static final int PHOTO_GRAPH = 4;// 拍照
    private static final String IMAGE_UNSPECIFIED = "image/*";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_layout);
        asyncHttpClient=new AsyncHttpClient();
        //获得我的数据
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        bmMyInfoDAO = new BmMyInfoDAO(this);
        inflate = LayoutInflater.from(this);
        // An empty id is used when none is stored; the null checks on bm below cover a lookup that
        // finds no record.
        bm =bmMyInfoDAO.findById(sharedPreferences.getString("phoneNameID", ""));
        tvback = findViewById(R.id.back);
        // initview looks views up in my_layout, so it has to follow setContentView and come before
        // address and sex are used below.
        initview();

        if(bm!=null){
            // Region names are joined with tab characters, the same format onActivityResult writes
            // after a new pick.
            address.setText(bm.getCountries()+"\t"+bm.getProvince()+"\t"+bm.getCity());
        }
        try{
            if(bm!=null){
                // The literal text "null" is treated like a missing gender and shown as a single
                // space, the same rule onResume applies.
                if(bm.getGender()!=null &&!bm.getGender().equals("null")){
                    sex.setText(bm.getGender());
                } else{
                    sex.setText(" ");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //进入昵称更改页面
        try {
            linMyNick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BmMyInfoActivity.this,BmUpdateNickNameActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        //进入姓名修改界面
        try {
            linMyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BmMyInfoActivity.this,BmUpdateNameActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        //进入修改手机号码界面
        try {
            linMyphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BmMyInfoActivity.this,BmUpdatePhoneActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        //进入推荐码修改界面
        try {
            lincode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BmMyInfoActivity.this,BmUpdateCodeActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        //性别修改
        try {
            // The sex popup and its view are built once and reused on every click; only the child
            // listeners are set again each time.
            final View sview = inflate.inflate(R.layout.update_sex,null);
            final PopupWindow popupWindow = new PopupWindow(sview,
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linMysex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colocWhite));
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setFocusable(true);
                    // Dims the activity window to about 47% opacity (120 / 255 ≈ 0.47) while the
                    // popup is open; poponDismissListener sets it back to 1.
                    backgroundAlpha(120 / 255f);
                    LinearLayout upman = sview.findViewById(R.id.upsex_man);
                    LinearLayout upnv = sview.findViewById(R.id.upsex_nv);
                    LinearLayout updel = sview.findViewById(R.id.upsex_cancle);

                    upman.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen label text itself is the value sent, so the server
                            // receives the localised string from R.string.men or R.string.women.
                            newsex = getString(R.string.men);
                            upsex(bm.getUseid(),newsex);
                            popupWindow.dismiss();
                        }
                    });

                    upnv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            newsex = getString(R.string.women);
                            upsex(bm.getUseid(),newsex);
                            popupWindow.dismiss();
                        }
                    });

                    updel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.showAtLocation(linMysex, Gravity.BOTTOM, 0, 0);
                    popupWindow.setOnDismissListener(new poponDismissListener());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        //更改头像
        try {
            linMyhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateHead();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        //生日
        try {
            linMydate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
                    // The picker returns text in this pattern, and updateDate parses it back with
                    // the same yyyy-MM-dd pattern, so the two have to stay equal.
                    String format = "yyyy-MM-dd";

                    Util.alertTimerPicker(BmMyInfoActivity.this,  type, format, new Util.TimerPickerCallBack() {
                        @Override
                        public void onTimeSelect(String date) {
                            updateDate(date);

                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        //爱好修改
        try {
            linMyhobby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BmMyInfoActivity.this,BmUpdateHobbyActivity.class);
                    // The cast succeeds because lsusehob is an ArrayList; hobbies changed in the
                    // editor show here after the refetch in the next onResume.
                    intent.putExtra("lsusehob", (Serializable) lsusehob);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        //地址
        try {
            linaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BmMyInfoActivity.this,BmTeamScanAddressActivity.class);
                    intent.putExtra("oldCountry",bm.getCountries());
                    // Request code 1 marks the address picker's reply in onActivityResult; the
                    // current country name goes along as oldCountry.
                    startActivityForResult(intent,1);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //初始化
    public void initview(){
        head = findViewById(R.id.my_head);
        nickname = findViewById(R.id.my_nikname);
        name = findViewById(R.id.my_name);
        phonenum = findViewById(R.id.my_phone);
        birthday = findViewById(R.id.my_birthday);
        sex = findViewById(R.id.my_sex);
        address = findViewById(R.id.my_address);
        hobby = findViewById(R.id.my_hobby);
        follow = findViewById(R.id.my_follow);
        linMyhead = findViewById(R.id.my_updatehade);
        linMyNick = findViewById(R.id.my_linNickname);
        linMyName = findViewById(R.id.my_linName);
        linMyphone = findViewById(R.id.my_linPhone);
        linMydate = findViewById(R.id.my_lindate);
        lincode = findViewById(R.id.my_linrecode);
        linMysex = findViewById(R.id.my_linsex);
        linaddress = findViewById(R.id.my_linaddress);
        linMyhobby = findViewById(R.id.my_linhobby);
        linMyfocus = findViewById(R.id.my_linfocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmMyInfoDAO = new BmMyInfoDAO(this);
        // Reloading on every resume lets values changed by the nickname, name, phone, code and
        // hobby screens appear on return.
        bm =bmMyInfoDAO.findById(sharedPreferences.getString("phoneNameID", ""));

        if(bm!=null){
            // A new ImageLoader over the shared Volley queue with a fresh BitmapCache is built
            // each time the avatar is loaded.
            head.setImageUrl(bm.getHeadPortrait(), new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
            nickname.setText(bm.getNickName());
            name.setText(bm.getName());
            phonenum.setText(bm.getPhoneNO());

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String sdate= format.format(bm.getBirthday());
            birthday.setText(sdate);

            if(bm.getGender()!=null && !bm.getGender().equals("null")){
                sex.setText(bm.getGender());
            } else{
                sex.setText(" ");
            }
        }

        // Emptied before the requests below so a repeated resume replaces the lists instead of
        // appending to them; getmyinfo clears its own lists again when it runs.
        lsusehob.clear();
        lsusefoc.clear();
        lsfoc.clear();
        if(bm!=null){
            getmyinfo(bm.getUseid());
        }
        // The catalogue is fetched even when no local record was found.
        getfocus();
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Sent by getmyinfo once both arrays are parsed. Each name is followed by a tab,
                // so hobbies A and B give the text "A\tB\t", and an empty list gives an empty
                // label.
                if(msg.what==1101){
                    //设置兴趣爱好
                    String  hmsg = "";
                    if(lsusehob!=null && !lsusehob.isEmpty()){
                        for (int i = 0; i< lsusehob.size(); i++){
                            Hobbies hob = lsusehob.get(i);
                            hmsg += hob.getHobbiesName()+"\t";
                        }
                    }
                    hobby.setText(hmsg);

                    //设置重点关注
                    String fmsg = "";
                    if(lsusefoc!=null && !lsusefoc.isEmpty()){
                        for (int i = 0; i< lsusefoc.size(); i++){
                            Focus focus = lsusefoc.get(i);
                            fmsg += focus.getFocusName()+"\t";
                        }
                    }
                    follow.setText(fmsg);
                }
                //点击跳到重点关注弹窗
                if(msg.what==18){
                    linMyfocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Every click builds a new popup and a new set of checkboxes from the
                            // current lsfoc.
                            View fview = inflate.inflate(R.layout.kong,null);
                            final PopupWindow fpopupWindow = new PopupWindow(fview,
                                    ViewGroup.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            RelativeLayout relayout = fview.findViewById(R.id.kong_relayout);
                            DisplayMetrics dm = new DisplayMetrics();
                            //获取屏幕信息
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int width = dm.widthPixels;

                            // Btn[k] stands for lsfoc.get(k); the shared index is how a box finds
                            // its FocusCode later.
                            final CheckBox[] Btn = new CheckBox[lsfoc.size()];
                            //动态生成复选框
                            int j = -1;
                            for (int i = 0; i < lsfoc.size(); i++) {
                                Btn[i] = new CheckBox(BmMyInfoActivity.this);
                                Btn[i].setId(i);
                                Focus fcus = lsfoc.get(i);
                                Btn[i].setButtonDrawable(R.color.no);
                                Btn[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                Btn[i].setText(fcus.getFocusName());
                                Btn[i].setBackground(getResources().getDrawable(R.drawable.btgrod));
                                // On a screen 1080 pixels wide, (1080 - 50) / 3 is 343 in integer
                                // division, so each box is 343 wide and 343 / 4 + 12 = 97 high.
                                final RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams((width - 50) / 3, ((width - 50) / 3) / 4 + 12);
                                if (i % 3 == 0) {
                                    j += 1;
                                }
                                // Continuing that example, the columns start at 12, 375 and 738
                                // pixels and row j starts at 97 + 109 * j, so box i = 4 sits at
                                // left 375, top 206.
                                btParams.leftMargin = ((width - 50) / 3 + 20) * (i % 3) + 12;
                                btParams.rightMargin = 12;
                                btParams.topMargin = ((width - 50) / 3) / 4 + 12 + (((width - 50) / 3) / 4 + 24) * j;
                                relayout.addView(Btn[i], btParams);

                            }

                            // Boxes are pre-checked by comparing their text with the user's
                            // current focus names, so a match needs identical names, and catalogue
                            // entries sharing a name are all checked.
                            if(lsusefoc!=null && !lsusefoc.isEmpty()){
                                for (Focus fhb:lsusefoc){
                                    String name = fhb.getFocusName();
                                    for (CheckBox cb:Btn){
                                        if(cb.getText().toString().equals(name)){
                                            cb.setChecked(true);
                                            cb.setBackgroundResource(R.drawable.btend);
                                            cb.setTextColor(Color.WHITE);
                                        }
                                    }
                                }
                            }

                            // Rebuilt from the pre-checked boxes so that pressing OK without
                            // changes resends the current selection.
                            lismap.clear();
                            for(int k = 0;k<Btn.length;k++){
                                String smsg = Btn[k].getText().toString();
                                if (Btn[k].isChecked()){
                                    Btn[k].setBackgroundResource(R.drawable.btend);
                                    Btn[k].setTextColor(getResources().getColor(R.color.colocWhite));
                                    HashMap<String, String>  hmap = new HashMap<>();
                                    hmap.put("UserId",bm.getUseid());
                                    hmap.put("FocusCode", lsfoc.get(k).getFocusCode() + "");
                                    hmap.put("FocusName", smsg);
                                    lismap.add(hmap);
                                }
                            }

                            // Listeners are attached only after the pre-check loop, so checking
                            // those boxes above fires nothing and adds no second entries to
                            // lismap.
                            for (int k = 0; k < Btn.length; k++) {
                                // The tag carries the index the listener uses to reach Btn and
                                // lsfoc.
                                Btn[k].setTag(k);
                                Btn[k].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        int i = (int) buttonView.getTag();
                                        String smsg = Btn[i].getText().toString();
                                        HashMap<String, String>  hmap = new HashMap<>();
                                        Focus fsb = new Focus();
                                        fsb.setFocusCode(lsfoc.get(i).getFocusCode());
                                        fsb.setFocusName(smsg);
                                        fsb.setUserId(bm.getUseid());
                                        hmap.put("UserId",bm.getUseid());
                                        hmap.put("FocusCode", lsfoc.get(i).getFocusCode() + "");
                                        hmap.put("FocusName", smsg);
                                        if (isChecked){
                                            Btn[i].setBackgroundResource(R.drawable.btend);
                                            Btn[i].setTextColor(getResources().getColor(R.color.colocWhite));
                                            lismap.add(hmap);
                                            focusList.add(fsb);
                                            // setChecked with the state the box already has does
                                            // not notify the listener again, so this call does not
                                            // recurse.
                                            Btn[i].setChecked(true);
                                        }else{
                                            // Removal goes by content: this map has the same three
                                            // entries as the one added when the box was checked,
                                            // and HashMap equality compares entries, so that
                                            // earlier map is the one removed.
                                            lismap.remove(hmap);
                                            Btn[i].setBackgroundResource(R.drawable.btgrod);
                                            Btn[i].setTextColor(getResources().getColor(R.color.dark));
                                            Btn[i].setChecked(false);
                                        }
                                    }
                                });
                            }

                            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colocWhite));
                            fpopupWindow.setBackgroundDrawable(dw);
                            fpopupWindow.setFocusable(true);
                            backgroundAlpha(120 / 255f);
                            Button fok = fview.findViewById(R.id.kong_ok);
                            Button fcancel = fview.findViewById(R.id.kong_btcel);
                            fok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty selection sends no request, so unchecking every box
                                    // and pressing OK leaves the server unchanged.
                                    if(lismap!=null && !lismap.isEmpty()){
                                        updateFcous(lismap);
                                    }
                                    fpopupWindow.dismiss();
                                }
                            });

                            fcancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fpopupWindow.dismiss();
                                }
                            });
                            fpopupWindow.showAtLocation(linMyfocus, Gravity.BOTTOM, 0, 0);
                            fpopupWindow.setOnDismissListener(new poponDismissListener());
                        }
                    });
                }
            }
        };
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10：相机权限请求码
        if (requestCode == 10) {
            // Only the first result is read because updateHead asks for the camera permission
            // alone; a grant opens the camera at once, a refusal shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //修改头像
    public void updateHead(){
        // Builds a new avatar popup on each call; the camera and gallery choices both end in
        // pictureSelect, and cancel only dismisses.
        final View hview = inflate.inflate(R.layout.update_head,null);
        final PopupWindow hpopupWindow = new PopupWindow(hview,
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colocWhite));
        hpopupWindow.setBackgroundDrawable(dw);
        hpopupWindow.setFocusable(true);
        backgroundAlpha(120 / 255f);
        final LinearLayout paizhao = hview.findViewById(R.id.up_head_paizhao);
        LinearLayout xiangce = hview.findViewById(R.id.up_head_xaingce);
        LinearLayout rcancel = hview.findViewById(R.id.up_head_cancel);

        //跳转相机
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission, the request goes out with code 10 and the popup
                // stays open; onRequestPermissionsResult opens the camera on grant.
                if (ContextCompat.checkSelfPermission(BmMyInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BmMyInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                } else {
                    openCamera();
                    hpopupWindow.dismiss();
                }
            }
        });

        //跳转相册

        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalley();
                hpopupWindow.dismiss();
            }
        });

        //取消
        rcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hpopupWindow.dismiss();
            }
        });
        // The sex row serves only as the anchor whose window the popup attaches to; Gravity.BOTTOM
        // places it at the bottom of that window.
        hpopupWindow.showAtLocation(linMysex, Gravity.BOTTOM, 0, 0);
        hpopupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns it encoded with
     * Base64.DEFAULT, which inserts line breaks. When the file cannot be opened or a read fails,
     * the error is only printed and the bytes read so far, possibly none, are encoded.
     */
    public static String file2Base64(final String filePath) {
        FileInputStream objFileIS = null;
        try {
            objFileIS = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
        byte[] byteBufferString = new byte[1024];
        try {
            // The null check in the loop condition skips reading entirely when opening failed.
            for (int readNum; objFileIS != null && (readNum = objFileIS.read(byteBufferString)) != -1;) {
                objByteArrayOS.write(byteBufferString, 0, readNum);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objFileIS != null) {
                try {
                    objFileIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String videodata = Base64.encodeToString(objByteArrayOS.toByteArray(), Base64.DEFAULT);
        return videodata;
    }

    File photoFile = null;
    Uri photoUri = null;

    /**
     * Opens the selector's camera with cropping and a circular dimmed overlay; the photo reaches
     * pictureSelect just as a gallery pick does.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .circleDimmedLayer(true)
                .forResult(pictureSelect);
    }

    /**
     * Result callback shared by the camera and the gallery. It uses only the first item's path,
     * turns it into a string with ImageUtils.bitmapToString and uploads it through uphead; an
     * empty result list throws inside the try and is only logged, and onCancel does nothing.
     */
    private OnResultCallbackListener<LocalMedia> pictureSelect = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
            if (result != null) {
                // runOnUiThread runs the conversion and the call to uphead on the main thread,
                // whatever thread the selector calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = result.get(0).getPath();
                            Log.e(TAG,"path: " + path);
                            String image = ImageUtils.bitmapToString(path);
                            uphead(bm.getUseid(),image);
                        }
                        catch (Exception e) {
                            Log.e(TAG,"e: " + e);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Single-selection gallery without a camera tile, feeding the same pictureSelect callback.
     */
    private void openGalley() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .isCamera(false)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(pictureSelect);
    }


    //修改性别
    public void upsex(String userId,String newSex){
        String url = BasUrl.BASURL + "api/UserAccount/ChangeUserSix";
        HashMap<String,String> hm = new HashMap<>();
        hm.put("UserId",userId);
        hm.put("NewSix",newSex);
        JSONObject object = new JSONObject(hm);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean msg = jsonObject.getBoolean("IsSuccess");
                    if(msg){
                        sex.setText(newSex);
                        bm.setGender(newSex);
                        bmMyInfoDAO.Update(bm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmMyInfoActivity.this,R.string.string_newword_request_failed,Toast.LENGTH_SHORT).show();

            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,url,object,listener,errorListener);
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DAO held in bmMyInfoDAO.
        bmMyInfoDAO.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK && requestCode == 1) {
                Bundle bundle = data.getExtras();
                newcountry = bundle.getString("Country");
                newsheng = bundle.getString("Sheng");
                newcity = bundle.getString("City");
                // Missing names become a single space, so neither the label nor the stored record
                // shows the text null.
                if(newcountry == null){
                    newcountry = " ";
                }
                if(newsheng == null){
                    newsheng = " ";
                }
                if(newcity == null){
                    newcity = " ";
                }
                address.setText(newcountry+"\t"+newsheng+"\t"+newcity);

                // The codes are taken as they arrive, without the replacement applied to the
                // names.
                CountriesCode = bundle.getString("CountryCode");
                ProvinceCode = bundle.getString("ShengCode");
                CityCode = bundle.getString("CityCode");

                // Only now is the change sent; the local record is updated in saveAddress's
                // success callback.
                saveAddress();
            }
            // Result code 0 is RESULT_CANCELED, so a cancelled camera or crop step ends here.
            if (resultCode == NONE)
                return;

            // 拍照
            if (requestCode == PHOTO_GRAPH) {
                startPhotoZoom(photoUri);// 当选择拍照时调用
            }

            // The camera branch above needs no data intent while the zoom and result branches do,
            // hence this check between them.
            if (data == null)
                return;

            // 读取相册缩放图片
            if (requestCode == PHOTO_ZOOM) {
                startPhotoZoom(data.getData());
            }
            // 处理结果
            if (requestCode == PHOTO_RESOULT) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // With return-data set in startPhotoZoom, the cropped bitmap arrives under the
                    // extras key data; it is compressed as JPEG at quality 75 into an in-memory
                    // stream.
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    BmHeadChangeUtils.convertIconToString(photo);// 转换成字符串
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks a system crop activity for a square 1:1 crop scaled to 100 by 100 pixels and returned
     * inline as a bitmap, with PHOTO_RESOULT as request code so onActivityResult picks it up.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

/**
 * Uploads the encoded avatar as a form-encoded POST with UserId and HeadImg, using a new
 * OkHttpClient per call with 60-second connect, read and write timeouts.
 */
public void uphead(String userId, String headImg){
        Log.e(TAG, "uphead: "+ headImg );
     String url = BasUrl.BASURL + "api/UserAccount/ChangeUserHeadImg";
     OkHttpClient okHttpClient= new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS)
           .writeTimeout(60 , TimeUnit.SECONDS)
           .connectTimeout(60, TimeUnit.SECONDS)
           .build();
     RequestBody requestBody = new FormBody.Builder()
           .add("UserId",userId)
           .add("HeadImg",headImg)
           .build();
     Request request = new Request.Builder()
           .url(url)
           .post(requestBody)
           .build();
     Call call = okHttpClient.newCall(request);
     // enqueue calls back on an OkHttp background thread, so the view update below is posted with
     // runOnUiThread, while the record and DAO update run on that background thread.
     call.enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Failures are only logged; the user sees no message and the old avatar stays.
            Log.e(TAG, "okhttp3onFailure: "+call );
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            String res = response.body().string();
            Log.e(TAG, "okhttp3onResponse: "+res );
            try {
                JSONObject jsonObject=new JSONObject(res);
                boolean msg=jsonObject.getBoolean("IsSuccess");
                Log.e(TAG, "onResponse: "+msg );
                if(msg){
                    //获取返回的图片路径
                    String mssg=jsonObject.getString("ResponseMessage");
                    Log.e(TAG, "onResponse: "+mssg );
                    bm.setHeadPortrait(mssg);
                    bmMyInfoDAO.Update(bm);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            head.setImageUrl(mssg, new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
                        }
                    });
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException: "+e );
                e.printStackTrace();
            }
        }
    });
}

    /**
     * Fetches the focus catalogue as a JSON array of objects with FocusCode and FocusName, appends
     * each to lsfoc and then sends message 18. The extra Thread only enqueues the request. A
     * network failure is ignored, and a JSON error part way leaves the items read so far in lsfoc
     * without sending the message.
     */
    public void getfocus(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = BasUrl.BASURL + "api/UserAccount/GetAllFocus";
                JsonArrayRequest JsonArrayRequest1 = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray jsonArray) {
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);
                                        Focus fus = new Focus();
                                        fus.setFocusCode(job.getInt("FocusCode"));
                                        fus.setFocusName(job.getString("FocusName"));
                                        lsfoc.add(fus);

                                    }
                                    handler.sendEmptyMessage(18);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
                BmMyApplication.getQueues().add(JsonArrayRequest1);
            }
        }).start();
    }

    /**
     * Sends the whole selection as one object whose VFocusModelList holds one
     * UserId/FocusCode/FocusName map per checked box; org.json turns the list and maps into a JSON
     * array of objects. On IsSuccess it calls getmyinfo, whose 1101 message rewrites the follow
     * label, so the label changes only after the server accepts.
     */
    public void updateFcous(List flist){
        String url = BasUrl.BASURL + "api/UserAccount/ChangeUserFocus";
        HashMap<String,List> hm = new HashMap<>();
        hm.put("VFocusModelList",flist);
        JSONObject object = new JSONObject(hm);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean msg = jsonObject.getBoolean("IsSuccess");
                    if(msg){

                        getmyinfo(bm.getUseid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmMyInfoActivity.this,R.string.string_newword_request_failed,Toast.LENGTH_SHORT).show();

            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,url,object,listener,errorListener);
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * Posts the picked yyyy-MM-dd text as Birthday. On success the label is set first, then the
     * text is parsed back into a Date for the local record, so a parse failure leaves the label
     * updated but the record unchanged.
     */
    public void updateDate(final String date){
        String url = BasUrl.BASURL + "api/UserAccount/ChangeBirthday";
        HashMap<String,String> hm = new HashMap<>();
        hm.put("UserId",bm.getUseid());
        hm.put("Birthday",date);
        JSONObject object = new JSONObject(hm);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean msg = jsonObject.getBoolean("IsSuccess");
                    if(msg){

                        birthday.setText(date);
                        try {
                            bm.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                            bmMyInfoDAO.Update(bm);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmMyInfoActivity.this,R.string.string_newword_request_failed,Toast.LENGTH_SHORT).show();

            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,url,object,listener,errorListener);
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    //设置窗口背景透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }

    //获取爱好和重点关注
    public void getmyinfo(String userId){
        lsusehob.clear();
        lsusefoc.clear();
        lismap.clear();
        String url = BasUrl.BASURL + "api/UserAccount/GetUserAccountDetail?userId="+userId;
        asyncHttpClient.get(BmMyInfoActivity.this, url, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                // Only a 200 status is parsed; any other success code leaves the lists empty and
                // sends no message.
                if(statusCode == HttpStatus.SC_OK){
                    try {
                        // getString returns the field's text even when it holds an array, so
                        // parsing it again with new JSONArray accepts either a real array or a
                        // string containing one.
                        String Hobb = jsonObject.getString("Hobbies");
                        JSONArray hjob = new JSONArray(Hobb);
                        for (int i=0; i<hjob.length(); i++){
                            Hobbies hob = new Hobbies();
                            JSONObject jf = hjob.getJSONObject(i);
                            String fid = jf.getString("UserId");
                            Integer hode = jf.getInt("HobbiesCode");
                            String hName = jf.getString("HobbiesName");
                            hob.setHobbiesCode(hode);
                            hob.setHobbiesName(hName);
                            hob.setUserId(fid);
                            lsusehob.add(hob);
                        }

                        String Focus1 = jsonObject.getString("Focus");
                        JSONArray fjob = new JSONArray(Focus1);
                        // Focus entries have the same shape as hobbies: UserId, an integer code
                        // and a name.
                        for (int i=0; i<fjob.length(); i++){
                            Focus focus = new Focus();
                            JSONObject jf = fjob.getJSONObject(i);
                            String fid = jf.getString("UserId");
                            Integer FocusCode = jf.getInt("FocusCode");
                            String FocusName = jf.getString("FocusName");
                            focus.setFocusCode(FocusCode);
                            focus.setFocusName(FocusName);
                            focus.setUserId(fid);
                            lsusefoc.add(focus);
                        }
                        // Sent only after both arrays parse; a JSON error in either one stops
                        // before this, leaving partly filled lists and unchanged labels.
                        handler.sendEmptyMessage(1101);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Set on the sex, avatar and focus popups to undo the dimming from backgroundAlpha when they
     * close.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }

    }
    /**
     * Posts the region codes with the user id read from preferences rather than from bm. Only on
     * IsSuccess are the display names, not the codes, written into the local record; a failure
     * shows a toast while the label already shows the new names.
     */
    public void saveAddress(){
        String url = BasUrl.BASURL + "api/UserAccount/ChangeUserRegion";
        HashMap<String,String> hms = new HashMap<>();
        hms.put("UserId",sharedPreferences.getString("phoneNameID", ""));
        hms.put("Countries",CountriesCode);
        hms.put("Province",ProvinceCode);
        hms.put("City",CityCode);
        JSONObject object = new JSONObject(hms);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean msg = jsonObject.getBoolean("IsSuccess");
                    if(msg){
                        bm.setCountries(newcountry);
                        bm.setProvince(newsheng);
                        bm.setCity(newcity);
                        bmMyInfoDAO.Update(bm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmMyInfoActivity.this,R.string.string_newword_request_failed,Toast.LENGTH_SHORT).show();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,object ,listener,errorListener);
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
