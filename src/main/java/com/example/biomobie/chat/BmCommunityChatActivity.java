/*
 * Runs one chat screen between the current user and a receiver. The user's id is read from shared
 * preferences, and the receiver's id and nickname come from the launching intent. Typed text, and
 * images picked from the camera or gallery, are passed to BmSendMsg, saved into the local message
 * store, and appended to lmsg, the list the adapter shows. A Runnable re-queries the local store
 * every 3 seconds, marks each returned message as read, and hands the result to a Handler, which
 * refills lmsg and scrolls when the count changed. Images are first uploaded as Base64, and the
 * URL the server returns becomes the message content; onDestroy stops the polling and closes both
 * DAOs.
 */
package com.example.biomobie.chat;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmChatAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区聊天界面
 */
public class BmCommunityChatActivity extends BasActivity {

    private CheckBox addphoto;          // 加图片,拍照的按钮
    private ImageView Photoalbum;       // 相册
    private ImageView camera;           // 拍照
    private LinearLayout linaddphoto;   //加照片的布局

    private TextView tvtitle;          //主标题
    private TextView tvright;          //右边按钮
    private TextView tvleft;           //左边按钮
    private IBmMyInfoDAO bmMyInfoDAO;
    private ListView chatlistview;      //聊天的List
    private BmChatAdapter adapter;
    private EditText etmasg;            //发送信息框
    private Button btsmile;             //发送按钮
    private IBmChatMsgDAO chatMsgDAO;   //聊天的数据操作
    private List<BmMassage> lsbmsg;         //信息集合
    private BmSendMsg bsend;            //发送消息的对象
    /**
     * Read from the intent extra "PId"; null when the launching intent carries no such extra.
     */
    private String p_id; //接收者的ID

    /**
     * Read from the "phoneNameID" preference; empty string when it was never stored.
     */
    private String meid; //发送者的ID

    /**
     * Created on the UI thread in onCreate, so both the polling Runnable and handleMessage run on
     * the main looper.
     */
    private Handler handler;

    private Runnable runnable;

    private AsyncHttpClient asyncHttpClient;

    private SharedPreferences sp;

    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Passed as the receiver type to every query, save and send on this screen, so the list only
     * holds messages of this type.
     */
    private String SendType="1";

    /**
     * The single list instance given to the adapter; the send paths and the handler change it in
     * place, so it is never reassigned.
     */
    private List<BmMassage> lmsg = new ArrayList<BmMassage>();
    /**
     * Message count seen at the previous poll; it starts at 0, so the first poll that finds
     * messages scrolls to the bottom.
     */
    private Integer sizemesage = 0;

    /** 异步回调 */
    private OnResultCallbackListener<LocalMedia> pictureSelect = new OnResultCallbackListener<LocalMedia>() {
        // Only the first selected item is used, even if the selector returned more.
        @Override
        public void onResult(List<LocalMedia> result) {

            if (result != null) {
                String tempFileName = result.get(0).getPath();
                // decodeFile returns null for a path it cannot decode, and in that case nothing is
                // uploaded or sent.
                Bitmap newbit = BitmapFactory.decodeFile(tempFileName);
                if (newbit == null) {
                    return;
                }

                //按比例后的缩放值
                int Imgwidth = newbit.getWidth();
                int Imgheight = newbit.getHeight();

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                //阔
                int width = wm.getDefaultDisplay().getWidth();
                //高
                int height = wm.getDefaultDisplay().getHeight();

                // Halves both sides together to keep the aspect ratio; e.g. 2000x1500 on a
                // 1080-wide screen becomes 1000x750 after one pass, since 1000 is not above 1080.
                // Only these reported sizes shrink, while newbit itself is encoded at full size.
                while (Imgwidth>width) {
                    //压缩后图片的宽和高
                    Imgwidth /= 2;
                    Imgheight /= 2;

                }
                // Runs after the width loop, so a tall image keeps halving until its height fits
                // too; integer division truncates odd sizes, e.g. 1001 becomes 500.
                while (Imgheight>height) {
                    //压缩后图片的宽和高
                    Imgwidth /= 2;
                    Imgheight /= 2;

                }


                //转换为Base64，上传
                String headst=BmHeadChangeUtils.convertIconToString(newbit);

                // The message is only shown and sent once the server answers with the stored image
                // URL.
                GetChartMessageImg(headst,Imgwidth,Imgheight);

            }
        }

        @Override
        public void onCancel() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);

        //sp
        sp=getSharedPreferences("phoneNameID",MODE_PRIVATE);
        // Must run before any listener or adapter setup below, because those use the views it
        // looks up.
        innitview();//初始化

        //连接服务器
        asyncHttpClient=new AsyncHttpClient();

