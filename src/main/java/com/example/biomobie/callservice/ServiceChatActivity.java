/*
 * Runs a one-to-one chat screen with the contact whose ID arrives in the "PId" intent extra. Typed
 * text and uploaded images are sent through BmSendMsg, saved through the chat-message DAO, and
 * appended to lmsg, the list that backs the adapter. A Runnable on the main Handler reloads the
 * stored conversation every 3000 ms and sets each message's status to 1. It then hands the list
 * back to the same Handler, which refills lmsg and scrolls only when the count has changed.
 * Leaving by the back key or the left title view asks for confirmation, reports the session end
 * over HTTP, and finishes whether that request succeeds or fails.
 */
package com.example.biomobie.callservice;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.example.biomobie.R;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmChatMsgDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmHeadChangeUtils;
import com.example.biomobie.myutils.thecustom.BmSendMsg;
import com.example.biomobie.po.BmMassage;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.utils.PictureSelectorUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceChatActivity extends BasActivity {

    private TextView tvleft,tvright,tvtitle;

    private ListView chatlistview;

    /**
     * Holds the history loaded in onCreate; the polling runnable declares a local of the same
     * name, so this field is only read there.
     */
    private  List<BmMassage> lsbmsg;

    private  Handler handler;

    private EditText etmasg;

    private Button btsmile;

    private  Runnable runnable;

    /**
     * The current user's ID from the "phoneNameID" preference, or an empty string if none is
     * stored; used as sender ID and as the key for the user's own profile.
     */
    private  String meid;

    private SharedPreferences sp;

    private String p_id;

    private  IBmMyInfoDAO bmMyInfoDAO;
    private IBmChatMsgDAO chatMsgDAO;
    private BmSendMsg bsend;
    /**
     * Passed unchanged as the receiver type to sending, saving and both queries, so saved and
     * queried messages carry the same value.
     */
    private  String SendType="5";

    /**
     * The one list given to the adapter; every update changes it in place (add, clear) and then
     * calls notifyDataSetChanged, because assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<BmMassage> lmsg=new ArrayList<>();
    private AsyncHttpClient asyncHttpClient;

    private AlertDialog mAlertDialog;

    /**
     * Created inside the try block in onCreate, so it stays null if loading the history throws.
     */
    private BmServiceChatAdapter adapter;


    /**
     * Message count from the previous poll; handleMessage compares against it so the list jumps to
     * the end only when the count changes.
     */
    private  Integer sizemesage=0;
    private  CheckBox addphoto;
    private  LinearLayout linaddphoto;

    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    private ImageView Photoalbum,camera;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        // The same preference key also names the stored user ID, which GetChartMessageImg reads
        // again.
        sp = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        // Views must be bound before the listener and visibility calls below use them.
        innitview();
        asyncHttpClient=new AsyncHttpClient();
        bmMyInfoDAO=new BmMyInfoDAO(this);
        chatMsgDAO=new BmChatMsgDAO(this);
        bsend=new BmSendMsg();

        tvright.setVisibility(View.GONE);
        Intent intent = getIntent();
        this.p_id=intent.getStringExtra("PId");
        String pNikname=intent.getStringExtra("PNikname");
        tvtitle.setText(pNikname);

        meid=sp.getString("phoneNameID", "");

        chatlistview.setScrollingCacheEnabled(true);

        JPushInterface.onPause(ServiceChatActivity.this);

        etmasg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        btsmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing; whitespace-only text is not empty and is sent.
                if(!etmasg.getText().toString().isEmpty()){

                    // The text goes out first and is then saved locally with status 1 and
                    // appended, so it shows at once without waiting for the next poll.
                    bsend.Send(ServiceChatActivity.this,p_id,SendType,etmasg.getText().toString());
                    BmMassage bmMassage=new BmMassage();
                    // The user's own nickname and head image are copied from the stored profile
                    // onto the outgoing message.
                    BmMyInfo info=bmMyInfoDAO.findById(meid);
                    bmMassage.setContent(etmasg.getText().toString());
                    bmMassage.setSenderID(meid);
                    bmMassage.setReceiverID(p_id);
                    bmMassage.setReceiverType(SendType);
                    bmMassage.setSenderNickName(info.getNickName());
                    bmMassage.setSenderHeadImg(info.getHeadPortrait());
                    bmMassage.setVCRTTIME(new Date());
                    bmMassage.setStatus(1);
                    chatMsgDAO.save(bmMassage);
                    lmsg.add(bmMassage);
                    adapter.notifyDataSetChanged();
                    chatlistview.setSelection(adapter.getCount()-1);
                    // Cleared only after the text has been read for both the send and the save.
                    etmasg.setText(null);

                }
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        try {
            lsbmsg=chatMsgDAO.findByTypeAndID(SendType,p_id,meid);
            for (int i = 0; i <lsbmsg.size() ; i++) {
                BmMassage bm= lsbmsg.get(i);
                Log.e("chatMsgDAO", "onCreate: "+bm.getReceiverType() );
                Log.e("chatMsgDAO", "SendType: "+ SendType);
                Log.e("chatMsgDAO", "p_id: "+ p_id);
                Log.e("chatMsgDAO", "meid: "+ meid);
                lmsg.add(bm);
            }
            adapter=new BmServiceChatAdapter(this, lmsg);
            chatlistview.setAdapter(adapter);
            chatlistview.setSelection(lmsg.size()-1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A Handler built with no Looper argument binds to the thread running onCreate, so
        // handleMessage and the runnable both run on the main thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The list arrives in the Bundle under the key "ls", where the runnable put it as
                // a Serializable.
                List<BmMassage> lm=(List<BmMassage>) msg.getData().get("ls");

                lmsg.clear();

                for (int i = 0; i <lm.size() ; i++) {
                    BmMassage bm= lm.get(i);
                    lmsg.add(bm);
                }
                adapter.notifyDataSetChanged();
                // Example: 5 messages last time and 6 now scrolls to the last row; 6 again leaves
                // the position alone, so a user reading older messages is not pulled down every 3
                // seconds.
                if(lmsg.size()!=sizemesage){
                    chatlistview.setSelection(adapter.getCount()-1);
                }
                sizemesage=lmsg.size();
            }
        };

        runnable=new Runnable(){

            public void run(){

                try{

                    List<BmMassage> lsbmsg=chatMsgDAO.findByTypeAndID(SendType,p_id,meid);
                    List<BmMassage> lsbmsgokread=new ArrayList<>();

                    for (int i = 0; i <lsbmsg.size() ; i++) {
                        BmMassage massage= lsbmsg.get(i);
                        // Every loaded message, whoever sent it, is marked status 1 and written
                        // back before being shown.
                        massage.setStatus(1);
                        lsbmsgokread.add(massage);
                        chatMsgDAO.UpdateMessage(massage);
                    }

                    // Rescheduling happens before the message is sent; if the query or an update
                    // throws, this line is skipped and polling stops for the rest of the screen's
                    // life.
                    handler.postDelayed(this, 3000);

                    Message msg = handler.obtainMessage();
                    Bundle bd = new Bundle();
                    bd.putSerializable("ls",(Serializable) lsbmsgokread);
                    msg.setData(bd);

                    handler.sendMessage(msg);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        };

        // The first poll runs on the next pass of the main loop, then every 3000 ms until
        // onDestroy removes the callback.
        handler.post(runnable);



        // Checking the box shows the photo panel and hides the keyboard; unchecking only hides the
        // panel.
        addphoto.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(isChecked){
                    linaddphoto.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(buttonView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }else{
                    linaddphoto.setVisibility(View.GONE);
                }
            }
        });

        // A View keeps one click listener, so this replaces the empty one set earlier; tapping the
        // input hides the photo panel.
        etmasg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linaddphoto.setVisibility(View.GONE);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without CAMERA permission it asks with code 10, and onRequestPermissionsResult
                // opens the camera once permission is granted.
                if (ContextCompat.checkSelfPermission(ServiceChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ServiceChatActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                } else {
                    PictureSelectorUtils.openCamera(ServiceChatActivity.this, pictureSelect);
                    linaddphoto.setVisibility(View.GONE);
                }

            }
        });
        Photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureSelectorUtils.openGallerySingle(ServiceChatActivity.this, pictureSelect);
              linaddphoto.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down action is taken; returning true stops the default finish,
        // leaving the dialog to decide.
        if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK){
        showDialog();
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void showDialog() {
        // A new dialog is built on each call and kept in mMAlertDialog so both button handlers can
        // dismiss it.
        mAlertDialog = new AlertDialog.Builder(ServiceChatActivity.this)
                .setTitle("示例应用")
                .setIcon(R.mipmap.biomobie)
                .setMessage("是否结束此次对话？")
                .setPositiveButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        // customerService finishes the activity later from a network callback; the
                        // dialog is dismissed straight away.
                        customerService();
                        mAlertDialog.dismiss();
                    }


                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        mAlertDialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.show();

    }

    private  void customerService(){
        String url=BasUrl.BASURL + "api/ChatMessage/SAVEconsult?userid="+meid+"&customerServiceID="+p_id+"&status=1";
        OkHttpClient okHttpClient=new OkHttpClient();
        final Request request=new Request.Builder().get().url(url).build();
        Call call=okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread; both branches call finish, so the
        // screen closes whether or not the report reaches the server, and the response body is
        // read but ignored.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
                finish();


            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        JPushInterface.onResume(ServiceChatActivity.this);
    }

    @Override
    public void onRequestPermissionsResult (final int requestCode,
                                            final String[] permissions,
                                            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 matches the request code used in the camera click handler.
        if (requestCode == 10) {
            // An empty grantResults array, as after a cancelled request, is treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PictureSelectorUtils.openCamera(ServiceChatActivity.this, pictureSelect);
                linaddphoto.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private OnResultCallbackListener<LocalMedia> pictureSelect = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
            // Only the first selected item is used.
            if (result != null) {
                String path = result.get(0).getPath();
                Bitmap photo = BitmapFactory.decodeFile(path);
                // A file that cannot be decoded ends here and nothing is uploaded.
                if (photo == null) {
                    return;
                }
                int Imgwidth = photo.getWidth();
                int Imgheight = photo.getHeight();

                WindowManager wm = (WindowManager) ServiceChatActivity.this.getSystemService(WINDOW_SERVICE);


                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();

                // halve the size until it fits the screen
                while (Imgwidth > width) {
                    Imgwidth = Imgwidth / 2;
                    Imgheight = Imgheight / 2;
                }

                // Example: a 4000x3000 photo on a 1080x1920 screen halves to 2000x1500, then
                // 1000x750, and the height loop does nothing; integer division drops any
                // remainder.
                while (Imgheight > height) {
                    Imgwidth = Imgwidth / 2;
                    Imgheight = Imgheight / 2;
                }

                // The bitmap is encoded at its decoded size; only the width and height sent with
                // it are reduced.
                String headst = BmHeadChangeUtils.convertIconToString(photo);
                GetChartMessageImg(headst, Imgwidth, Imgheight);

            }

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling must stop before the DAOs close, or a pending run would query a closed DAO.
        handler.removeCallbacks(runnable);
        chatMsgDAO.close();
        bmMyInfoDAO.close();
    }

    /**
     * Binds the views; the decor-view touch listener hides the keyboard on any touch that reaches
     * it and returns false, so the touch is not consumed.
     */
    public void innitview(){
        tvleft=(TextView)findViewById(R.id.chat_mainleft);
        tvright=(TextView)findViewById(R.id.chat_mainright);
        tvtitle=(TextView)findViewById(R.id.chat_maintitle);

        chatlistview=(ListView)findViewById(R.id.chat_listview);
        etmasg=(EditText)findViewById(R.id.chat_etmsg);
        btsmile=(Button) findViewById(R.id.chat_btsmile);
        addphoto=(CheckBox) findViewById(R.id.chat_addphoto);
        Photoalbum=(ImageView) findViewById(R.id.chat_addphotoalbum);
        camera=(ImageView) findViewById(R.id.chat_addcamera);

        linaddphoto=(LinearLayout) findViewById(R.id.lin_addphoto);
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
            }
        });
    }
    /**
     * Posts the base64 image with the user ID and scaled size; on success it reads "imgURL", saves
     * a message whose content is that URL, appends it, and only then sends the URL, the reverse of
     * the text path's order.
     */
    public void GetChartMessageImg(String ImgBase64, int Width,int Height){
        String url=BasUrl.BASURL + "api/ChatMessage/GetChartMessageImg";

        RequestParams params=new RequestParams();
        // Reads the user ID from preferences again rather than from meid; both come from the same
        // key.
        params.put("UserId",sp.getString("phoneNameID",""));
        params.put("ImgBase64",ImgBase64);
        params.put("Width",Width);
        params.put("Height",Height);
        asyncHttpClient.post(this,url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode,Header[] headers,JSONObject response) {
                super.onSuccess(statusCode,headers,response);
                try {
                    // If the reply has no "imgURL", the JSONException is caught and nothing is
                    // saved or sent.
                    String imgURL=response.getString("imgURL");
                    BmMassage bmMassage=new BmMassage();
                    BmMyInfo info=bmMyInfoDAO.findById(meid);
                    bmMassage.setContent(imgURL);
                    bmMassage.setSenderID(meid);
                    bmMassage.setReceiverID(p_id);
                    bmMassage.setReceiverType(SendType);
                    bmMassage.setSenderNickName(info.getNickName());
                    bmMassage.setSenderHeadImg(info.getHeadPortrait());
                    bmMassage.setVCRTTIME(new Date());
                    bmMassage.setStatus(1);
                    chatMsgDAO.save(bmMassage);
                    lmsg.add(bmMassage);
                    bsend.Send(ServiceChatActivity.this,p_id,SendType,imgURL);
                    adapter.notifyDataSetChanged();
                    chatlistview.setSelection(adapter.getCount()-1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
