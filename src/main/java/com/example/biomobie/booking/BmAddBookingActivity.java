/*
 * Collects the fields of one booking (date, time period, center, person, sex, age, counselor and
 * note) on a single screen and posts them to a server. Each row opens a picker, a popup or a
 * sub-activity, and the result is written both to a TextView and to the shared bmYuYue draft,
 * which PostBooking reads, validates and sends as form parameters. On create, the local user
 * record is loaded by the id stored in shared preferences. The available periods are fetched with
 * Volley and handed to the main-thread handler as message 110, which builds a popup grid of check
 * boxes. An optional serialized "booking" extra prefills the form, and two check boxes switch
 * between booking for oneself and for someone else, which changes the fields filled from the user
 * record.
 */
package com.example.biomobie.booking;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.pickview.Util;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmBooking;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.po.BmYuYue;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lvfq.pickerview.TimePickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the self/other check boxes and for the sex radio group; the
 * two onCheckedChanged overloads are told apart by their parameter types.
 */
public class BmAddBookingActivity extends BasActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private RelativeLayout Ytime, Yname, Ysex, Ycenten, Yphone, Yage, Ytimedaun, Ynote, Ycounselorname, Ycounselorphone;
    /**
     * The booking draft shared by every handler: pickers and sub-activity results write into it,
     * and PostBooking reads it. PostBooking treats a null date, period, center or sex as missing.
     */
    private BmYuYue bmYuYue = new BmYuYue();
    private SharedPreferences sharedPreferences;
    private TextView tvleft, tvtime, tvname, tvsex, tvphone, tvage, tvcenten, tvright;
    private CheckBox tvbyuyue_other, tvbyuyue_self;
    private TextView tvnote, tvtimedaun, tvcounselorname, tvcounselorphone;
    private Handler handler;
    /**
     * The period check box last shown as selected. The click handler resets it to the default look
     * before highlighting the new one, so only one box looks selected after a click.
     */
    private Button LastButton;
    private LayoutInflater inflater;
    /**
     * Periods returned by the server, each map holding the keys "ID" and "Time". A list index is
     * also the tag of the matching check box in the popup.
     */
    private List<HashMap<String, String>> lstimedaun = new ArrayList<>();
    private IBmMyInfoDAO myInfoDAO;
    private BmMyInfo bmMyInfo;
    private String userid, newsex;
    private RelativeLayout byuyue_person;
    private LoadDialog loadDialog;
    private RadioGroup bookingRadioGroup;
    private RadioButton rBtnMen;
    private RadioButton rBtnWomen;
    private TextView yuyue_daiyuyue_name;
    private TextView yuyue_daiyuyue_phone;

    public static final String TAG = "BmAddBookingTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be opened before innit(), which reads the user id from it; GettimeDuan and
        // PostBooking read the same key.
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.booking_yuyue_layout);
        // Binds every view and loads bmMyInfo, so it must run before Againshow and before any
        // listener below is attached.
        innit();
        // This only queues the request. Volley delivers the response on the main thread after
        // onCreate returns, and by then handler and inflater, assigned below, are set.
        GettimeDuan();
        // Runs before the check-box and radio-group listeners are attached at the end of onCreate,
        // so the setChecked calls inside it fire no listener.
        Againshow();
        inflater = LayoutInflater.from(this);
        Ytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
                String format = "yyyy-MM-dd";
                Util.alertTimerPicker(BmAddBookingActivity.this, type, format, new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
                        Date ndate = null;
                        try {
                            // If the picked string does not parse, ndate stays null while the text
                            // still shows the string, and PostBooking then reports the date as
                            // missing.
                            ndate = sm.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        tvtime.setText(date);
                        bmYuYue.setBookingDate(ndate);

                    }
                });

            }
        });
        // Handles message 110, which GettimeDuan sends once lstimedaun is filled. The period popup
        // is built from that list here, on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 110) {
                    final View fview = inflater.inflate(R.layout.booking_times, null);
                    final PopupWindow fpopupWindow = new PopupWindow(fview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    RelativeLayout relayout = fview.findViewById(R.id.kong_relayout);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    int heightPixels = dm.heightPixels;
                    // One check box per period, created in list order, each with id index + 2000.
                    final CheckBox[] Btn = new CheckBox[lstimedaun.size()];
                    // Row counter. It starts at -1 because it is incremented at every index
                    // divisible by 3, so the first row becomes 0.
                    int j = -1;
                    for (final int[] i = {0}; i[0] < lstimedaun.size(); i[0]++) {
                        Btn[i[0]] = new CheckBox(BmAddBookingActivity.this);
                        LastButton = Btn[0];
                        Btn[i[0]].setId(i[0] + 2000);
                        HashMap<String, String> timedaunhp = lstimedaun.get(i[0]);
                        Btn[i[0]].setButtonDrawable(R.color.no);
                        Btn[i[0]].setGravity(Gravity.CENTER);
                        Btn[i[0]].setText(timedaunhp.get("Time"));
                        Btn[i[0]].setBackground(getResources().getDrawable(R.drawable.btgrod));
                        // Cells are a third of the screen width less 50 px, with a height a
                        // quarter of that plus 12. On a 1080 px screen, (1080-50)/3 = 343 wide and
                        // 343/4+12 = 85+12 = 97 high, using integer division.
                        RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams((width - 50) / 3, (width - 50) / 3 / 4 + 12);
                        if (i[0] % 3 == 0) {
                            j++;
                        }
                        // Column offset is (cell + 20) * column + 12. With a 343 px cell, columns
                        // 0, 1 and 2 start at 12, 375 and 738 px.
                        btParams.leftMargin = ((width - 50) / 3 + 20) * (i[0] % 3) + 12;
                        btParams.rightMargin = 12;
                        // Row offset is cell/4 + 12 + (cell/4 + 24) * row. With a 343 px cell, row
                        // 0 starts at 85+12 = 97 px and row 1 at 97 + 109 = 206 px.
                        btParams.topMargin = (width - 50) / 3 / 4 + 12 + ((width - 50) / 3 / 4 + 24) * j;
                        relayout.addView(Btn[i[0]], btParams);
                    }
                    for (int k = 0; k < Btn.length; k++) {
                        // The tag stores the list index, so the click handler can find the period
                        // and its box without capturing the loop variable.
                        Btn[k].setTag(k);
                        Btn[k].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Restores the previously highlighted box before the new one is
                                // marked. This keeps a single highlighted period.
                                if (LastButton != null) {
                                    LastButton.setTextColor(Color.BLACK);
                                    LastButton.setBackground(getResources().getDrawable(R.drawable.btgrod));
                                }
                                int i = (int) v.getTag();
                                HashMap<String, String> hp = lstimedaun.get(i);
                                String sttimeduan = hp.get("ID");
                                // The period is written into the draft at click time: its ID for
                                // the request and its label for display.
                                bmYuYue.setBookingPeriodTime(sttimeduan);
                                bmYuYue.setBookingPeriodTimeDuan(hp.get("Time"));
                                Btn[i].setTextColor(Color.WHITE);
                                Btn[i].setBackground(getResources().getDrawable(R.drawable.btend));
                                LastButton = Btn[i]; //赋值并传递
                            }
                        });
                    }
                    // The period row gets its click listener only here, so it does nothing until
                    // the period list has arrived and message 110 has been handled.
                    Ytimedaun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colocWhite));
                            fpopupWindow.setBackgroundDrawable(dw);
                            fpopupWindow.setFocusable(true);
                            // Dims the activity window to 120/255, about 0.47 alpha, while the
                            // popup is open. poponDismissListener restores it to 1.
                            backgroundAlpha(120 / 255f);
                            Button fok = fview.findViewById(R.id.kong_ok);
                            Button fcancel = fview.findViewById(R.id.kong_btcel);
                            fok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only OK copies the selected label into the row. Cancel just
                                    // closes the popup, and any period already clicked stays in
                                    // bmYuYue and is still sent.
                                    tvtimedaun.setText(bmYuYue.getBookingPeriodTimeDuan());
                                    fpopupWindow.dismiss();
                                }
                            });
                            fcancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fpopupWindow.dismiss();
                                }
                            });
                            fpopupWindow.showAtLocation(Ytimedaun, Gravity.BOTTOM, 0, 0);
                            fpopupWindow.setAnimationStyle(R.style.popupAnimation);
                            // The dismiss listener is set on each opening and covers OK, cancel
                            // and outside taps alike, so the dimming is always undone.
                            fpopupWindow.setOnDismissListener(new poponDismissListener());
                        }
                    });
                }
            }
        };

        // Request codes 2 to 8 for the sub-screens below must match the cases in onActivityResult.
        Ycenten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmAddBookingActivity.this, BmBookingcenterActivity.class);
                BmAddBookingActivity.this.startActivityForResult(intent, 2);
            }
        });
        Yname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmAddBookingActivity.this, BmBookingYYNameActivity.class);
                BmAddBookingActivity.this.startActivityForResult(intent, 3);
            }
        });
        Yphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmAddBookingActivity.this, BmBookingYYPhoneActivity.class);
                BmAddBookingActivity.this.startActivityForResult(intent, 4);
            }
        });
        Yage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmAddBookingActivity.this, BmBookingYYAgeActivity.class);
                BmAddBookingActivity.this.startActivityForResult(intent, 5);
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap within NoDoubleClick's window, so one tap sends one
                // booking.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                PostBooking();
            }
        });
        Ynote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmAddBookingActivity.this, BmBookingNoteActivity.class);
                BmAddBookingActivity.this.startActivityForResult(intent, 6);
            }
        });
        Ycounselorname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmAddBookingActivity.this, BmBookingCounselorNameActivity.class);
                BmAddBookingActivity.this.startActivityForResult(intent, 7);
            }
        });
        Ycounselorphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmAddBookingActivity.this, BmBookingCounselorPhoneActivity.class);
                BmAddBookingActivity.this.startActivityForResult(intent, 8);
            }
        });

        tvbyuyue_other.setOnCheckedChangeListener(this);
        tvbyuyue_self.setOnCheckedChangeListener(this);

        bookingRadioGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Undoes the window dimming applied when the period popup opens.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Prefills from a BmBooking passed as the "booking" extra and hides the self/other row.
     * Without the extra the row stays visible and initBookingInfo has already handled defaults.
     */
    public void Againshow() {
        BmBooking booking = (BmBooking) getIntent().getSerializableExtra("booking");
        if (booking != null) {
            byuyue_person.setVisibility(View.GONE);
            tvname.setText(booking.getBookingName());
            tvphone.setText(booking.getMobilephoneNumber());
            // Any sex other than the localized women string checks the men button. Because the
            // radio listener is not attached yet, the draft's sex is set explicitly further down.
            if (booking.getBookingsex().equals(getString(R.string.women))) {
                rBtnWomen.setChecked(true);
            } else {
                rBtnMen.setChecked(true);
            }
            // Expects a non-null age on the passed booking.
            tvage.setText(booking.getAge().toString());
            // The literal text "null" coming from the booking's fields is treated as an empty
            // value, both on screen and in the draft.
            if (booking.getHealthConsultant().equals("null")) {
                tvcounselorname.setText("");
                bmYuYue.setHealthConsultant("");
            } else {
                tvcounselorname.setText(booking.getHealthConsultant());
                bmYuYue.setHealthConsultant(booking.getHealthConsultant());
            }

            if (booking.getHealthConsultantPhoneNo().equals("null")) {
                tvcounselorphone.setText("");
                bmYuYue.setHealthConsultantPhoneNo("");
            } else {
                tvcounselorphone.setText(booking.getHealthConsultantPhoneNo());
                bmYuYue.setHealthConsultantPhoneNo(booking.getHealthConsultantPhoneNo());
            }
            if (booking.getBookingRemark().equals("null")) {
                tvnote.setText("");
                bmYuYue.setNote("");
            } else {
                tvnote.setText(booking.getBookingRemark());
                bmYuYue.setNote(booking.getBookingRemark());
            }

            bmYuYue.setUserName(booking.getBookingName());
            bmYuYue.setPhoneNo(booking.getMobilephoneNumber());
            bmYuYue.setSex(booking.getBookingsex());
            bmYuYue.setAge(booking.getAge());
        } else {
            byuyue_person.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens leave the draft unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                Bundle bundle = data.getExtras();
                String CenterSetUpID = bundle.getString("CenterSetUpID");
                String CenterSetUpName = bundle.getString("CenterSetUpName");
                tvcenten.setText(CenterSetUpName);
                bmYuYue.setBookingCenter(CenterSetUpID);
                break;
            case 3:
                String YYName = data.getExtras().getString("YYName");
                tvname.setText(YYName);
                bmYuYue.setUserName(YYName);
                break;
            case 4:
                String YYphone = data.getExtras().getString("YYphone");
                tvphone.setText(YYphone);
                bmYuYue.setPhoneNo(YYphone);
                break;
            case 5:
                String YYAge = data.getExtras().getString("YYAge");
                tvage.setText(YYAge);
                // The age screen must return digits. Other text makes Integer.parseInt throw
                // NumberFormatException.
                bmYuYue.setAge(Integer.parseInt(YYAge));
                break;
            case 6:
                String YYNote = data.getExtras().getString("YYNote");
                tvnote.setText(YYNote);
                bmYuYue.setNote(YYNote);
                break;
            case 7:
                String CounselorName = data.getExtras().getString("CounselorName");
                tvcounselorname.setText(CounselorName);
                bmYuYue.setHealthConsultant(CounselorName);
                break;
            case 8:
                String CounselorPhone = data.getExtras().getString("CounselorPhone");
                tvcounselorphone.setText(CounselorPhone);
                bmYuYue.setHealthConsultantPhoneNo(CounselorPhone);
                break;
        }
    }

    void innit() {
        myInfoDAO = new BmMyInfoDAO(this);
        userid = sharedPreferences.getString("phoneNameID", "");
        // bmMyInfo may be null when there is no local record for the id. Every later use checks
        // for null first.
        bmMyInfo = myInfoDAO.findById(userid);
        Ytime = findViewById(R.id.byuyue_time);
        Ytimedaun = findViewById(R.id.byuyue_timedaun);
        Ycenten = findViewById(R.id.byuyue_centdain);
        Yname = findViewById(R.id.byuyue_name);
        Ysex = findViewById(R.id.byuyue_sex);
        Yphone = findViewById(R.id.byuyue_phone);
        Yage = findViewById(R.id.byuyue_age);
        Ynote = findViewById(R.id.byuyue_note);
        Ycounselorname = findViewById(R.id.byuyue_counselor_name);
        Ycounselorphone = findViewById(R.id.byuyue_counselor_phone);
        tvleft = findViewById(R.id.tvleft);
        tvright = findViewById(R.id.tvright);
        tvnote = findViewById(R.id.tvbyuyue_my_note);
        tvtime = findViewById(R.id.tvbyuyue_time);
        tvtimedaun = findViewById(R.id.tvbyuyue_timedaun);
        tvcenten = findViewById(R.id.tvbyuyue_centdain);
        tvname = findViewById(R.id.tvbyuyue_name);
        tvsex = findViewById(R.id.tvbyuyue_sex);
        tvphone = findViewById(R.id.tvbyuyue_phone);
        tvage = findViewById(R.id.tvbyuyue_age);

        tvcounselorname = findViewById(R.id.tvbyuyue_counselor_name);
        tvcounselorphone = findViewById(R.id.tvbyuyue_counselor_phone);
        tvbyuyue_other = findViewById(R.id.tvbyuyue_other);
        tvbyuyue_self = findViewById(R.id.tvbyuyue_self);
        byuyue_person = findViewById(R.id.byuyue_person);
        loadDialog = new LoadDialog(this, true, "");
        bookingRadioGroup = findViewById(R.id.booking_radiogroup);
        rBtnMen = findViewById(R.id.booking_rbtn_man);
        rBtnWomen = findViewById(R.id.booking_rbtn_women);
        yuyue_daiyuyue_name = findViewById(R.id.yuyue_daiyuyue_name);
        yuyue_daiyuyue_phone = findViewById(R.id.yuyue_daiyuyue_phone);
        // Needs the views bound above. It runs before the check-box listeners exist, so it fills
        // the defaults directly.
        initBookingInfo();

    }

    //获取时间段
    public void GettimeDuan() {
        // The same user id used for posting scopes the period list on the server.
        String keyID = sharedPreferences.getString("phoneNameID", "");
        String url = BasUrl.BASURL + "api/Booking/GetBookingPeriodTimeForDropDownList?userId=" + keyID;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> hm = new HashMap<>();
                        String ID = jsonObject.getString("ID");
                        String Time = jsonObject.getString("Time");
                        hm.put("ID", ID);
                        hm.put("Time", Time);
                        // Rows are appended. The list is filled once per activity instance because
                        // this runs only from onCreate.
                        lstimedaun.add(hm);
                    }
                    // Sent only after every row parsed. On a JSONException the message is skipped,
                    // so the popup is never built and the period row stays inert.
                    handler.sendEmptyMessage(110);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error only shows a toast, and the period row then has no
                // popup.
                Toast.makeText(BmAddBookingActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // Uses the application-wide Volley queue.
        BmMyApplication.getQueues().add(jsonArrayRequest);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, not of the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    public void PostBooking() {
        Log.e(TAG, "tvbyuyue_self: " + tvbyuyue_self.isChecked());
        Log.e(TAG, "tvbyuyue_other:" + tvbyuyue_other.isChecked());
        String url = BasUrl.BASURL + "api/Booking/AddBooking";
        // The "for other" check box selects a different endpoint, and the same parameter map is
        // sent to either.
        if (tvbyuyue_other.isChecked()) {
            url = BasUrl.BASURL + "api/Booking/AddBookingForOther";
        }
        HashMap<String, String> hm = new HashMap<>();
        hm.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        hm.put("UserName", bmYuYue.getUserName());
        hm.put("PhoneNo", bmYuYue.getPhoneNo());
        hm.put("Sex", bmYuYue.getSex());
        hm.put("BookingCenter", bmYuYue.getBookingCenter());
        SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");
        String egd = null;
        if (bmYuYue.getBookingDate() != null) {
            egd = sformat.format(bmYuYue.getBookingDate());
        }
        hm.put("BookingDate", egd);
        hm.put("BookingPeriodTime", bmYuYue.getBookingPeriodTime());
        // Age is sent as a decimal string, or as null when it was cleared by switching to booking
        // for another person.
        hm.put("Age", bmYuYue.getAge() == null ? null : "" + bmYuYue.getAge());
        hm.put("HealthConsultant", bmYuYue.getHealthConsultant());
        hm.put("HealthConsultantPhoneNo", bmYuYue.getHealthConsultantPhoneNo());
        hm.put("BookingRemark", bmYuYue.getNote());

        // Checks run in this order: date, period, center, name, sex, phone. Only the first missing
        // one is reported. Age, counselor and note are optional. Name and phone use isEmpty
        // because switching modes sets them to "".
        if (hm.get("BookingDate") == null) {
            Toast.makeText(this, R.string.string_please_select_order_time, Toast.LENGTH_SHORT).show();
        } else if (hm.get("BookingPeriodTime") == null) {
            Toast.makeText(this, R.string.string_please_select_order_time_rang, Toast.LENGTH_SHORT).show();
        } else if (hm.get("BookingCenter") == null) {
            Toast.makeText(this, R.string.string_please_select_order_center, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(hm.get("UserName"))) {
            Toast.makeText(this, R.string.string_please_input_name, Toast.LENGTH_SHORT).show();
        } else if (hm.get("Sex") == null) {
            Toast.makeText(this, R.string.string_please_input_sex, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(hm.get("PhoneNo"))) {
            Toast.makeText(this, R.string.string_please_input_phone, Toast.LENGTH_SHORT).show();
        } else {
            loadDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            // A 50 000 ms timeout, that is 50 seconds, before onFailure is called.
            client.setTimeout(50000);
            RequestParams params = new RequestParams(hm);
            client.post(this, url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {//成功
                    try {
                        // The reply must be a JSON object with a boolean "IsSuccess". On false,
                        // its "ResponseMessage" text is shown.
                        String result = new String(bytes);
                        JSONObject ob = new JSONObject(result);
                        Log.e(TAG, "onSuccess: " + result);
                        boolean IsSuccess = ob.getBoolean("IsSuccess");
                        if (IsSuccess) {
                            Log.e(TAG, "IsSuccess: ");
                            loadDialog.dismiss();
                            // On success the screen just closes without setting a result for the
                            // caller.
                            finish();
                        } else {
                            loadDialog.dismiss();
                            Log.e(TAG, "IsSuccess: falese ");
                            Toast.makeText(BmAddBookingActivity.this, ob.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not the expected JSON still closes the loading dialog,
                        // but the user sees no message.
                        loadDialog.dismiss();
                        e.printStackTrace();
                        Log.d(TAG, "JSONException: e " + e);
                    }
                }


                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {//失败
                    // The dialog shown before posting is dismissed on every path: success,
                    // refusal, bad JSON and failure.
                    loadDialog.dismiss();
                    Log.d(TAG, "onFailure: false " + throwable);
                    Toast.makeText(BmAddBookingActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two check boxes act like radio buttons. Checking one unchecks the other, and the
        // checked one is made unclickable so it can only be cleared by checking the other.
        switch (buttonView.getId()) {
            case R.id.tvbyuyue_other:
                if (isChecked) {
                    tvbyuyue_self.setChecked(false);
                    tvbyuyue_self.setClickable(true);
                    tvbyuyue_other.setClickable(false);
                    // Booking for someone else: the current user's own name and phone go into the
                    // counselor fields, and the person's name, phone and age are cleared to be
                    // entered by hand.
                    if (bmMyInfo != null) {
                        tvcounselorname.setText("" + bmMyInfo.getName());
                        tvcounselorphone.setText("" + bmMyInfo.getPhoneNO());
                        bmYuYue.setHealthConsultant(bmMyInfo.getName());
                        bmYuYue.setHealthConsultantPhoneNo(bmMyInfo.getPhoneNO());
                    }
                    yuyue_daiyuyue_name.setText(R.string.string_order_for_other);//代预约人名字
                    yuyue_daiyuyue_phone.setText(R.string.string_order_for_other_phone);//代预约人手机号

                    tvname.setText("");
                    tvphone.setText("");
                    tvage.setText("");
                    bmYuYue.setUserName("");
                    // A null age makes PostBooking send a null Age parameter.
                    bmYuYue.setAge(null);
                    bmYuYue.setPhoneNo("");
                }
                break;
            case R.id.tvbyuyue_self:
                // Booking for oneself: name, phone and age come from the local record and the
                // counselor fields are cleared. Sex is left as it is.
                if (isChecked) {
                    tvbyuyue_other.setChecked(false);
                    tvbyuyue_other.setClickable(true);
                    tvbyuyue_self.setClickable(false);
                    if (bmMyInfo != null) {
                        tvname.setText("" + bmMyInfo.getName());
                        tvphone.setText("" + bmMyInfo.getPhoneNO());
                        // Expects the stored record to have a non-null birthday.
                        tvage.setText("" + processAge(bmMyInfo.getBirthday()));
                        bmYuYue.setUserName("" + bmMyInfo.getName());
                        bmYuYue.setAge(processAge(bmMyInfo.getBirthday()));
                        bmYuYue.setPhoneNo(bmMyInfo.getPhoneNO());
                    }
                    yuyue_daiyuyue_name.setText(R.string.counselor_name);
                    yuyue_daiyuyue_phone.setText(R.string.counselor_phoneNum);

                    tvcounselorname.setText("");
                    tvcounselorphone.setText("");
                    bmYuYue.setHealthConsultant("");
                    bmYuYue.setHealthConsultantPhoneNo("");


                }
                break;
        }

    }

    /**
     * @param date 生日
     * @return 年龄
     */
    private int processAge(Date date) {
        // Age in completed years: the difference of the four-digit years, minus one if this year's
        // birthday has not yet come.
        int age = 0;
        DateFormat dateFormat = new SimpleDateFormat("yyyy");
        String birtyDay = dateFormat.format(date);
        String nowDay = dateFormat.format(System.currentTimeMillis());
        if (!TextUtils.isEmpty(birtyDay) && !TextUtils.isEmpty(nowDay)) {
            age = Integer.parseInt(nowDay) - Integer.parseInt(birtyDay);
            DateFormat monthDay = new SimpleDateFormat("MMdd");
            // Zero-padded "MMdd" strings compare correctly as text. Today "0310" against a
            // birthday "0815" is negative, so a 34-year difference gives 33. On the birthday
            // itself the comparison is 0 and no year is removed.
            if (monthDay.format(System.currentTimeMillis()).compareTo(monthDay.format(date)) < 0) {
                age--;
            }
        }
        return age;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the localized men or women string, which Againshow compares against the same
        // women resource.
        switch (checkedId) {
            case R.id.booking_rbtn_man:
                bmYuYue.setSex(getString(R.string.men));
                break;
            case R.id.booking_rbtn_women:
                bmYuYue.setSex(getString(R.string.women));
                break;
            default:
                break;
        }
    }

    /**
     * Fills the draft from the local record when the screen opens without extras and the self box
     * starts checked in the layout.
     */
    private void initBookingInfo() {
        Bundle bundle = getIntent().getExtras();
        // Any extras at all skip the defaults, not only a "booking" extra.
        if (null != bundle) {
            return;
        }

        // The self box's initial state comes from the layout, since no listener is attached yet
        // when this runs.
        if (tvbyuyue_self.isChecked()) {
            if (bmMyInfo != null) {
                tvname.setText("" + bmMyInfo.getName());
                tvphone.setText("" + bmMyInfo.getPhoneNO());
                tvage.setText("" + processAge(bmMyInfo.getBirthday()));
                bmYuYue.setUserName("" + bmMyInfo.getName());
                bmYuYue.setAge(processAge(bmMyInfo.getBirthday()));
                bmYuYue.setSex(getString(R.string.men));
                bmYuYue.setPhoneNo(bmMyInfo.getPhoneNO());
            }
        }


    }
}
