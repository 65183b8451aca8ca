/*
 * Shows a bottom share popup whose Wechat, Moments and Weibo buttons share a link fetched from the
 * server. The constructor inflates the popup, starts a POST through GetURl that fills surl,
 * initialises ShareSDK and shows the popup at once without waiting for that answer. Each button
 * calls Share with an index, and Share only acts once surl has arrived. The host window is dimmed
 * while the popup is open, and the dismiss listener restores full opacity however the popup
 * closes.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**分享浮出窗口**/
public class ShareAll {
    /**
     * Kept as an Activity rather than a plain Context because backgroundAlpha edits its window,
     * and share results are forwarded to it when it implements Handler.Callback.
     */
    private Activity context;
    private View sview;
    private PopupWindow popupWindow;
    private Platform platform;
    /**
     * Stays null until the GetURl response is parsed; Share reads it and does nothing while it is
     * null.
     */
    private String surl;
    private String Title;
    private SharedPreferences sharedPreferences;

    public ShareAll(Activity context, View view,String Title,String type, String MyTeamName, String MyTeamRank,
                    String MyRankInTeam, String PKTeamName, String MyRankInTeamPK, String MyTeamPKResult, String PKTeamResult ){
        this.context=context;
        this.Title=Title;
        // The preferences file and the key read in GetURl are both named "phoneNameID".
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        sview = LayoutInflater.from(context).inflate(R.layout.sharecode_layout,null);
        popupWindow = new PopupWindow(sview, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The request is fired before the popup opens, so the link can arrive while the user is
        // still choosing; a tap before it arrives shares nothing.
        GetURl(type, MyTeamName, MyTeamRank, MyRankInTeam, PKTeamName, MyRankInTeamPK, MyTeamPKResult, PKTeamResult);
        // Must run before ShareSDK.getPlatform is called in Share.
        ShareSDK.initSDK(context.getApplicationContext());
        ShowTO(view);
    }
    /**浮出窗体布局**/
    void ShowTO(View view){ ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.colocWhite));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        // 120/255f is about 0.47, so the host window is roughly half transparent until onDismiss
        // sets it back to 1.
        backgroundAlpha(120 / 255f);
        ImageView weixin = (ImageView)sview.findViewById(R.id.share_weixin);
        ImageView ofriends = (ImageView)sview.findViewById(R.id.share_friends);
        ImageView weibo = (ImageView)sview.findViewById(R.id.share_weibo);
        LinearLayout btcale=(LinearLayout)sview.findViewById(R.id.share_cancel);
        weixin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
               // Button indexes are 0 for Wechat, 1 for WechatMoments and 2 for SinaWeibo. The
               // popup is dismissed right after Share returns, even if Share returned early
               // because surl was null.
               Share(0);
               popupWindow.dismiss();
            }
        });
        ofriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Share(1);
               popupWindow.dismiss();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share(2);
               popupWindow.dismiss();
            }
        });
        btcale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, and the dismiss listener still restores the window alpha.
                popupWindow.dismiss();
            }
        });
         /**设置弹窗**/
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        // The view only supplies the window to attach to. The popup is full width and sits at the
        // bottom of the screen.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Because the popup is focusable and has a background, the back key or a touch outside can
        // also close it, and this listener restores the alpha on every close.
        popupWindow.setOnDismissListener(new poponDismissListener());
    }
    /**分享方法**/
    private void Share( int i){
        // Guards against a tap before the server link has arrived or after that request failed.
        if (surl == null) {
            return;
        }
        switch (i){
           case 0:
               // The shared platform field is replaced on each tap, and a new listener is attached
               // to whichever platform was chosen.
               platform = ShareSDK.getPlatform(context, "Wechat");
               Wechat.ShareParams shareParams = new Wechat.ShareParams();
               shareParams.setShareType(1);
               shareParams.setShareType(4);
               shareParams.setTitle(Title);
               shareParams.setText("我在用示例APP,心脑血管健康认准R7");
               shareParams.setUrl(surl);
               platform.setPlatformActionListener(new PlatformActionListener() {
                   @Override
                   public void onCancel(Platform arg0, int arg1) {
                   }
                   @Override
                   public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {
                       // arg1 is always 1, arg2 carries the SDK action code and obj the platform,
                       // so the receiver can tell which platform finished.
                       Message msg = new Message();
                       msg.arg1 = 1;
                       msg.arg2 = arg1;
                       msg.obj = arg0;
                       // If the activity does not implement Handler.Callback, the completion is
                       // silently dropped.
                       if (context instanceof Handler.Callback) UIHandler.sendMessage(msg, (Handler.Callback) context);
                   }
                   @Override
                   public void onError(Platform arg0, int arg1, Throwable arg2) {
                       // Failures are only logged, and the user sees no message.
                       Log.i("error", "---error="+ arg2.getLocalizedMessage());

                   }
               });
               platform.share(shareParams);
               break;
           case 1:
               // The Moments share reuses Wechat.ShareParams with the same title, text and link as
               // case 0.
               platform = ShareSDK.getPlatform(context, "WechatMoments");
               Wechat.ShareParams ss = new Wechat.ShareParams();
               ss.setShareType(1);
               ss.setShareType(4);
               ss.setTitle(Title);
               ss.setText("我在用示例APP,心脑血管健康认准R7");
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
                       if (context instanceof Handler.Callback) UIHandler.sendMessage(msg, (Handler.Callback) context);
                   }
                   @Override
                   public void onError(Platform arg0, int arg1, Throwable arg2) {
                       Log.i("error", "---error="+ arg2.getLocalizedMessage());
                   }
               });
               platform.share(ss);

               break;
           case 2:
               platform = ShareSDK.getPlatform(context, "SinaWeibo");
               cn.sharesdk.sina.weibo.SinaWeibo.ShareParams Sina = new cn.sharesdk.sina.weibo.SinaWeibo.ShareParams();
               Sina.setTitle(Title);
               Sina.setText("我在用示例APP,心脑血管健康认准R7");
               Sina.setUrl(surl);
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
                       if (context instanceof Handler.Callback) UIHandler.sendMessage(msg, (Handler.Callback) context);
                   }
                   @Override
                   public void onError(Platform arg0, int arg1, Throwable arg2) {
                       Log.i("error", "---error=" + arg2.getLocalizedMessage());

                   }
               });
               // Weibo is authorised before sharing, while the Wechat cases call share directly.
               platform.authorize();
               platform.share(Sina);


                break;
           default:
                break;
       }
    }
     /**获取分享的URL**/
    public void GetURl(final String type, final String MyTeamName, final String MyTeamRank,
                       final String MyRankInTeam, final String PKTeamName,
                       final String MyRankInTeamPK, final String MyTeamPKResult,
                       final String PKTeamResult){
        // Builds the POST body. All values except UserId are passed through unchanged from the
        // constructor.
        JSONObject object = new JSONObject();
        try {
            // Falls back to an empty user id when nothing was saved under the key.
            object.put("UserId",sharedPreferences.getString("phoneNameID",""));
            object.put("Type", type);
            object.put("MyTeamName", MyTeamName);
            object.put("MyTeamRank",MyTeamRank);
            object.put("MyRankInTeam",MyRankInTeam);
            object.put("PKTeamName", PKTeamName);
            object.put("MyRankInTeamPK",MyRankInTeamPK);
            object.put("MyTeamPKResult", MyTeamPKResult);
            object.put("PKTeamResult",PKTeamResult);

        } catch ( JSONException e){
            e.printStackTrace();
        }
        // The link comes from the invitation-URL endpoint under BasUrl.BASURL.
        String url = BasUrl.BASURL + "api/UserAccount/GetInvitationFrendsUrl";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try{
                           // If the response has no "Url" field, the exception is printed and surl
                           // stays null.
                           surl = object.getString("Url");
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network errors are ignored, so surl stays null and every share button just closes
            // the popup.
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        // Sent asynchronously on the queue returned by BmMyApplication.getQueues(); surl is set
        // only when the listener runs.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    /**设置屏幕遮罩**/
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha applies to the whole activity window, which gives the dimming behind the
        // popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }
    /**弹窗关闭**/
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss(){
            // Undoes the dimming applied in ShowTO.
            backgroundAlpha(1f);
        }
    }
}
