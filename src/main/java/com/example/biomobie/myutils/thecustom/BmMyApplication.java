/*
 * Creates process-wide objects in onCreate: the application Context and a Volley RequestQueue,
 * both kept in static fields, and a location client. The client's listener writes the country into
 * mLocationResult when that view is set. The static getters return null until onCreate has run.
 */
package com.example.biomobie.myutils.thecustom;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 全局Application：提供全局Context、Volley请求队列和定位客户端
 */
public class BmMyApplication extends Application {

    private static Context context;
    private static RequestQueue queues;

    /**
     * Created with its listener attached but not started here.
     */
    public LocationClient mLocationClient;
    //定位结果显示在此控件上(由定位界面设置)
    public TextView mLocationResult;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        queues = Volley.newRequestQueue(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is an inner class, so it reads mLocationResult from this Application
        // instance.
        mLocationClient.registerLocationListener(new MyLocationListener());
    }

    public static Context getContext() {
        return context;
    }

    public static RequestQueue getQueues() {
        return queues;
    }

    /**
     * 定位回调：把所在国家名称写入定位界面的输入框
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips the update when no view is attached or the result has no country.
            if (mLocationResult != null && location.getCountry() != null) {
                mLocationResult.setText(location.getCountry());
            }
        }
    }
}
