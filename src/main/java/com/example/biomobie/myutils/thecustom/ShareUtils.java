/*
 * Shows a bottom popup with WeChat, WeChat Moments and Sina Weibo share buttons as soon as it is
 * constructed, dimming the activity window until the popup closes. At the same time the
 * constructor compares the title with two string resources and, on a match, posts the stored user
 * ID and the given ID to one of two server endpoints. The returned "Url" is kept in surl. A button
 * tap calls Share with 0, 1 or 2, which builds platform parameters from the title, a fixed text
 * and surl. A completed share is forwarded to the activity through UIHandler when the activity
 * implements Handler.Callback.
 */
package com.example.biomobie.myutils.thecustom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.biomobie.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShareSDK分享,设置UI界面和发起请求
 */
public class ShareUtils {

    private static final String TAG = "ShareUtilsTAG";
    private LayoutInflater mInflater;
    /**
     * Built in init and shown by ShowTO; every button listener dismisses it, which fires
     * poponDismissListener.
     */
    private PopupWindow popwindow;
    /**
     * Stays null until a URL request succeeds; Share returns without doing anything while it is
     * null.
     */
    private String surl;
    /**
     * Used both to pick the URL endpoint in the constructor and as the share title on every
     * platform.
     */
    private String title;
    /**
     * Sent as HealthytipsId or SystemMessageId, depending on which endpoint the title selects.
     */
    private String healthyIdOrMessageID;
    private Activity activity;
    private PopupWindow window;
    private View view;
    /**
     * Opened from the "phoneNameID" preferences file; only the user ID key of the same name is
     * read from it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Reassigned on each Share call to the platform for the tapped button.
     */
    private Platform platform;

    /**
     * 显示分享弹窗,并按标题获取对应的分享URL
     * @param healthyIdOrMessageID 健康贴士ID或系统消息ID
     * @param title 分享标题,同时决定获取哪一种分享URL
     */
    public ShareUtils(String healthyIdOrMessageID, Activity act,String title) {
        this.title = title;
        this.healthyIdOrMessageID = healthyIdOrMessageID;
        this.activity = act;
        // A missing user ID reads as an empty string and is still sent in the URL requests.
        sharedPreferences = act.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        // The popup is already visible before any URL request starts, so a tap that comes before
        // the response finds surl null and only closes the popup.
        init(act);
        // If the title matches neither resource, no request is made, surl stays null and every
        // share button just dismisses the popup.
        if (title.equals(act.getString(R.string.string_global_health))) {
            getGlobalHealthShareUrl();
        }
        if (title.equals(act.getString(R.string.effect_of_share))) {
            getCurativeEffectShareUrl();
        }
    }

    private void init(final Activity act) {
        mInflater = act.getLayoutInflater();
        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor:
        // full width and content height.
        view = mInflater.inflate(R.layout.sharecode_layout, null);
        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The SDK is initialised here, before any button can reach Share.
        ShareSDK.initSDK(act.getApplicationContext());
        ShowTO(view);
    }

