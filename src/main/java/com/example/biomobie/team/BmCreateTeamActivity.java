/*
 * Drives the create-team screen: the user builds a Team object through dropdown popups, radio
 * groups, text fields and an avatar picker, then submits it to the server. On start a worker
 * thread loads the country, focus, hobby and team-size lists. Choosing a country loads its
 * provinces, and choosing a province loads its cities, each into the list its dropdown shows. Each
 * pick is written into the shared cteam object or the focus and hobbies fields, which CreateTeam
 * reads once the submit button passes validation. The avatar comes from the camera or the gallery,
 * is cropped to 120 by 120, and is stored on cteam as a string.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import androidx.core.content.FileProvider;

import com.example.biomobie.R;
import com.example.biomobie.adapter.TpopCityAdapter;
import com.example.biomobie.adapter.TpopCountryAdapter;
import com.example.biomobie.adapter.TpopFoucsAdapter;
import com.example.biomobie.adapter.TpopHobyAdapter;
import com.example.biomobie.adapter.TpopShengAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmHeadChangeUtils;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.myutils.thecustom.ScreenSizeUtil;
import com.example.biomobie.po.BmMyCountry;
import com.example.biomobie.po.BmMySheng;
import com.example.biomobie.po.BmMycity;
import com.example.biomobie.po.Focus;
import com.example.biomobie.po.Hobbies;
import com.example.biomobie.po.Team;
import com.example.biomobie.po.TeamSizeList;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建团队
 */
