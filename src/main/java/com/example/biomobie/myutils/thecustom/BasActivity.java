/*
 * Base activity that screens extend. On creation it asks for external storage write access if that
 * is missing, registers itself with ActivityCollector, makes the status bar translucent, applies a
 * font-size theme from saved preferences and hides the soft keyboard on touches. It also runs at
 * most one eight-minute countdown that reports each second and the end to a CounterTime callback.
 * exit() finishes every collected activity before ending the process.
 */
package com.example.biomobie.myutils.thecustom;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.example.biomobie.R;
import com.example.biomobie.fragmentview.BmHomeNewEquipmentFragment;

public class BasActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    public static String showText="";
    protected BmMyApplication application;
    private TimeCounter counter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BasActivity",getClass().getSimpleName());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("BasActivity", "onCreate: " );
            // Request code 10 identifies this request in the permission result callback; creation
            // continues without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        } else {
            Log.e("BasActivity", "11111111111111111111111111111: " );
        }
        ActivityCollector.AddActivity(this);
        BmChTitleBAR.NOBAR(getWindow());
        // Must be assigned before showFontSize, which reads from it.
        sharedPreferences=getSharedPreferences("phoneNameID",MODE_PRIVATE);
        showFontSize();
        // Any touch that reaches the window's root view hides the soft keyboard; returning false
        // leaves the event unconsumed.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the push SDK.
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        showFontSize();
    }

    /**
     * Stored value "1" selects the big style and "3" the small one; anything else, including a
     * missing key read as "", selects the middle style.
     */
    public void showFontSize(){
        String size = sharedPreferences.getString("fontsize","");
        if (size.equals("1")){
            setTheme(R.style.bigsize);
        }else if(size.equals("3")){
            setTheme(R.style.smallsize);
        }else{
            setTheme(R.style.midsize);
        }
    }

    public void exit() {
        ActivityCollector.FinishAll();
        System.exit(0);
    }

    public void CountDown(BmHomeNewEquipmentFragment.CounterTime counterTime){
        try {
            if (counter != null){ counter.cancel(); }
        } catch (NullPointerException e) {}
        // Any running counter was cancelled just above, so only one countdown per activity reports
        // to a callback at a time; 8 * 60 * 1000 = 480000 ms in total, ticking every 1000 ms.
        counter = new TimeCounter(8 * 60 * 1000, 1000, counterTime);
        counter.start();
    }

    public void CancleCountTime(){
        try {
            if (counter != null){
                counter.cancel();
                // Cleared so a later CountDown call starts a new counter.
                counter=null;
            }
        } catch (NullPointerException e){}
    }

    class TimeCounter extends CountDownTimer {

        private BmHomeNewEquipmentFragment.CounterTime counterTime;

        public TimeCounter(long millisInFuture, long countDownInterval, BmHomeNewEquipmentFragment.CounterTime counterTime) {
            super(millisInFuture, countDownInterval);
            this.counterTime = counterTime;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reports whole seconds left, truncated: 479600 ms becomes 479.
            counterTime.tick(millisUntilFinished/1000);
        }

        @Override
        public void onFinish() {
            counterTime.finish();
        }
    }
}
