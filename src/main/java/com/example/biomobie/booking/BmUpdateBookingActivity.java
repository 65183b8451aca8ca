/*
 * Edits an existing booking that arrives as the "booking" intent extra, then posts the edited
 * booking back to the server. onCreate binds the views, starts the period-list request, cleans the
 * booking's text fields, shows its values and attaches the editors. The booking object is the
 * shared state: the date picker, the period popup, the sex radio group and the sub-screens handled
 * in onActivityResult each write into it. UpdateBooking later reads every field from it. The
 * period row only opens its popup after GettimeDuan has filled lstimedaun and sent message 110 to
 * the handler.
 */
package com.example.biomobie.booking;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.pickview.Util;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmBooking;
import com.lvfq.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the radio group listener so the sex choice is written straight into the booking
 * through onCheckedChanged.
 */
public class BmUpdateBookingActivity extends BasActivity implements RadioGroup.OnCheckedChangeListener{
    /**
     * Clickable rows; each one opens the editor for one booking field, and the person row is
     * hidden in innit.
     */
    private RelativeLayout Ytime, Ytimedaun, Ycenten, Ynote, Yname, Ysex, Yphone, Yage,byuyue_person,Ycounselorname,Ycounselorphone;
    private SharedPreferences sharedPreferences;
    /**
     * Period button that is highlighted now, kept so its style can be reset when another period is
     * tapped.
     */
    private Button LastButton;
    /**
     * Receives message 110 once the period list is loaded; it is assigned later in onCreate than
     * the request starts, but the response is delivered after onCreate returns.
     */
    private Handler handler;
    private LayoutInflater inflater;
    private TextView tvnote, tvtime, tvtimedaun, tvcenten, tvname, tvsex, tvphone, tvage, tvleft,tvright,tvtitle,tvcounselorname,tvcounselorphone;
    /**
     * Period options from the server, each map holding "ID" and "Time"; a list index equals the id
     * and tag of the matching popup button.
     */
    private List<HashMap<String, String>> lstimedaun = new ArrayList<>();
    private LoadDialog loadDialog;
    /**
     * The booking being edited; every editor mutates it in place and UpdateBooking serialises it.
     */
    private BmBooking booking;
    private RadioGroup updataRadioGroup;
    private RadioButton rBtnSexMen, rBtnSexWomen;
    private String newsex;