        //获取发送消息人的信息
        bmMyInfoDAO = new BmMyInfoDAO(this);
        chatMsgDAO=new BmChatMsgDAO(this);
        bsend=new BmSendMsg();
        tvright.setVisibility(TextView.GONE);

        //接收者ID
        Intent intent=getIntent();
        p_id=intent.getStringExtra("PId");
        tvtitle.setText(intent.getStringExtra("PNikname"));

        //获取发送者ID
        meid=sp.getString("phoneNameID","");

        //设置是否可以缓存
        chatlistview.setScrollingCacheEnabled(true);

        //点击发送框
        etmasg.setOnClickListener(new View.OnClickListener() {
            // This listener is replaced further down by a second setOnClickListener on etmasg, so
            // only the later one is in effect.
            @Override
            public void onClick(View v) {
            }
        });

        btsmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //文本无空
                if (!etmasg.getText().toString().isEmpty()){

                    //发送文本
                    bsend.Send(BmCommunityChatActivity.this,p_id,SendType,etmasg.getText().toString());
                    // Builds the local copy of the outgoing text with the sender's nickname and
                    // avatar from the local profile looked up by meid.
                    BmMassage bmMassage=new BmMassage();
                    //用于存储发送消息的用户
                    BmMyInfo mydata=bmMyInfoDAO.findById(meid);

                    bmMassage.setContent(etmasg.getText().toString());
                    bmMassage.setSenderID(meid);
                    bmMassage.setReceiverID(p_id);
                    bmMassage.setReceiverType(SendType);
                    bmMassage.setSenderNickName(mydata.getNickName());
                    bmMassage.setSenderHeadImg(mydata.getHeadPortrait());
                    bmMassage.setVCRTTIME(new Date());
                    // Own messages are stored as read, so the poll does not treat them as new.
                    bmMassage.setStatus(1);                //0.代表未读,1.代表已读
                    //保存到本地数据库
                    chatMsgDAO.save(bmMassage);
                    //UI
                    lmsg.add(bmMassage);
                    //刷新
                    adapter.notifyDataSetChanged();
                    //定位到最后一条
                    chatlistview.setSelection(adapter.getCount()-1);
                    //清空
                    etmasg.setText(null);
                }

            }
        });

        //返回
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化列表
        try {
            //查找消息
            lsbmsg=chatMsgDAO.findByTypeAndID(SendType,p_id,meid);
            //数据转换
            for (int i=0;i<lsbmsg.size();i++){
                // Copies the query results into lmsg so the adapter is bound to the long-lived
                // list rather than to this query result.
                BmMassage bm=lsbmsg.get(i);
                lmsg.add(bm);
            }
            //刷新
            adapter=new BmChatAdapter(BmCommunityChatActivity.this,lmsg);
            // The adapter is created only here; if the query throws, this step is skipped along
            // with it.
            chatlistview.setAdapter(adapter);
            //定位最后一条
            chatlistview.setSelection(adapter.getCount()-1);

        }catch (Exception ex){
            ex.printStackTrace();
        }

        //新建Handler
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //更新UI
                List<BmMassage> lm=(List<BmMassage>) msg.getData().get("ls");

                //清空列表,重新加载
                lmsg.clear();
                // Refills the existing list instead of assigning a new one, so the adapter keeps
                // showing the same instance.
                for (int i=0;i<lm.size();i++){
                    BmMassage bm=lm.get(i);
                    lmsg.add(bm);
                }
                adapter.notifyDataSetChanged();

                //消息数量变化时定位到最后一条
                if (lmsg.size()!=sizemesage){
                    chatlistview.setSelection(adapter.getCount()-1);
                }
                sizemesage=lmsg.size();
            }
        };

        //每3秒轮询本地消息
        runnable=new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the main thread through the handler, so this query and the updates
                    // below happen on the UI thread every 3 seconds.
                    List<BmMassage> lsbmsg=chatMsgDAO.findByTypeAndID(SendType,p_id,meid);

                    //已读消息列表
                    List<BmMassage> lsbmsgokread=new ArrayList<BmMassage>();
                    for (int i=0;i<lsbmsg.size();i++){
                        //获取消息的实体
                        BmMassage massage=lsbmsg.get(i);
                        // Every message returned for this conversation is set to status 1 and
                        // written back, whichever side sent it.
                        massage.setStatus(1);
                        lsbmsgokread.add(massage);

                        //标记当前未读为已读
                        chatMsgDAO.UpdateMessage(massage);

                    }

                    //重复运行
                    handler.postDelayed(runnable,3000);
                    //回调消息
                    Message message=handler.obtainMessage();
                    Bundle bd=new Bundle();
                    // The cast holds because lsbmsgokread is an ArrayList, which implements
                    // Serializable.
                    bd.putSerializable("ls",(Serializable) lsbmsgokread);

                    message.setData(bd);

                    //发送消息
                    handler.sendMessage(message);

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        };
        // The first poll runs straight away; after that, each run schedules the next one.
        handler.post(runnable);

        // 设置加图片布局显示状态
        addphoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box shows the photo panel and closes the keyboard, and unchecking
                // it hides the panel.
                if (isChecked) {
                    // 显示
                    linaddphoto.setVisibility(LinearLayout.VISIBLE);
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(buttonView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // 隐藏
                    linaddphoto.setVisibility(LinearLayout.GONE);
                }
            }
        });
        //点击文字框
        etmasg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linaddphoto.setVisibility(LinearLayout.GONE);
            }
        });

        //拍照
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 需要相机权限
                if (ContextCompat.checkSelfPermission(BmCommunityChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 10 is matched in onRequestPermissionsResult, which opens the
                    // camera once permission is granted.
                    ActivityCompat.requestPermissions(BmCommunityChatActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                }else{
                    // The camera opens here only when the permission was already granted.
                    PictureSelectorUtils.openCamera(BmCommunityChatActivity.this, pictureSelect);
                    linaddphoto.setVisibility(LinearLayout.GONE);
                }
            }
        });
        //打开相册
        Photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureSelectorUtils.openGallerySingle(BmCommunityChatActivity.this, pictureSelect);
                linaddphoto.setVisibility(LinearLayout.GONE);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code used by the camera button's permission request.
        if (requestCode == 10) {
            // An empty result array counts as denied, so the toast is shown instead.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PictureSelectorUtils.openCamera(BmCommunityChatActivity.this, pictureSelect);
                linaddphoto.setVisibility(LinearLayout.GONE);
            } else {
                Toast.makeText(this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so it does not run against closed DAOs after the screen is
        // gone.
        handler.removeCallbacks(runnable);
        chatMsgDAO.close();
        bmMyInfoDAO.close();
    }

    /**
     * 初始化控件
     */
    public void innitview() {
                tvleft=(TextView)findViewById(R.id.chat_mainleft);
                tvright=(TextView)findViewById(R.id.chat_mainright);
                tvtitle=(TextView)findViewById(R.id.chat_maintitle);
                chatlistview=(ListView)findViewById(R.id.chat_listview);
                etmasg=(EditText)findViewById(R.id.chat_etmsg);
                btsmile=(Button)findViewById(R.id.chat_btsmile);

                addphoto = (CheckBox) findViewById(R.id.chat_addphoto);
                Photoalbum = (ImageView) findViewById(R.id.chat_addphotoalbum);
                camera = (ImageView) findViewById(R.id.chat_addcamera);
                linaddphoto = (LinearLayout) findViewById(R.id.lin_addphoto);

       //监听页面,点击其它地方,隐藏键盘
        this.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch unconsumed, so child views still get their
                // normal handling.
                return false;
            }
        });
    }

    /**
     * 返回服务器上的图片地址，将地址作为消息发送出去
     */
    public void GetChartMessageImg(String ImgBase64, int Width,int Height){

        // Builds the upload endpoint from the shared base URL.
        String url=BasUrl.BASURL + "api/ChatMessage/GetChartMessageImg";

        RequestParams params=new RequestParams();

        // Uses the same preference key as meid, so the upload is tied to the current sender.
        params.put("UserId",sp.getString("phoneNameID",""));
        params.put("ImgBase64",ImgBase64);
        params.put("Width",Width);
        params.put("Height",Height);

        // Only onSuccess is overridden, so a failed upload adds no message and shows nothing.
        asyncHttpClient.post(this,url,params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    //返回 imgURL
                    String imgURL = response.getString("imgURL");

                    //保存到本地BmMessage
                    BmMassage bmMassage = new BmMassage();
                    //用于存储发送消息的用户
                    BmMyInfo mydata = bmMyInfoDAO.findById(meid);

                    // The image message carries the returned URL as its content, in the same
                    // fields a text message uses.
                    bmMassage.setContent(imgURL);
                    bmMassage.setSenderID(meid);
                    bmMassage.setReceiverID(p_id);
                    bmMassage.setReceiverType(SendType);
                    bmMassage.setSenderNickName(mydata.getNickName());
                    bmMassage.setSenderHeadImg(mydata.getHeadPortrait());
                    bmMassage.setVCRTTIME(new Date());
                    bmMassage.setStatus(1);

                    chatMsgDAO.save(bmMassage);

                    //添加图片到listview中
                    //调用发送，发送的是图片的路径
                    lmsg.add(bmMassage);

                    //发送
                    bsend.Send(BmCommunityChatActivity.this, p_id, SendType, imgURL);

                    //刷新
                    adapter.notifyDataSetChanged();
                    //定位到最后一条
                    chatlistview.setSelection(adapter.getCount()-1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