    void ShowTO(View view) {
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.colocWhite));
        popwindow.setBackgroundDrawable(dw);
        // Focusable lets the popup take key input. The step after this dims the window to 120/255,
        // about 0.47 alpha, which poponDismissListener sets back to 1.
        popwindow.setFocusable(true);
        //设置窗口透明度
        backgroundAlpha(120 / 255f);
        //微信
        ImageView weixin = (ImageView) view.findViewById(R.id.share_weixin);
        //朋友圈
        ImageView ofriends = (ImageView) view.findViewById(R.id.share_friends);
        //微博
        ImageView weibo = (ImageView) view.findViewById(R.id.share_weibo);
        //取消按钮
        LinearLayout btcale = (LinearLayout) view.findViewById(R.id.share_cancel);

        // Each share button passes its index to Share: 0 for WeChat, 1 for Moments, 2 for Weibo.
        // It then dismisses the popup, which restores the window alpha.
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share(0);
                popwindow.dismiss();
            }
        });
        ofriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share(1);
                popwindow.dismiss();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share(2);
                popwindow.dismiss();
            }
        });
        btcale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; the dismiss listener still restores the
                // background.
                popwindow.dismiss();
            }
        });

        // 设置菜单弹出的位置
        popwindow.setAnimationStyle(R.style.popupAnimation);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Set after showing; it runs on every kind of dismissal, from buttons or otherwise.
        popwindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 全球健康分享URL
     */
    private void getGlobalHealthShareUrl() {
        // The request is asynchronous, so the constructor returns before surl has a value.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams request = new RequestParams();
        request.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        request.put("HealthytipsId", healthyIdOrMessageID);

        // Posts form parameters and expects a JSON object with a "Url" string.
        client.post(activity, BasUrl.BASURL + "api/Healthytips/GetHealthyTipsShareUrl", request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // If "Url" is missing, getString throws, the exception is only printed, and
                    // surl keeps its previous value.
                    JSONObject josnObject = new JSONObject(response.toString());
                    surl = josnObject.getString("Url");
                    Log.e(TAG, "onSuccess: " + response);
                    Log.e(TAG, "surl: " + surl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only the JSONArray failure overload is overridden, so failures reported through the
            // other onFailure variants are not logged by this handler.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "onFailure: " + errorResponse);
            }
        });
    }

    /**
     * 疗效分享URL
     */
    private void getCurativeEffectShareUrl() {
        // Works like getGlobalHealthShareUrl but sends SystemMessageId to the system-message
        // endpoint.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams request = new RequestParams();
        request.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        request.put("SystemMessageId", healthyIdOrMessageID);
        Log.e(TAG, "HealthytipsId: " + healthyIdOrMessageID);

        client.post(activity, BasUrl.BASURL + "api/SystemMessage/GetSystemMessageShareUrl", request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    JSONObject josnObject = new JSONObject(response.toString());
                    surl = josnObject.getString("Url");
                    Log.e(TAG, "onSuccess: " + response);
                    Log.e(TAG, "surl: " + surl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "onFailure: " + errorResponse);
            }
        });

    }

    /**
     * Any index other than 0, 1 or 2 matches no case and does nothing.
     */
    private void Share(int i) {
        if (surl == null) {
            return;
        }
        switch (i) {
            case 0: {
                // The listener is attached to this platform before share so that the result
                // callbacks reach it.
                platform = ShareSDK.getPlatform(activity, "Wechat");
                Wechat.ShareParams shareParams = new Wechat.ShareParams();
                // 分享类型,以最后一次设置为准
                shareParams.setShareType(1);
                shareParams.setShareType(4);
                shareParams.setTitle(title);
                // All three cases send this same fixed text alongside the title and surl.
                shareParams.setText("\u6211\u5728\u7528\u767e\u6155\u8feaAPP,\u5fc3\u8111\u8840\u7ba1\u5065\u5eb7\u8ba4\u51c6R7");
                shareParams.setUrl(surl);

                // 设置平台的回调函数,处理分享成功还是分享失败等结果
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {
                        // 将消息发送至UIHandler
                        Message msg = new Message();
                        // arg1 is always 1, arg2 carries the SDK action code and obj the platform.
                        // Without Handler.Callback on the activity, the completion is dropped.
                        msg.arg1 = 1;
                        msg.arg2 = arg1;
                        msg.obj = arg0;
                        if (activity instanceof Handler.Callback) UIHandler.sendMessage(msg, (Handler.Callback) activity);

                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        // Errors are only logged, and onCancel is empty, so the user gets no
                        // feedback from this class.
                        Log.i("error", "---error=" + arg2.getLocalizedMessage());
                    }
                });
                platform.share(shareParams);
                break;
            }
            case 1: {
                // Same as case 0 except the platform name is "WechatMoments"; it still uses
                // Wechat.ShareParams.
                platform = ShareSDK.getPlatform(activity, "WechatMoments");
                Wechat.ShareParams ss = new Wechat.ShareParams();
                // 分享类型,以最后一次设置为准
                ss.setShareType(1);
                ss.setShareType(4);
                ss.setTitle(title);
                ss.setText("\u6211\u5728\u7528\u767e\u6155\u8feaAPP,\u5fc3\u8111\u8840\u7ba1\u5065\u5eb7\u8ba4\u51c6R7");
                ss.setUrl(surl);

                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onCancel(Platform arg0, int arg1) {

                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.arg2 = arg1;
                        msg.obj = arg0;
                        if (activity instanceof Handler.Callback) UIHandler.sendMessage(msg, (Handler.Callback) activity);
                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        Log.i("error", "---error=" + arg2.getLocalizedMessage());
                    }
                });
                platform.share(ss);
                break;
            }
            case 2: {
                // 新浪平台分享
                platform = ShareSDK.getPlatform(activity, "SinaWeibo");
                // The Weibo parameters get no share type, unlike the two WeChat cases.
                SinaWeibo.ShareParams Sina = new SinaWeibo.ShareParams();
                Sina.setTitle(title);  //标题
                Sina.setText("\u6211\u5728\u7528\u767e\u6155\u8feaAPP,\u5fc3\u8111\u8840\u7ba1\u5065\u5eb7\u8ba4\u51c6R7");   //内容
                Sina.setUrl(surl);
                // 设置平台的回调函数,处理分享成功还是分享失败等结果
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {
                        // 将消息发送至UIHandler
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.arg2 = arg1;
                        msg.obj = arg0;
                        if (activity instanceof Handler.Callback) UIHandler.sendMessage(msg, (Handler.Callback) activity);
                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        Log.i("error", "---error=" + arg2.getLocalizedMessage());
                    }
                });
                // Only the Weibo case calls authorize before share.
                platform.authorize();
                platform.share(Sina);
                break;
            }
        }
    }

    /**
     * Expects a value from 0 to 1; the edited attributes only take effect once written back
     * through setAttributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);

    }

    //pop消失监听事件,恢复背景透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full opacity whatever closed the popup.
            backgroundAlpha(1f);
        }
    }
}
