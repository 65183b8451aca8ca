/*
 * Posts chat messages to the backend. Send submits form fields with the async HTTP client and
 * takes the sender ID from the phoneNameID preferences, while AddChatMessageAT sends a JSON body
 * through the app's shared Volley queue. Both requests run asynchronously and only log the
 * server's ResponseMessage when IsSuccess is true; nothing is returned to the caller.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BmSendMsg {
    /**
     * One client per BmSendMsg instance, reused by every Send call.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    SharedPreferences sharedPreferences;

    public void Send(final Context context, String SendUserID, String SendType, String msg){
        String url = BasUrl.BASURL+"api/ChatMessage/AddMessage";
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        // Sender ID comes from the stored phoneNameID value; if none is stored, an empty string is
        // sent.
        params.put("FromUserId",sharedPreferences.getString("phoneNameID",""));
        params.put("SendUserID",SendUserID);
        params.put("SendType",SendType);
        params.put("Message",msg);
        asyncHttpClient.post(context, url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only the success callback is overridden, so failed requests are not reported; a
                // missing IsSuccess or ResponseMessage key throws JSONException, which is only
                // printed.
                if (statusCode==200){
                    try {
                        if (response.getBoolean("IsSuccess")){
                            System.out.println("send"+response.getString("ResponseMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void AddChatMessageAT(String SenderID,
                                        String GroupID,
                                        List<HashMap> listReciveID,
                                        String ReceiverType,
                                        String Content) {
        final String url = BasUrl.BASURL +"api/ChatMessage/AddChatMessageAT";
        HashMap hm = new HashMap();
        hm.put("SenderID", SenderID);
        hm.put("GroupID", GroupID);
        // Each HashMap in the list ends up as a nested JSON object inside a ReceiveIdModelList
        // array once JSONObject wraps the map.
        hm.put("ReceiveIdModelList", listReciveID);
        hm.put("ReceiverType", ReceiverType);
        hm.put("Content", Content);
        JSONObject object = new JSONObject(hm);
        Log.i("发送的@Json数据", object.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("IsSuccess")) {
                        Log.i("@", jsonObject.getString("ResponseMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("@", "AddChatMessageAT failed", volleyError);
            }
        });
        // Volley runs the request in the background and delivers onResponse or onErrorResponse on
        // the main thread.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

}
