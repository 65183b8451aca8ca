/*
 * Pulls daily step and sleep records from a remote service at BasUrl.MIURL, stores each record in
 * the local database and forwards it to a second server at BasUrl.BASURL. GetTOken first splits a
 * credential string into a user segment and a token segment and saves them in the "phoneNameID"
 * preferences file. Callers pass those segments and a date range to GetRundata or GetSleepdata.
 * Each returned entry is tagged with the local user id from the same preferences, inserted or
 * updated by id and date, then posted through AddRunData or AddSleepData on the shared Volley
 * queue.
 */
package com.example.biomobie.movement_data;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.IRunDAO;
import com.example.biomobie.dao.ISleepDAO;
import com.example.biomobie.dao.RunDataDAO;
import com.example.biomobie.dao.SleepDataDAO;
import com.example.biomobie.myutils.dialog.DistanceloginDialog;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmRunDataClass;
import com.example.biomobie.po.BmSleepDataClass;
import com.example.biomobie.utils.DateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunAndSleepData {
    private IRunDAO runDAO;
    private ISleepDAO sleepDAO;
    /**
     * Kept as an Activity rather than a plain Context because the token-expiry branches build a
     * DistanceloginDialog on it.
     */
    private Activity context;
    /**
     * Built with fixNoHttpResponseException off and the default ports 80 for HTTP and 443 for
     * HTTPS. All fetches in this class go through this client.
     */
    private AsyncHttpClient asyncHttpClient ;
    private SharedPreferences sharedPreferences;//存储本地数据
    /**
     * Shared by GetTOken and the expiry branches. Each of them calls commit(), which writes to
     * disk synchronously before returning.
     */
    private SharedPreferences.Editor editor;//对象编辑器SharedPreferences,可以使用它来SharedPreferences文件中存取数据
    /**
     * Sent as the appId query parameter on every fetch URL built below.
     */
    private final String appID = "YOUR_MI_APP_ID";//米运动APPID
    private RunDataCallBack runDataCallBack;
    private SleepDataCallBack sleepDataCallBack;


    public RunAndSleepData(Activity context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        runDAO = new RunDataDAO(context);
        sleepDAO = new SleepDataDAO(context);
        editor = sharedPreferences.edit();
    }

    /**
     * 获取到token
     * @param url 含有用户访问信息的url
     */
    public void GetTOken(String url){
        // Only the second and third '&'-separated pieces are used. For "x&u&t", userid is "u" and
        // apptoken is "t". Fewer than three pieces throws ArrayIndexOutOfBoundsException before
        // anything is stored.
        String[] data = url.split("&");
        String userid = data[1];
        String apptoken = data[2];
        Log.i("uerid", userid);
        editor.putString("apptoken", apptoken);//用户应用token
        editor.putString("Muserid", userid);//用户id
        editor.commit();

    }
    public  void GetRundata(String userId,String appToken,String fromDate,String toDate){
        // userId and appToken are inserted whole between '&' characters with no parameter name
        // added, so they must already be complete query segments, like the split pieces GetTOken
        // stores.
        String url=BasUrl.MIURL + "user/stepData.json?appId="+appID+"&"+ userId +"&"+appToken+"&fromDate="+fromDate+"&toDate="+toDate;
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("GetRundata",response.toString());
                try {
                    int code= response.getInt("code");
                    // Only code 1 carries records. Codes 0 and -1 are handled as an expired login,
                    // and any other code is ignored.
                    if(code==1){
                        String data = response.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        // A JSONException on any entry jumps to the catch block. Entries before it
                        // stay saved and synced; the rest of the array is skipped.
                        for (int x =0;x<jsonArray.length();x++){
                            BmRunDataClass rundata = new BmRunDataClass();
                            JSONObject arryobject = (JSONObject)jsonArray.get(x);
                            rundata.setDateTime(arryobject.getString("dateTime"));
                            rundata.setMUserID(arryobject.getString("uid"));
                            String summary = arryobject.getString("summary");
                            // summary arrives as a JSON string, not a nested object, so it is
                            // parsed a second time to read step.
                            rundata.setStep(new JSONObject(summary).getInt("step"));
                            // The local user id comes from the "phoneNameID" key, defaulting to
                            // "". That same value is the lookup key in the next line, so records
                            // saved while it is empty share one key per date.
                            rundata.setUserID(sharedPreferences.getString("phoneNameID",""));
                            BmRunDataClass runDataClass =  runDAO.findById(sharedPreferences.getString("phoneNameID",""),rundata.getDateTime());
                            // The lookup only chooses between insert and update. Both branches
                            // post the day's steps to the server first, so one date re-fetched
                            // later is sent again.
                            if (runDataClass==null){
                                AddRunData(rundata.getStep(),rundata.getDateTime());
                                runDAO.save(rundata);
                            }else {
                                AddRunData(rundata.getStep(),rundata.getDateTime());
                                runDAO.Update(rundata);
                            }
                        }
                    } else if (code==0|code==-1){
                        // Tells the user the linked account has expired. Removing "apptoken"
                        // afterwards forces a new token to be obtained before another fetch can be
                        // built from stored values.
                        final DistanceloginDialog dialog = new DistanceloginDialog(context, R.style.Theme_dialog);
                        dialog.show();
                        dialog.setMessage(context.getString(R.string.string_miui_account_out_data));
                        dialog.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        editor.remove("apptoken");
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same fetch, parse and store steps as the four-argument overload, plus the callback. The
     * callback is also stored in the runDataCallBack field, replacing any earlier one.
     */
    public  void GetRundata(String userId, String appToken, String fromDate, String toDate, final RunDataCallBack runDataCallBack){
        this.runDataCallBack = runDataCallBack;
        String url=BasUrl.MIURL + "user/stepData.json?appId="+appID+"&"+ userId +"&"+appToken+"&fromDate="+fromDate+"&toDate="+toDate;
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("GetRundata",response.toString());
                try {
                    int code= response.getInt("code");
                    if(code==1){
                        String data = response.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        for (int x =0;x<jsonArray.length();x++){
                            BmRunDataClass rundata = new BmRunDataClass();
                            JSONObject arryobject = (JSONObject)jsonArray.get(x);
                            rundata.setDateTime(arryobject.getString("dateTime"));
                            rundata.setMUserID(arryobject.getString("uid"));
                            String summary = arryobject.getString("summary");
                            rundata.setStep(new JSONObject(summary).getInt("step"));
                            rundata.setUserID(sharedPreferences.getString("phoneNameID",""));
                            //只回调当天运动数据
                            if(runDataCallBack!=null&&rundata.getDateTime().equals(DateUtils.getNowDate().get(0))){
                                // Steps are handed over as text via toString(), so a day with no
                                // step value here would throw a NullPointerException rather than
                                // report zero.
                                runDataCallBack.getRunData(rundata.getStep().toString());
                                Log.e("GetRundata","false: "+rundata.getStep().toString());
                            }
                            Log.e("GetRundata","success: "+rundata.getStep().toString());
                            // Storage and server sync happen for every entry, whether or not it
                            // matched the callback's date.
                            BmRunDataClass runDataClass =  runDAO.findById(sharedPreferences.getString("phoneNameID",""),rundata.getDateTime());
                            if (runDataClass==null){
                                AddRunData(rundata.getStep(),rundata.getDateTime());
                                runDAO.save(rundata);
                            }else {
                                AddRunData(rundata.getStep(),rundata.getDateTime());
                                runDAO.Update(rundata);
                            }

                        }
                    } else if (code==0|code==-1){
                        final DistanceloginDialog dialog = new DistanceloginDialog(context, R.style.Theme_dialog);
                        dialog.show();
                        dialog.setMessage(context.getString(R.string.string_miui_account_out_data));
                        dialog.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        editor.remove("apptoken");
                        editor.commit();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as GetRundata but for sleep. There is no branch for codes 0 or -1, so an expired
     * token here leaves "apptoken" stored and shows no dialog.
     */
    public  void GetSleepdata(String userId,String appToken,String fromDate,String toDate){
        String url=BasUrl.MIURL + "user/sleepData.json?appId="+appID+"&"+ userId +"&"+appToken+"&fromDate="+fromDate+"&toDate="+toDate;
        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("GetSleepdata",response.toString());
                try {
                    int code= response.getInt("code");
                    if(code==1){
                        String data = response.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        for (int x =0;x<jsonArray.length();x++){
                            BmSleepDataClass sleepdata = new BmSleepDataClass();
                            JSONObject arryobject = (JSONObject)jsonArray.get(x);
                            sleepdata.setDateTime(arryobject.getString("dateTime"));
                            sleepdata.setMUserID(arryobject.getString("uid"));
                            String summary = arryobject.getString("summary");
                            // Both sleep fields come from the nested summary string. A missing key
                            // throws and stops the loop as described for steps.
                            JSONObject object = new JSONObject(summary);
                            sleepdata.setShallowSleepTime(object.getInt("shallowSleepTime"));
                            sleepdata.setDeepSleepTime(object.getInt("deepSleepTime"));
                            sleepdata.setUserID(sharedPreferences.getString("phoneNameID",""));
                            BmSleepDataClass lssleepdata =  sleepDAO.findById(sharedPreferences.getString("phoneNameID",""),sleepdata.getDateTime());
                            if(lssleepdata==null){
                                // The server receives the sum of shallow and deep sleep. For
                                // example, 300 + 120 gives 420, which AddSleepData then multiplies
                                // by 60.
                                Integer sleeptimes = sleepdata.getShallowSleepTime()+ sleepdata.getDeepSleepTime();
                                AddSleepData(sleeptimes,sleepdata.getDateTime());
                                sleepDAO.save(sleepdata);
                            }else {
                                Integer sleeptimes = sleepdata.getShallowSleepTime()+ sleepdata.getDeepSleepTime();
                                AddSleepData(sleeptimes,sleepdata.getDateTime());
                                sleepDAO.Update(sleepdata);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加同步数据到服务器
     * @param sleepdata 睡眠时长(分钟)
     * @param date 日期
     */
    public void AddSleepData(Integer sleepdata, String date){
        // Posts one day's sleep total for the local user. The request is queued and this method
        // returns before any reply arrives.
        String url = BasUrl.BASURL + "api/HealthData/AddHealthDataSleep";
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", sharedPreferences.getString("phoneNameID",""));
            // Source is always "1" for values relayed from the fetched records, in both
            // AddSleepData and AddRunData.
            obj.put("Source", "1");
            // Multiplies the incoming value by 60, so 420 is sent as 25200. A null argument throws
            // NullPointerException on unboxing before the request is built.
            obj.put("Value", sleepdata*60);
            obj.put("Time",date);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, obj,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean issuccess =jsonObject.getBoolean("IsSuccess");
                    // A reply with IsSuccess false, or without that key, produces no log and no
                    // retry.
                    if (issuccess){
                        Log.d("AddSleepData-","Success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        //发送同步请求
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }


    /**
     * 添加同步数据到服务器
     * @param rundata 步数
     * @param date 日期
     */
    public void AddRunData(Integer rundata, String date){
        // Mirrors AddSleepData for steps, except the value is sent unchanged: 8000 steps is posted
        // as 8000.
        String url = BasUrl.BASURL + "api/HealthData/AddHealthDataStepnumber";
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", sharedPreferences.getString("phoneNameID",""));
            obj.put("Source", "1");
            obj.put("Value", rundata);
            obj.put("Time",date);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, obj,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean issuccess =jsonObject.getBoolean("IsSuccess");
                    if (issuccess){
                        Log.d("AddRunData-","Success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        //发送同步请求
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    //运动回调接口
    public interface RunDataCallBack{
        /**
         * Receives today's step count as a decimal string from the five-argument GetRundata,
         * called once per matching entry in the response.
         */
        void getRunData(String runData);
    }
    //睡眠回调接口
    public interface SleepDataCallBack{
        /**
         * Declared for sleep results, but no method shown here calls it.
         */
        void GetSleepData(String sleepData);
    }
}