public class BmCreateTeamActivity extends BasActivity {
    /**
     * Result code checked in onActivityResult; 0 equals Activity.RESULT_CANCELED, so a cancelled
     * camera, gallery or crop screen is ignored.
     */
    private final static int NONE = 0;
    private TextView tvleft, tvright;
    private BmImageView teamhead;
    private TextView tvcountry, tvaddress, tvfocus, tvhoby;
    private EditText etname, etkouhao;
    private RadioGroup radioguimo, radioyz;
    private SharedPreferences sharedPreferences;
    /**
     * User id read from shared preferences in onCreate. It goes into cteam, the team-size query
     * and the CreateTeam body, and is the empty string when no id is stored.
     */
    private String bmUsid = null;
    private Button btcountry, btaddress, btfous, bthobbys;
    /**
     * Truly asynchronous client, used for the province load and the final CreateTeam post, both
     * started from the main thread.
     */
    private AsyncHttpClient asyncClient;
    /**
     * Team being built. Every dropdown, radio group and text field writes into it, and CreateTeam
     * reads it back field by field.
     */
    private Team cteam;
    private LayoutInflater inflater;
    /**
     * Code of the chosen focus. It stays null until the user picks one and is then sent as
     * FocusId.
     */
    private Integer focus;
    /**
     * Code of the chosen hobby, null until picked and then sent as HobbiesId.
     */
    private Integer hobbies;
    /**
     * The country, province, city, focus and hobby lists are filled by the matching Get methods
     * and handed to a new dropdown adapter each time their dropdown opens.
     */
    private List<BmMyCountry> counlist = new ArrayList<BmMyCountry>();
    private List<BmMySheng> shenglist = new ArrayList<BmMySheng>();
    private List<BmMycity> citylist = new ArrayList<BmMycity>();
    private List<Focus> fcouslist = new ArrayList<Focus>();
    private List<Hobbies> hoblist = new ArrayList<Hobbies>();
    private List<TeamSizeList> teamlist = new ArrayList<TeamSizeList>();
    /**
     * Temporary camera output file. It is set when the camera is launched and read again in
     * onActivityResult to build the crop URI.
     */
    private File file;
    /**
     * Main-thread handler, created anew on each province pick; GetCity's callback sends message 1
     * through it to switch the address dropdown to the city list.
     */
    private Handler handler;
    /**
     * Screen size in pixels, used to size each dropdown to half the width and a third of the
     * height plus 30.
     */
    private int width;
    private int hight;
    /**
     * Despite its name this is a SyncHttpClient, which blocks the calling thread and runs the
     * response callback on that same thread; in this class it is only used from worker threads.
     */
    private SyncHttpClient asyncHttpClient;
    /**
     * Request codes for startActivityForResult: 1 for the camera, 2 for the gallery, 3 for the
     * crop result.
     */
    private static final int PHOTO_RESOULT = 3;
    private static final int PHOTO_ZOOM = 2;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int PHOTO_GRAPH = 1;//拍照

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are set up because cteam needs the id just below.
        sharedPreferences = this.getSharedPreferences("phoneNameID",
                Context.MODE_PRIVATE);
        bmUsid = sharedPreferences.getString("phoneNameID", "");
        setContentView(R.layout.team_add_layout);
        // Must run after setContentView and before any listener below, because every listener is
        // attached to a view this call looks up.
        Inite();
        width = ScreenSizeUtil.getScreenWidth(BmCreateTeamActivity.this);//得到当前屏幕宽度
        hight = ScreenSizeUtil.getScreenHeight(BmCreateTeamActivity.this);//得到当前屏幕高度
        asyncHttpClient = new SyncHttpClient();
        asyncClient = new AsyncHttpClient();
        cteam = new Team();
        cteam.setUseid(bmUsid);
        // Starts cteam with the encoded default team picture, so a team created without picking an
        // avatar still sends an icon.
        cteam.setTeamIcon(GetDefaultHeadimg());
        inflater = LayoutInflater.from(this);
        // The four loads use the synchronous client, so they run one after another on this thread
        // rather than on the main thread. Each one appends to its list from inside its response
        // callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //区域  国家
                GetCountry();
                //用户关注点
                GetFocus();
                //用户爱好
                GetHobbys();
                //团队规模
                GetTeamSizeList();
            }
        }).start();


        try {
            /*团队头像*/
            final View hview = inflater.inflate(R.layout.update_head, null);
            final PopupWindow hpopupWindow = new PopupWindow(hview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//选择头像  创建 的PopupWindow
            teamhead.setOnClickListener(new OnClickListener() {

                @SuppressLint("ResourceAsColor") @Override
                public void onClick(View v) {

                    ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colocWhite));
                    // 设置SelectPicPopupWindow弹出窗体的背景
                    hpopupWindow.setBackgroundDrawable(dw);

                    // Focusable lets the sheet take key and touch focus while it is open.
                    hpopupWindow.setFocusable(true);

                    // Dims the activity window to about 47% opacity (120/255) while the sheet is
                    // shown; poponDismissListener sets it back to 1 on dismiss.
                    backgroundAlpha(120 / 255f);

                    LinearLayout paizhao = (LinearLayout) hview.findViewById(R.id.up_head_paizhao);
                    LinearLayout xiangce = (LinearLayout) hview.findViewById(R.id.up_head_xaingce);
                    LinearLayout rcancel = (LinearLayout) hview.findViewById(R.id.up_head_cancel);
                    /**拍照**/
                    paizhao.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without camera permission the tap only asks for it, with request
                            // code 10, and returns. The camera opens on a later tap once
                            // permission is granted.
                            if (ContextCompat.checkSelfPermission(BmCreateTeamActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(BmCreateTeamActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                                return;
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Removes every earlier file ending in _temp.jpg from the external
                            // storage root, so repeated photos do not pile up. listFiles gives
                            // null when the folder cannot be read, and that becomes an empty array
                            // here.
                            String path = Environment.getExternalStorageDirectory().toString();
                            System.out.println(path);
                            File f = new File(path);
                            File files[] = f.listFiles() != null ? f.listFiles() : new File[0];
                            for (File fileDel : files) {
                                if (fileDel != null) {
                                    if (fileDel.toString().endsWith("_temp.jpg")) {
                                        fileDel.delete();
                                    }
                                }
                            }
                            // Name uses the current time in milliseconds, e.g.
                            // 1700000000000_temp.jpg, which the cleanup loop above matches on the
                            // next camera tap.
                            file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
                            // The camera app writes through a FileProvider content URI under this
                            // authority, and the write grant lets it do so. The same authority is
                            // used again in onActivityResult.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BmCreateTeamActivity.this, "com.example.biomobie.apkprovider", file));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(intent, PHOTO_GRAPH);
                            hpopupWindow.dismiss();
                        }
                    });
                    /**相册**/
                    xiangce.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Gallery pick limited to images. The chosen URI comes back under
                            // PHOTO_ZOOM and goes on to the crop screen.
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                            startActivityForResult(intent, PHOTO_ZOOM);
                            hpopupWindow.dismiss();
                        }
                    });
                    /**取消**/
                    rcancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hpopupWindow.dismiss();
                        }
                    });
                    hpopupWindow.showAtLocation(teamhead, Gravity.BOTTOM, 0, 0);
                    hpopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                    // The dismiss listener is set on every tap, after the sheet is shown, so the
                    // background is restored whichever row closes it.
                    hpopupWindow.setOnDismissListener(new poponDismissListener());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        final View pview = inflater.inflate(R.layout.listview_item, null);
        // Country dropdown. Tapping the button while it is open closes it; otherwise it is sized
        // from the screen and anchored below the button.
        final PopupWindow popupWindow = new PopupWindow(pview);//国家
        // Touching outside the popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
        btcountry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // For a 1080 by 1920 screen this gives a popup 540 wide and 670 high.
                    popupWindow.setHeight(hight / 3 + 30);
                    popupWindow.setWidth(width / 2);


                    ListView listView = (ListView) pview.findViewById(R.id.list_item);

                    // A new adapter over counlist on each opening, so it shows whatever GetCountry
                    // has added by then.
                    TpopCountryAdapter adapter = new TpopCountryAdapter(BmCreateTeamActivity.this, counlist);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            BmMyCountry bmMyCountry = counlist.get(position);
                            tvcountry.setText(bmMyCountry.getAreaName());
                            // Choosing a country stores its name and code and wipes any earlier
                            // province and city, along with both cached lists. It then starts
                            // loading the provinces of the new country.
                            cteam.setCountriesName(bmMyCountry.getAreaName());
                            cteam.setCountries(bmMyCountry.getAreaCode().toString());
                            cteam.setProvince(null);
                            cteam.setProvinceName(null);
                            cteam.setCity(null);
                            cteam.setCityName(null);
                            tvaddress.setText(null);
                            shenglist.clear();
                            citylist.clear();
                            GetProvince(bmMyCountry.getAreaCode());
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.showAsDropDown(btcountry, 0, 0, 5);
                }
            }
        });
        final View aview = inflater.inflate(R.layout.listview_item, null);
        final PopupWindow apopupWindow = new PopupWindow(aview);//地址
        apopupWindow.setOutsideTouchable(true);
        apopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
        btaddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The address dropdown opens only once a country is chosen. A null name or the
                // literal text "null" counts as not chosen and shows a toast instead.
                if (cteam.getCountriesName() != null && !cteam.getCountriesName().equals("null")) {
                    if (apopupWindow.isShowing()) {
                        apopupWindow.dismiss();
                    } else {
                        apopupWindow.setHeight(hight / 3 + 30);
                        apopupWindow.setWidth(width / 2);
                        final ListView listView = (ListView) aview.findViewById(R.id.list_item);
                        // Built over shenglist at each opening, with the province listener set
                        // again, so after cities were shown the next opening starts again from
                        // provinces.
                        TpopShengAdapter adapter = new TpopShengAdapter(BmCreateTeamActivity.this, shenglist);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                BmMySheng bmMySheng = shenglist.get(position);
                                tvaddress.setText(bmMySheng.getAreaName());
                                // A province pick clears the city and the cached city list, then
                                // starts GetCity. The popup stays open so the same list can show
                                // the cities.
                                cteam.setProvince(bmMySheng.getAreaCode().toString());
                                cteam.setProvinceName(bmMySheng.getAreaName());
                                cteam.setCity(null);
                                cteam.setCityName(null);
                                citylist.clear();
                                GetCity(bmMySheng.getAreaCode());
                                //控制  请求数据  在更新listview
                                handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (msg.what == 1) {
                                            TpopCityAdapter adapter = new TpopCityAdapter(BmCreateTeamActivity.this, citylist);
                                            listView.setAdapter(adapter);
                                            listView.setOnItemClickListener(new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    BmMycity bmMycity = citylist.get(position);
                                                    // Address text joins both names with a space:
                                                    // picking city B after province A shows "A B".
                                                    tvaddress.setText(cteam.getProvinceName() + " " + bmMycity.getAreaName());
                                                    cteam.setCity(bmMycity.getAreaCode().toString());
                                                    cteam.setCityName(bmMycity.getAreaName());
                                                    apopupWindow.dismiss();
                                                }
                                            });
                                        }
                                    }
                                };
                            }
                        });
                        apopupWindow.showAsDropDown(btaddress, 0, 0, 5);
                    }
                } else {
                    Toast.makeText(BmCreateTeamActivity.this, R.string.string_please_select_country, Toast.LENGTH_SHORT).show();

                }
            }
        });
        final View fview = inflater.inflate(R.layout.listview_item, null);
        final PopupWindow fpopupWindow = new PopupWindow(fview);//关注点
        fpopupWindow.setOutsideTouchable(true);
        fpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
        // Focus dropdown with the same toggle and sizing as the country one. A pick shows the name
        // and keeps only the code, in focus.
        btfous.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {


                if (fpopupWindow.isShowing()) {
                    fpopupWindow.dismiss();
                } else {
                    fpopupWindow.setHeight(hight / 3 + 30);
                    fpopupWindow.setWidth(width / 2);
                    ListView listView = (ListView) fview.findViewById(R.id.list_item);
                    TpopFoucsAdapter adapter = new TpopFoucsAdapter(BmCreateTeamActivity.this, fcouslist);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Focus fc = fcouslist.get(position);
                            tvfocus.setText(fc.getFocusName());
                            focus = fc.getFocusCode();
                            fpopupWindow.dismiss();
                        }
                    });
                    fpopupWindow.showAsDropDown(btfous, 0, 0, 5);
                }

            }
        });
        final View hview = inflater.inflate(R.layout.listview_item, null);
        final PopupWindow hpopupWindow = new PopupWindow(hview);//爱好
        hpopupWindow.setOutsideTouchable(true);
        hpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
        // Hobby dropdown, built the same way; the chosen code lands in hobbies.
        bthobbys.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (hpopupWindow.isShowing()) {
                    hpopupWindow.dismiss();
                } else {
                    hpopupWindow.setHeight(hight / 3 + 30);
                    hpopupWindow.setWidth(width / 2);
                    ListView listView = (ListView) hview.findViewById(R.id.list_item);
                    TpopHobyAdapter adapter = new TpopHobyAdapter(
                            BmCreateTeamActivity.this, hoblist);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            Hobbies hob = hoblist
                                    .get(position);
                            tvhoby.setText(hob.getHobbiesName());
                            hobbies = hob.getHobbiesCode();
                            hpopupWindow.dismiss();
                        }
                    });
                    hpopupWindow.showAsDropDown(bthobbys, 0, 0, 5);
                }

            }
        });

        // Default size 1 matches the first radio button. The listener maps buttons r1 to r4 onto
        // sizes 1 to 4, and any other id leaves the value unchanged.
        cteam.setTeamMaxPeopleNumber(1);//设置默认规模
        radioguimo.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            RadioGroup group, int checkedId) {

                        switch (checkedId) {
                            case R.id.team_add_r1: {
                                cteam.setTeamMaxPeopleNumber(1);
                            }
                            break;
                            case R.id.team_add_r2: {
                                cteam.setTeamMaxPeopleNumber(2);
                            }
                            break;
                            case R.id.team_add_r3: {
                                cteam.setTeamMaxPeopleNumber(3);
                            }
                            break;
                            case R.id.team_add_r4: {
                                cteam.setTeamMaxPeopleNumber(4);
                            }
                            break;
                        }
                    }
                });
        // Verification flag defaults to 0 for the first button; the second button sets 1.
        cteam.setConfirm(0);//是否需要验证
        radioyz.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            RadioGroup group, int checkedId) {

                        switch (checkedId) {
                            case R.id.team_add_yz1: {
                                cteam.setConfirm(0);
                            }
                            break;
                            case R.id.team_add_yz2: {
                                cteam.setConfirm(1);
                            }
                            break;
                        }
                    }
                });
        // Only a starting value: the submit handler reads the slogan field again before sending.
        String teamslogan = etkouhao.getText().toString();
        if (teamslogan == null) {
            cteam.setTeamSlogan(etkouhao.getHint().toString());
        } else {
            cteam.setTeamSlogan(teamslogan);
        }

        tvleft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }
        });
        tvright.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap that NoDoubleClick reports as a repeat is dropped, so one press sends at
                // most one create request.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                } else {
                    // Name and slogan are copied from the text fields only now, at submit time.
                    cteam.setTeamName(etname.getText().toString());
                    // 提交时读取用户输入的口号
                    cteam.setTeamSlogan(etkouhao.getText().toString());
                    // Checks run in order: a country must be picked, the name must be non-empty,
                    // and the name must not contain a space. For example "Run Club" passes the
                    // first two checks, stops at the third with a toast, and nothing is sent.
                    if (cteam.getCountriesName() == null) {
                        Toast.makeText(BmCreateTeamActivity.this, R.string.string_country_not_nul, Toast.LENGTH_SHORT).show();
                    } else if (cteam.getTeamName() == null || cteam.getTeamName().isEmpty()) {
                        //请输入团队名称
                        Toast.makeText(BmCreateTeamActivity.this, R.string.string_teamname_not_null, Toast.LENGTH_SHORT).show();
                    } else {

                        if (etname.getText().toString().contains(" ")) {//空格
                            Toast.makeText(BmCreateTeamActivity.this, R.string.string_teamname_not_space, Toast.LENGTH_SHORT).show();
                        } else {
                            // Province, city, focus and hobby are not checked here; whatever was
                            // not picked is sent as null.
                            CreateTeam();
                        }
                    }

                }

            }
        });
    }

    /**
     * Binds every view field from team_add_layout. The casts assume each id refers to a view of
     * that type.
     */
    public void Inite() {
        tvleft = (TextView) findViewById(R.id.team_add_tvleft);
        tvright = (TextView) findViewById(R.id.team_add_tvright);
        teamhead = (BmImageView) findViewById(R.id.team_add_imghead);
        tvcountry = (TextView) findViewById(R.id.team_add_tvcountry);
        tvaddress = (TextView) findViewById(R.id.team_add_tvaddress);
        tvfocus = (TextView) findViewById(R.id.team_add_tvfous);
        tvhoby = (TextView) findViewById(R.id.team_add_tvhobbys);
        etname = (EditText) findViewById(R.id.team_add_tvteamname);
        etkouhao = (EditText) findViewById(R.id.team_add_etslogan);
        radioguimo = (RadioGroup) findViewById(R.id.team_add_radiogroup_guimo);
        radioyz = (RadioGroup) findViewById(R.id.team_add_radiogroup_yanzheng);
        btcountry = (Button) findViewById(R.id.tadd_btCountry);
        btaddress = (Button) findViewById(R.id.tadd_btaddress);
        btfous = (Button) findViewById(R.id.tadd_btfous);
        bthobbys = (Button) findViewById(R.id.tadd_bthobbys);

    }

    // 地域
    public void GetCountry() {
        // Called on the worker thread from onCreate with the synchronous client, so it returns
        // only after the response is handled. Each array entry gives AreaCode and AreaName. A
        // missing key throws JSONException, which is caught; earlier entries stay in the list and
        // the rest are dropped.
        String url = BasUrl.BASURL + "api/Team/GetCountry";
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        BmMyCountry bcoun = new BmMyCountry();
                        bcoun.setAreaCode(job.getInt("AreaCode"));
                        bcoun.setAreaName(job.getString("AreaName"));
                        counlist.add(bcoun);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Started from the country click on the main thread with the asynchronous client, so it
     * returns at once and shenglist fills when the response arrives. The code is sent as the
     * CountryCode query parameter.
     */
    public void GetProvince(Integer code) {
        String url = BasUrl.BASURL + "api/Team/GetProvince?CountryCode=" + code;
        asyncClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        BmMySheng bcoun = new BmMySheng();
                        bcoun.setAreaCode(job.getInt("AreaCode"));
                        bcoun.setAreaName(job.getString("AreaName"));
                        shenglist.add(bcoun);
                    }
                    System.out.println("T省+" + response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs the synchronous request on its own thread, since it is called from a click on the main
     * thread. After the list is filled it sends message 1 through the handler field, so the city
     * list is shown on the main thread.
     */
    public void GetCity(final Integer code) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = BasUrl.BASURL + "api/Team/GetCity?" + "ProvinceCode=" + String.valueOf(code);
                asyncHttpClient.get(url, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject job = response.getJSONObject(i);
                                BmMycity bcity = new BmMycity();
                                bcity.setAreaCode(job.getInt("AreaCode"));
                                bcity.setAreaName(job.getString("AreaName"));
                                citylist.add(bcity);
                            }
                            // Reached only when every entry parsed. A JSONException or a failed
                            // request sends no message, so the dropdown keeps showing provinces.
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }).start();

    }

    // 关注点
    public void GetFocus() {
        // Same pattern as GetCountry. Each entry also carries UserId, and all three keys must be
        // present for the entry to be added.
        String url = BasUrl.BASURL + "api/Team/GetAllFocus";
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        Focus focus = new Focus();
                        focus.setUserId(job.getString("UserId"));
                        focus.setFocusCode(job.getInt("FocusCode"));
                        focus.setFocusName(job.getString("FocusName"));
                        fcouslist.add(focus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //爱好
    public void GetHobbys() {
        // Same as GetFocus, with the hobby keys.
        String url = BasUrl.BASURL + "api/Team/GetAllHobbies";
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        Hobbies hob = new Hobbies();
                        hob.setUserId(job.getString("UserId"));
                        hob.setHobbiesCode(job.getInt("HobbiesCode"));
                        hob.setHobbiesName(job.getString("HobbiesName"));
                        hoblist.add(hob);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //团队规模
    public void GetTeamSizeList() {
        // Requests sizes for the current user id; the results go into teamlist.
        String url = BasUrl.BASURL + "api/Team/GetTeamSizeList?userId=" + bmUsid;
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        TeamSizeList tem = new TeamSizeList();
                        tem.setCode(job.getInt("Code"));
                        tem.setValue(job.getString("Value"));
                        teamlist.add(tem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //创建团队
    public void CreateTeam() {
        // Builds the request body: the team fields under AddTeamBasicModel, plus one-entry lists
        // for the chosen focus and hobby.
        try {
            String url = BasUrl.BASURL + "api/Team/CreateTeam";
            HashMap AddTeamBasicModel = new HashMap();
            AddTeamBasicModel.put("UserId", bmUsid);
            AddTeamBasicModel.put("TeamIcon", cteam.getTeamIcon());
            AddTeamBasicModel.put("TeamName", cteam.getTeamName());
            AddTeamBasicModel.put("TeamMaxPeopleNumber", cteam.getTeamMaxPeopleNumber());
            AddTeamBasicModel.put("TeamSlogan", cteam.getTeamSlogan());
            AddTeamBasicModel.put("Countries", cteam.getCountries());
            AddTeamBasicModel.put("Province", cteam.getProvince());
            AddTeamBasicModel.put("City", cteam.getCity());
            AddTeamBasicModel.put("Confirm", cteam.getConfirm());
            RequestParams params = new RequestParams();
            params.put("AddTeamBasicModel", AddTeamBasicModel);
            HashMap hf = new HashMap();
            HashMap hh = new HashMap();
            // Each list holds a single map, e.g. [{FocusId: 3}], or [{FocusId: null}] when no
            // focus was picked.
            hf.put("FocusId", focus);
            hh.put("HobbiesId", hobbies);
            List listhf = new ArrayList();
            List listhh = new ArrayList();
            listhf.add(hf);
            listhh.add(hh);
            params.put("TeamFocusModelList", listhf);
            params.put("TeamHobbiesModelList", listhh);
            // Posted with the asynchronous client and this activity as context; the handler runs
            // when the server answers.
            asyncClient.post(this, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("BmCreateTeamActivity", "onSuccess: " + response);
                    try {
                        // If IsSuccess is true, the user moves to BmMyTeamActivity and this screen
                        // closes. If it is false, nothing is shown and the form stays as filled. A
                        // missing IsSuccess throws JSONException, which is caught below.
                        boolean isSuccess = response.getBoolean("IsSuccess");
                        if (isSuccess) {
                            Intent intent = new Intent(BmCreateTeamActivity.this, BmMyTeamActivity.class);
                            BmCreateTeamActivity.this.startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failure is only logged. No message reaches the user, and the form stays open for
                // another try.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.e("BmCreateTeamActivity", "errorResponse: " + errorResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results stop here, so a cancelled camera shot never reaches the crop step.
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTO_GRAPH) {
            // The camera wrote its image to file, so the crop starts from a URI rebuilt from that
            // file with the same authority used at launch.
            Uri uri = FileProvider.getUriForFile(this, "com.example.biomobie.apkprovider", file);
            startPhotoZoom(uri);


        }
        // Gallery and crop results both need data. After a camera shot data may be null, which
        // ends the method here.
        if (data == null)
            return;
        // 读取相册缩放图片
        if (requestCode == PHOTO_ZOOM) {
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTO_RESOULT) {
            Bundle extras = data.getExtras();


            // The crop screen was asked for return-data, so the cropped bitmap arrives under the
            // "data" extra. Without it the current avatar is kept.
            if (extras != null && extras.getParcelable("data") != null) {
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                // The bitmap is encoded to a string for the request body and decoded back for
                // display, so the picture shown is the one that will be sent.
                String headst = BmHeadChangeUtils.convertIconToString(photo);// 转换成string
                Bitmap newhad = BmHeadChangeUtils.convertStringToIcon(headst);
                teamhead.setImageBitmap(newhad);
                cteam.setTeamIcon(headst);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Encodes the teamhead drawable with the same helper used for a cropped photo, giving cteam a
     * default icon string in the same format.
     */
    public String GetDefaultHeadimg() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.teamhead);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
        String shead = BmHeadChangeUtils.convertIconToString(bitmap);// 转换成string
        return shead;
    }

    /**
     * Opens the system crop screen with a 1:1 aspect and a 120 by 120 output. return-data asks it
     * to put the bitmap into the result extras, and the read grant lets it open a content URI. The
     * result comes back under PHOTO_RESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * Sets the alpha of this activity's whole window, from 0 (transparent) to 1 (opaque). It dims
     * the screen behind the avatar sheet.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full window opacity when the avatar sheet closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
