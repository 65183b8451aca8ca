/*
 * Shows whether a MIUI account is bound, judging by the "apptoken" entry in the "phoneNameID"
 * preferences, and lets the user bind or unbind it. ApptokenYesOrNo reads that entry into apptoken
 * and fills the labels, and the row's click handler uses apptoken to choose a path. Binding opens
 * WebViewActivity for a result. The returned URL goes to RunAndSleepData, and if a token is then
 * stored, the binding date is saved and run and sleep data for the last seven days are requested.
 * Unbinding removes the three stored keys and refreshes the labels.
 */
package com.example.biomobie.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.WebViewActivity;
import com.example.biomobie.movement_data.RunAndSleepData;
import com.example.biomobie.myutils.dialog.MyAlertDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BmBindingMIUIActivity extends BasActivity {
    private TextView tvback, tvmiuiuser, tvbindingdate, tvtype, tvspace;
    private LinearLayout linspace;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Gives year-month-day strings with zero-padded month and day, used both for the saved binding
     * date and for the query range.
     */
    private SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cached copy of the stored token that the click handler checks, so ApptokenYesOrNo must run
     * again after every change to the preferences.
     */
    private String apptoken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindingmiui_layout);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        // Must run before ApptokenYesOrNo, which writes to the views found here, and before any
        // path that uses the editor it creates.
        InitUI();
        ApptokenYesOrNo();
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no token the tap starts binding; with one it asks for confirmation and
                // unbinds only if the user presses OK.
                if (apptoken == null || apptoken.equals("")) {
                    BindingMIUI();
                } else {
                    MyAlertDialog dialog = new MyAlertDialog(BmBindingMIUIActivity.this, R.style.Theme_dialog);
                    dialog.show();
                    dialog.setMessage(getString(R.string.string_sure_bind_miui_accout));
                    dialog.setOKClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UnBindingMIUI();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void InitUI() {
        // The editor is kept in a field because UnBindingMIUI and onActivityResult both write
        // through it.
        editor = sharedPreferences.edit();
        tvback = (TextView) findViewById(R.id.back);
        tvmiuiuser = (TextView) findViewById(R.id.binding_miuiuser);
        tvbindingdate = (TextView) findViewById(R.id.binding_miuidate);
        tvtype = (TextView) findViewById(R.id.binding_miuiType);
        tvspace = (TextView) findViewById(R.id.tvspace);
        linspace = (LinearLayout) findViewById(R.id.linspace);
    }

    public void ApptokenYesOrNo() {
        // The default "" means a missing key leads to the unbound branch.
        apptoken = sharedPreferences.getString("apptoken", "");
        if (apptoken == null || apptoken.equals("")) {
            tvspace.setText(getString(R.string.bind_miui_account));
            tvbindingdate.setText("");
            tvmiuiuser.setText("");
            tvtype.setText(R.string.string_unbind);
        } else {
            tvspace.setText(R.string.string_unbind_miui);
            tvbindingdate.setText(sharedPreferences.getString("MiUiDate", ""));
            tvtype.setText(R.string.string_have_bind);
            // Every "userId=" becomes a space, so a stored "userId=123" is shown as " 123".
            String smuser = sharedPreferences.getString("Muserid", "").replace("userId=", " ");
            tvmiuiuser.setText(smuser);
        }
    }

    public void BindingMIUI() {
        Intent in = new Intent();
        in.setClass(BmBindingMIUIActivity.this, WebViewActivity.class);
        // Request code 2 is the value onActivityResult checks before reading the returned URL.
        startActivityForResult(in, 2);
    }

    public void UnBindingMIUI() {
        editor.remove("apptoken");
        editor.remove("Muserid");
        editor.remove("MiUiDate");
        // commit writes synchronously, so the re-read in ApptokenYesOrNo sees the keys gone and
        // resets apptoken to "".
        editor.commit();
        ApptokenYesOrNo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // A RESULT_OK without an Intent is ignored, leaving the screen unchanged.
                if(data == null) return;
                Bundle bundle = data.getExtras();
                String URL = bundle.getString("URL");
                RunAndSleepData runAndSleepData = new RunAndSleepData(BmBindingMIUIActivity.this);
                Log.e("onActivityResult", "onActivityResult: " + URL);
                // The token is looked for in the preferences after this call rather than taken
                // from a return value.
                runAndSleepData.GetTOken(URL);
                // Only a non-empty stored token leads on to saving the date and loading data;
                // otherwise the screen keeps showing the unbound state.
                if (sharedPreferences.getString("apptoken", "") != null && !sharedPreferences.getString("apptoken", "").equals("")) {
                    Date thisdate = new Date();
                    String sdate = sformat.format(thisdate);
                    Calendar rightNow = Calendar.getInstance();
                    rightNow.setTime(new Date());
                    // Going back six days makes an inclusive seven-day window: on day 10 of a
                    // month, reStr is day 4 and sdate is day 10.
                    rightNow.add(Calendar.DAY_OF_YEAR, -6);
                    Date dt1 = rightNow.getTime();
                    String reStr = sformat.format(dt1);
                    // This is the date ApptokenYesOrNo later shows as the binding date.
                    editor.putString("MiUiDate", sdate);
                    editor.commit();
                    runAndSleepData.GetRundata(sharedPreferences.getString("Muserid", ""), sharedPreferences.getString("apptoken", ""), reStr, sdate);
                    runAndSleepData.GetSleepdata(sharedPreferences.getString("Muserid", ""), sharedPreferences.getString("apptoken", ""), reStr, sdate);
                    // Re-reads the preferences so the labels and apptoken reflect the new binding.
                    ApptokenYesOrNo();
                }
            }
        }
    }

    /**
     * Parses sDate with pattern sStr, adds iDate units of the Calendar field iCal and formats the
     * result with the same pattern. For example, "yyyy-MM-dd" with DAY_OF_MONTH and 1 gives the
     * next day, rolling into the next month when needed. If parsing fails, only the stack trace is
     * printed.
     */
    public String getNextDate(String sDate, int iDate, int iCal, String sStr) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(sStr);
        Date date = null;
        try {
            date = formatter.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        calendar.add(iCal, iDate);
        String dateString = formatter.format(calendar.getTime());
        return dateString;
    }
}