    private static final String TAG="UpdateBookingTAG";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same preferences file stores the user id under the key "phoneNameID", which both
        // server requests send.
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);


        // The layout must be set before innit looks up the views.
        setContentView(R.layout.booking_yuyue_layout);
        innit();
        GettimeDuan();
        booking = (BmBooking) getIntent().getSerializableExtra("booking");
        // A missing value from the server arrives as the literal string "null", so these three
        // fields become empty text before they are shown, passed to editor screens or sent back.
        if (booking.getBookingRemark().equals("null")){
            booking.setBookingRemark("");
        }
        if (booking.getHealthConsultant().equals("null")){
            booking.setHealthConsultant("");
        }
        if (booking.getHealthConsultantPhoneNo().equals("null")){
            booking.setHealthConsultantPhoneNo("");
        }
        try {
            tvtitle.setText(getString(R.string.change_order));
            inflater = LayoutInflater.from(this);
            // The date label is filled only when the booking carries a date, shown as yyyy-MM-dd,
            // for example 2024-03-05.
            if (booking.getBookingDate() != null) {
                SimpleDateFormat fs = new SimpleDateFormat("yyyy-MM-dd");
                String sdate = fs.format(booking.getBookingDate());
                tvtime.setText(sdate);
            }
            tvtimedaun.setText(booking.getBookingperiodtimes());
            tvcenten.setText(booking.getCenterTypeName());
            Log.e(TAG, "onCreate: "+booking.getBookingsex() );
            // Only the localized women label checks the women button; any other value checks men.
            // The group listener is attached only at the end of onCreate, so this setChecked does
            // not overwrite the booking's stored sex.
            if (booking.getBookingsex().equals(getString(R.string.women))) {
                rBtnSexWomen.setChecked(true);
                Log.e(TAG, "onCreate:women "+booking.getBookingsex() );
            } else {
                rBtnSexMen.setChecked(true);
            }
            tvname.setText(booking.getBookingName());
            tvphone.setText(booking.getMobilephoneNumber());
            if (booking.getAge() != null) {
                tvage.setText(booking.getAge().toString());
            }
            if (!booking.getBookingRemark().equals("null"))
                tvnote.setText(booking.getBookingRemark());
            if (!booking.getHealthConsultant().equals("null"))
                tvcounselorname.setText(booking.getHealthConsultant());
            if (!booking.getHealthConsultantPhoneNo().equals("null"))
                tvcounselorphone.setText(booking.getHealthConsultantPhoneNo());


        } catch (Exception e) {
            e.printStackTrace();
        }

        Ytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
                String format = "yyyy-MM-dd";
                // The picker returns its date as text in the same yyyy-MM-dd pattern. If parsing
                // fails, ndate stays null and the booking date becomes null while the label still
                // shows the picked text.
                Util.alertTimerPicker(BmUpdateBookingActivity.this, type, format, new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
                        Date ndate = null;
                        try {
                            ndate = sm.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        tvtime.setText(date);

                        booking.setBookingDate(ndate);
                    }
                });
            }
        });
        // The no-argument Handler is bound to the main thread's looper, so the popup is built on
        // the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 110: the period list has been loaded
                if (msg.what == 110) {
                    // One popup view and window are created per message and reused on every open.
                    final View fview = inflater.inflate(R.layout.booking_times, null);
                    final PopupWindow fpopupWindow = new PopupWindow(fview, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    Ytimedaun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RelativeLayout relayout = fview.findViewById(R.id.kong_relayout);
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int width = dm.widthPixels;
                            int heightPixels = dm.heightPixels;
                            // The buttons are rebuilt on each open. A button left from an earlier
                            // open with id i is removed first, so reopening does not stack
                            // duplicates.
                            final RadioButton[] Btn = new RadioButton[lstimedaun.size()];
                            int j = -1;
                            for (int i = 0; i < lstimedaun.size(); i++) {
                                View oldBtn = relayout.findViewById(i);
                                if (oldBtn != null) relayout.removeView(oldBtn);
                                Btn[i] = new RadioButton(BmUpdateBookingActivity.this);
                                Btn[i].setId(i);
                                HashMap<String, String> timedaunhp = lstimedaun.get(i);
                                Btn[i].setButtonDrawable(R.color.no);
                                Btn[i].setText(timedaunhp.get("Time"));
                                Btn[i].setGravity(Gravity.CENTER);
                                Btn[i].setBackground(getResources().getDrawable(R.drawable.btgrod));
                                // The option whose text equals the booking's current period label
                                // starts highlighted and becomes LastButton.
                                if (Btn[i].getText().toString().equals(booking.getBookingperiodtimes())) {
                                    LastButton = Btn[i];
                                    Btn[i].setTextColor(0xffffffff);
                                    Btn[i].setBackground(getResources().getDrawable(R.drawable.btend));
                                } else {
                                    Btn[i].setTextColor(0xff000000);
                                    Btn[i].setBackground(getResources().getDrawable(R.drawable.btgrod));
                                }

                                // three buttons per row
                                RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams((width - 50) / 3, (width - 50) / 3 / 4 + 12);
                                // j is the row index; it rises at indexes 0, 3, 6 and so on, so
                                // the first row is 0.
                                if (i % 3 == 0) {
                                    j++;
                                }
                                // Columns sit at x = 12, 375 and 738 on a 1080-pixel screen. Rows
                                // sit at y = 97 + 109 * j, from the top-margin formula below.
                                btParams.leftMargin = ((width - 50) / 3 + 20) * (i % 3) + 12;
                                btParams.rightMargin = 12;
                                btParams.topMargin = (width - 50) / 3 / 4 + 12 + ((width - 50) / 3 / 4 + 24) * j;
                                relayout.addView(Btn[i], btParams);
                            }
                            for (int k = 0; k < Btn.length; k++) {

                                // The tag stores the index so the shared click code can find both
                                // the button and its lstimedaun entry.
                                Btn[k].setTag(k);

                                Btn[k].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The earlier highlight is cleared before the tapped
                                        // button is highlighted, so only one period looks
                                        // selected.
                                        if (LastButton != null) {
                                            LastButton.setTextColor(0xff000000);
                                            LastButton.setBackground(getResources().getDrawable(R.drawable.btgrod));
                                        }
                                        int i = (Integer) v.getTag();
                                        Btn[i].setTextColor(0xffffffff);
                                        HashMap<String, String> hp = lstimedaun.get(i);
                                        // The period ID goes into BookingPeriodTime, which is sent
                                        // to the server; the Time text goes into the label field.
                                        // Both are written on tap, so Cancel closes the popup
                                        // without undoing the choice.
                                        String sttimeduan = hp.get("ID");
                                        booking.setBookingPeriodTime(sttimeduan);
                                        booking.setBookingperiodtimes(hp.get("Time"));
                                        Btn[i].setTextColor(0xffffffff);
                                        Btn[i].setBackground(getResources().getDrawable(R.drawable.btend));
                                        LastButton = Btn[i];
                                    }
                                });
                            }
                            // The popup gets a white background and focus before it is shown.
                            ColorDrawable dw = new ColorDrawable(0xffffffff);
                            fpopupWindow.setBackgroundDrawable(dw);
                            fpopupWindow.setFocusable(true);
                            // Dims the activity window to 120/255, about 0.47 alpha.
                            // poponDismissListener restores it whenever the popup closes, through
                            // OK, Cancel or otherwise.
                            backgroundAlpha(120 / 255f);
                            final Button fok = fview.findViewById(R.id.kong_ok);
                            final Button fcancel = fview.findViewById(R.id.kong_btcel);
                            fok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // OK only copies the chosen period label into the row text;
                                    // the booking was already changed when a button was tapped.
                                    tvtimedaun.setText(booking.getBookingperiodtimes());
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
                            fpopupWindow.setOnDismissListener(new poponDismissListener());
                        }
                    });

                }
            }
        };
        // Each sub-screen is started with its own request code, 2 to 8, which onActivityResult
        // matches to put the result back into the booking.
        Ycenten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmUpdateBookingActivity.this, BmBookingUpcenterActivity.class);
                // The current center name is passed in, but the center that comes back is stored
                // by ID in case 2.
                intent.putExtra("CenterTypeName", booking.getCenterTypeName());
                startActivityForResult(intent, 2);
            }
        });
        Yname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmUpdateBookingActivity.this, BmBookingUpYYNameActivity.class);
                intent.putExtra("Name", booking.getBookingName());
                startActivityForResult(intent, 3);
            }
        });
        Yphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmUpdateBookingActivity.this, BmBookingUpYYPhoneActivity.class);
                intent.putExtra("phone",booking.getMobilephoneNumber());
                startActivityForResult(intent, 4);
            }
        });
        Yage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmUpdateBookingActivity.this, BmBookingUPYYAgeActivity.class);
                // The age is passed as text, and case 5 parses the returned text back to a number.
                intent.putExtra("age",booking.getAge().toString());
                startActivityForResult(intent, 5);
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
                UpdateBooking();
            }
        });
        Ynote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmUpdateBookingActivity.this, BmBookingUpNoteActivity.class);
                intent.putExtra("Remark", booking.getBookingRemark());
                startActivityForResult(intent, 6);
            }
        });
        Ycounselorname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmUpdateBookingActivity.this, BmBookingUPCounselorNameActivity.class);
                intent.putExtra("HealthConsultant",booking.getHealthConsultant());
                startActivityForResult(intent, 7);
            }
        });
        Ycounselorphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmUpdateBookingActivity.this, BmBookingUPCounselorPhoneActivity.class);
                intent.putExtra("HealthConsultantPhoneNo",booking.getHealthConsultantPhoneNo());
                startActivityForResult(intent, 8);
            }
        });
        updataRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change anything; a cancelled sub-screen leaves the label and the
        // booking as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Bundle bundle = data.getExtras();
                    // The center name is only shown; the booking keeps the center ID, which
                    // UpdateBooking sends as BookingCenter.
                    String CenterSetUpID = bundle.getString("CenterSetUpID");
                    String CenterSetUpName = bundle.getString("CenterSetUpName");
                    tvcenten.setText(CenterSetUpName);
                    booking.setBookingCenter(CenterSetUpID);
                    break;
                case 3:
                    String YYName = data.getExtras().getString("YYName");
                    tvname.setText(YYName);
                    booking.setBookingName(YYName);
                    break;
                case 4:
                    String YYphone = data.getExtras().getString("YYphone");
                    tvphone.setText(YYphone);
                    booking.setMobilephoneNumber(YYphone);
                    break;
                case 5:
                    String YYAge = data.getExtras().getString("YYAge");
                    tvage.setText(YYAge);
                    // The age editor's text is converted to an Integer, since the booking stores
                    // the age as a number and UpdateBooking turns it back into a string.
                    booking.setAge(Integer.parseInt(YYAge));
                    break;
                case 6:
                    String YYNote = data.getExtras().getString("YYNote");
                    tvnote.setText(YYNote);
                    booking.setBookingRemark(YYNote);
                    break;
                case 7:
                    String CounselorName = data.getExtras().getString("CounselorName");
                    tvcounselorname.setText(CounselorName);
                    booking.setHealthConsultant(CounselorName);
                    break;
                case 8:
                    String CounselorPhone = data.getExtras().getString("CounselorPhone");
                    tvcounselorphone.setText(CounselorPhone);
                    booking.setHealthConsultantPhoneNo(CounselorPhone);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the localized label, not the button id. onCreate compares against the same women
        // label, and UpdateBooking sends it as Sex.
        switch (checkedId) {
            case R.id.booking_rbtn_man:
                booking.setBookingsex(getString(R.string.men));
                break;
            case R.id.booking_rbtn_women:
                booking.setBookingsex(getString(R.string.women));
                break;
        }
    }

    /**
     * Binds all views once, so it must run after setContentView and before onCreate reads any of
     * these fields.
     */
    void innit() {

        Ytime = findViewById(R.id.byuyue_time);
        Ytimedaun = findViewById(R.id.byuyue_timedaun);
        Ycenten = findViewById(R.id.byuyue_centdain);
        Ynote = findViewById(R.id.byuyue_note);
        Yname = findViewById(R.id.byuyue_name);
        Ysex = findViewById(R.id.byuyue_sex);
        Yphone = findViewById(R.id.byuyue_phone);
        Yage = findViewById(R.id.byuyue_age);
        Ycounselorname=findViewById(R.id.byuyue_counselor_name);
        Ycounselorphone=findViewById(R.id.byuyue_counselor_phone);
        tvnote = findViewById(R.id.tvbyuyue_my_note);
        tvleft = findViewById(R.id.tvleft);
        tvright=findViewById(R.id.tvright);
        tvtitle = findViewById(R.id.centtitle);

        tvtime = findViewById(R.id.tvbyuyue_time);
        tvtimedaun = findViewById(R.id.tvbyuyue_timedaun);
        tvcenten = findViewById(R.id.tvbyuyue_centdain);
        tvname = findViewById(R.id.tvbyuyue_name);
        tvsex = findViewById(R.id.tvbyuyue_sex);
        tvphone = findViewById(R.id.tvbyuyue_phone);
        tvage = findViewById(R.id.tvbyuyue_age);
        tvcounselorname=findViewById(R.id.tvbyuyue_counselor_name);
        tvcounselorphone=findViewById(R.id.tvbyuyue_counselor_phone);

        byuyue_person = findViewById(R.id.byuyue_person);
        // The booking-person row is hidden on this edit screen.
        byuyue_person.setVisibility(View.GONE);
        // One loading dialog is shared, shown by UpdateBooking and dismissed in both of its
        // callbacks.
        loadDialog = new LoadDialog(this,true,"");

        updataRadioGroup = findViewById(R.id.booking_radiogroup);
        rBtnSexMen = findViewById(R.id.booking_rbtn_man);
        rBtnSexWomen = findViewById(R.id.booking_rbtn_women);


    }

    /**
     * Fetches the period choices for the stored user id. The JSON array of objects with ID and
     * Time is appended to lstimedaun.
     */
    public void GettimeDuan() {
        String url = BasUrl.BASURL + "api/Booking/GetBookingPeriodTimeForDropDownList?userId=" + sharedPreferences.getString("phoneNameID", "");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {

                try {
                    // Entries are appended without clearing, so the list depends on this request
                    // being made once from onCreate.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> hm = new HashMap<>();
                        String ID = jsonObject.getString("ID");
                        String Time = jsonObject.getString("Time");
                        hm.put("ID", ID);
                        hm.put("Time", Time);
                        lstimedaun.add(hm);
                    }
                    // The message is sent only after every entry parsed. A JSONException on any
                    // element leaves a partial list and no message, so the period row stays inert.
                    handler.sendEmptyMessage(110);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only shows a toast; nothing retries it.
                Toast.makeText(BmUpdateBookingActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // The request goes on the application-wide Volley queue, which delivers callbacks on the
        // main thread.
        BmMyApplication.getQueues().add(jsonArrayRequest);
    }

    /**
     * Restores full window opacity when the period popup closes, undoing the dimming from
     * backgroundAlpha(120 / 255f).
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Changes the alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Sends every booking field as a JSON string value, including Age and the date. The date uses
     * the same yyyy-MM-dd pattern as the picker.
     */
    public void UpdateBooking() {
        String url = BasUrl.BASURL + "api/Booking/UpdateBooking";

        HashMap<String, String> hashMap = new HashMap<>();
        // UserId comes from preferences, not from the booking, matching the period request.
        hashMap.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        hashMap.put("BookingId", booking.getBookingID());
        hashMap.put("UserName", booking.getBookingName());
        hashMap.put("PhoneNo", booking.getMobilephoneNumber());
        hashMap.put("Sex", booking.getBookingsex());
        hashMap.put("BookingCenter", booking.getBookingCenter());
        SimpleDateFormat fs = new SimpleDateFormat("yyyy-MM-dd");
        String sdate = fs.format(booking.getBookingDate());
        hashMap.put("BookingDate", sdate);
        // The period ID chosen in the popup is sent here, not the Time label shown on screen.
        hashMap.put("BookingPeriodTime", booking.getBookingPeriodTime());
        hashMap.put("BookingRemark", booking.getBookingRemark());
        hashMap.put("Age", booking.getAge().toString());
        hashMap.put("HealthConsultant", booking.getHealthConsultant());
        hashMap.put("HealthConsultantPhoneNo",booking.getHealthConsultantPhoneNo());
        JSONObject object = new JSONObject(hashMap);
        Log.e(TAG, "UpdateBooking: "+object.toString() );
        // The dialog is shown before the request is queued and dismissed first thing in both
        // callbacks.
        loadDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                loadDialog.dismiss();
                try {
                    // On success the server's message is shown and the screen closes. On failure
                    // the message is shown and the edits stay on screen to change and send again.
                    if (jsonObject.getBoolean("IsSuccess")){
                        Toast.makeText(BmUpdateBookingActivity.this,jsonObject.getString("ResponseMessage"),Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(BmUpdateBookingActivity.this,jsonObject.getString("ResponseMessage"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP error dismisses the dialog and shows the generic failure
                // toast, keeping the user's edits.
                loadDialog.dismiss();
                Toast.makeText(BmUpdateBookingActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

}
