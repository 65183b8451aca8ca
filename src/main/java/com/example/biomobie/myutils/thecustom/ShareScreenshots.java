/*
 * Uploads a Base64 screenshot to the server and, once the server returns an image URL, shows a
 * share popup that sends that URL to Wechat, Moments or Weibo. The static Screenshots method
 * captures the visible window between the status bar and the bottom tab bar as a Bitmap.
 * GetChartMessageImg posts the image and, only on success, stores ImgUrl and calls ShowTO, so the
 * popup appears after the upload rather than at construction. Share reads ImgUrl at tap time, and
 * the window is dimmed while the popup is open and restored on any dismissal.
 */
package com.example.biomobie.myutils.thecustom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.widget.RadioGroup;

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
import org.json.JSONException;
import org.json.JSONObject;

/**截屏分享 返回网络url**/
public class ShareScreenshots {

    private Activity context;
    private View sview;
    private PopupWindow popupWindow;
    private Platform platform;
    /**
     * Starts empty and is replaced only by the "imgURL" value from a successful upload.
     */
    private String ImgUrl="";
    private String Title="";
    private SharedPreferences sharedPreferences;// 本地值

    /**
     * 获取截屏的信息
     **/
    public static Bitmap Screenshots(Activity activity) {
        // The decor view covers the whole window, including the status bar area that is cropped
        // off below.
        View view = activity.getWindow().getDecorView();
        // 开启截屏模式
        view.buildDrawingCache();
        // 获取可视区域
        Rect rect = new Rect();
        // The top of the visible display frame is used as the status bar height, which is the
        // first row kept in the crop.
        view.getWindowVisibleDisplayFrame(rect);
        //状态栏信息
        int statusBarHeights = rect.top;
        //RadioGroup的高度
        RadioGroup v = (RadioGroup) activity.findViewById(R.id.tab_menu);
        // The activity must contain a view with id tab_menu, otherwise findViewById returns null
        // and getHeight throws.
        int groupheight = v.getHeight();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // 获取手机的宽度
        int width = windowManager.getDefaultDisplay().getWidth();
        // 获取手机的高度
        int height = windowManager.getDefaultDisplay().getHeight();
        // The cache is enabled before getDrawingCache so the call returns the rendered window.
        view.setDrawingCacheEnabled(true);
        // For example, with a screen height of 1920, a status bar of 72 and a tab bar of 150, the
        // crop starts at y=72 and is 1698 pixels tall at full screen width. Bitmap.createBitmap
        // throws if that region extends past the cached bitmap.
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
                statusBarHeights, width, height - statusBarHeights - groupheight);
        // 销毁缓存信息
        view.destroyDrawingCache();
        // Returned as a separate bitmap, so destroying the drawing cache above does not affect it.
        return bmp;
    }

    /**
     * Only builds the popup. Neither the SDK nor the popup is shown until ShowTO runs from the
     * upload callback.
     */
    public ShareScreenshots(Activity context, String Title) {
        this.context=context;
        this.Title=Title;
        sharedPreferences = context.getSharedPreferences("phoneNameID",
                Context.MODE_PRIVATE);
        sview = LayoutInflater.from(context).inflate(R.layout.sharecode_layout,null);
        popupWindow = new PopupWindow(sview, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * 浮出窗体布局
     **/
    public void ShowTO() {
        // Initialises the SDK here because ShowTO is the step that leads to Share, which needs it.
        ShareSDK.initSDK(context.getApplicationContext());
        ColorDrawable dw = new ColorDrawable(
                context.getResources().getColor(R.color.colocWhite));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        // 120/255f is about 0.47 opacity for the host window until the dismiss listener restores
        // 1.
        backgroundAlpha(120 / 255f);
        ImageView weixin = (ImageView) sview.findViewById(R.id.share_weixin);
        ImageView ofriends = (ImageView) sview.findViewById(R.id.share_friends);
        ImageView weibo = (ImageView) sview.findViewById(R.id.share_weibo);
        LinearLayout btcale = (LinearLayout) sview.findViewById(R.id.share_cancel);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indexes are 0 for Wechat, 1 for WechatMoments and 2 for SinaWeibo, and every
                // button closes the popup after sharing.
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
                popupWindow.dismiss();
            }
        });
        /**设置弹窗**/
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Anchored to the decor view, so no caller view is needed. The listener restores alpha on
        // every close, including back or an outside touch.
        popupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 分享方法
     **/
    public void Share(int i) {
        // Public and unguarded: it shares whatever ImgUrl holds at call time, even if no upload
        // has completed.
        switch (i) {
            case 0:
                platform = ShareSDK.getPlatform(context, "Wechat");
                Wechat.ShareParams shareParams = new Wechat.ShareParams();
                shareParams.setShareType(1);
                shareParams.setShareType(4);
                shareParams.setTitle(Title);
                shareParams.setText("我在用示例APP,心脑血管健康认准R7");
                // The uploaded image's URL is shared as a link, not as image data.
                shareParams.setUrl(ImgUrl);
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
                        // Completion is forwarded to the activity only if it implements
                        // Handler.Callback, with arg1 set to 1, the action code and the platform.
                        if (context instanceof Handler.Callback) UIHandler.sendMessage(msg, (Handler.Callback) context);

                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        Log.i("error", "---error="
                                + arg2.getLocalizedMessage());
                    }
                });
                platform.share(shareParams);

                break;
            case 1:
                // Moments uses the same Wechat.ShareParams type and values as case 0.
                platform = ShareSDK.getPlatform(context, "WechatMoments");
                Wechat.ShareParams ss = new Wechat.ShareParams();
                ss.setShareType(1);
                ss.setShareType(4);
                ss.setTitle(Title);
                ss.setText("我在用示例APP,心脑血管健康认准R7");
                ss.setUrl(ImgUrl);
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
                        Log.i("error", "---error="
                                + arg2.getLocalizedMessage());
                    }
                });
                platform.share(ss);

                break;
            case 2:
                platform = ShareSDK.getPlatform(context, "SinaWeibo");
                SinaWeibo.ShareParams Sina = new SinaWeibo.ShareParams();
                Sina.setTitle(Title);
                Sina.setText("我在用示例APP,心脑血管健康认准R7");
                Sina.setUrl(ImgUrl);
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
                        Log.i("error", "---error="
                                + arg2.getLocalizedMessage());

                    }
                });
                // Weibo is authorised first and then shared in the same call.
                platform.authorize();
                platform.share(Sina);

                break;
            default:
                break;
        }
    }

    /**
     * 设置屏幕遮罩
     **/
    public void backgroundAlpha(float bgAlpha) {
        // Changing the window alpha fades the whole activity behind the popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * 窗口关闭时的监听
     **/
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Reverses the dimming set in ShowTO.
            backgroundAlpha(1f);
        }
    }

    /**截图上传--属于网络方法**/
    public void GetChartMessageImg(String ImgBase64,String UserId) {
        // Server endpoint that stores the screenshot and returns its URL.
        String url = BasUrl.BASURL + "api/ChatMessage/GetChartMessageImg";
        // Sent as form parameters, with the image as a Base64 string supplied by the caller.
        RequestParams params=new RequestParams();
        params.put("UserId",UserId);
        params.put("ImgBase64",ImgBase64);
        // A new client is created for each upload.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers,response);
                try {
                    // Overwrites ImgUrl before the popup opens, so every button shares this
                    // upload's URL.
                    ImgUrl = response.getString("imgURL");
                    System.out.println("要发送的图片路径0"+ImgUrl);
                    // The popup is shown only after a successful response.
                    ShowTO();
                } catch (JSONException e) {
                    // If "imgURL" is missing, ShowTO is skipped and no popup appears. No failure
                    // handler is overridden, so a failed upload also shows nothing.
                    e.printStackTrace();
                }

            }
        });
    }
}
