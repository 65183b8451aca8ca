/*
 * Runs a family-group chat screen that keeps its messages in a local database and shows them in a
 * list. onCreate wires up the views, loads the group's stored messages into lmsg behind a
 * BmChatAdapter, and starts a runnable. Every 3000 ms that runnable rereads the database, marks
 * unread messages as read, shows a popup when the user is mentioned, and passes the list to a
 * Handler that refreshes the view. Typed text is sent through BmSendMsg and saved locally; a photo
 * from the camera or gallery is uploaded as Base64, and the returned image URL is sent and saved
 * as a message. Typing @ opens a member picker, whose result adds a receiver ID and appends the
 * member's name, and onResume fetches the group name for the title.
 */
package com.example.biomobie.chat;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmChatAdapter;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmChatMsgDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmHeadChangeUtils;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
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
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BmFamilyGroupChatActivity extends BasActivity{

    private String meid;
    private String groupname;
    /**
     * 针对获取返回的图片
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Receiver type sent with each message and used to query stored messages; "2" is the only
     * value this screen assigns, so all of its traffic is group traffic.
     */
    private String SendType = "2";
    private String groupid;
    private TextView tvleft;
    private TextView tvright;
    private TextView tvtitle;
    private EditText etmasg;
    private ListView chatlistview;
    private Button btsmile;
    private CheckBox addphoto;
    private ImageView Photoalbum,camera;
    private LinearLayout linaddphoto;

    private BmChatAdapter adapter;
    private IBmChatMsgDAO chatMsgDAO;
    private IBmMyInfoDAO bmMyInfoDAO;
    private BmSendMsg bsend;

    /**
     * Result of the first database load in onCreate; the polling runnable reads into its own local
     * list instead.
     */
    private List<BmMassage> lsbmsg;
    /**
     * Backing list handed to the adapter; each change to it here is followed by
     * notifyDataSetChanged on the main thread.
     */
    private List<BmMassage> lmsg = new ArrayList<>();
    /**
     * Message count at the last poll refresh, compared with the new count to decide whether to
     * scroll to the bottom.
     */
    private Integer size=0;

    /**
     * Created in onCreate on the main thread, so the polling runnable, handleMessage and the popup
     * dismissal all run there, one after another.
     */
    private Handler handler;
    private Runnable runnable;

    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sp;
    private SharedPreferences sharedPreferences;

    /**
     * Holds the trimmed input text, refreshed on every edit by both filterData and
     * afterTextChanged.
     */
    private String mKeyWord="";//@关键字
    /**
     * Receivers chosen through the @ picker, each a map with the single key ReceiverID; it is
     * passed to AddChatMessageAT and emptied once a message containing @ is sent.
     */
    private List<HashMap> listReciveID = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        // Both preference handles open the same "phoneNameID" file; the current user's ID is read
        // from the key of the same name and is empty if absent.
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        sp = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        innitview();
        asyncHttpClient = new AsyncHttpClient();
        bsend = new BmSendMsg();
        bmMyInfoDAO = new BmMyInfoDAO(this);
        chatMsgDAO = new BmChatMsgDAO(this);
        groupid = getIntent().getStringExtra("FamilyGroupID");
        meid = sp.getString("phoneNameID","");

        chatlistview.setScrollingCacheEnabled(true);

        btsmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing and leaves the list untouched.
                if (!etmasg.getText().toString().isEmpty()){
                    // When the text contains @, the mention record with the collected receiver IDs
                    // goes out before the message itself, and the list is then cleared so the next
                    // message starts with no receivers.
                    if ((etmasg.getText().toString().contains("@"))){//////////////////////////////////@功能
                        bsend.AddChatMessageAT(meid,groupid,listReciveID,SendType,null);
                        listReciveID.clear();
                    }
                    bsend.Send(BmFamilyGroupChatActivity.this,groupid,SendType,etmasg.getText().toString());
                    // Builds the local copy with status 1, so the poll, which only acts on status
                    // 0, never treats the user's own message as new; sender nickname and avatar
                    // come from the stored profile of meid.
                    BmMassage bmMassage = new BmMassage();
                    BmMyInfo info = bmMyInfoDAO.findById(meid);
                    bmMassage.setContent(etmasg.getText().toString());
                    bmMassage.setSenderID(meid);
                    bmMassage.setReceiverType(SendType);
                    bmMassage.setReceiverID(groupid);
                    bmMassage.setSenderNickName(info.getNickName());
                    bmMassage.setSenderHeadImg(info.getHeadPortrait());
                    bmMassage.setVCRTTIME(new Date());
                    bmMassage.setStatus(1);
                    chatMsgDAO.save(bmMassage);

                    // Appending and scrolling show the message at once, without waiting for the
                    // next poll to reread the database.
                    lmsg.add(bmMassage);
                    adapter.notifyDataSetChanged();
                    chatlistview.setSelection(adapter.getCount()-1);

                    etmasg.setText(null);
                }
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group details with request code 6; onActivityResult closes this chat
                // if that screen returns RESULT_OK with data.
                Intent intent = new Intent(BmFamilyGroupChatActivity.this,BmFamilyGroupShowActivity.class);
                intent.putExtra("FamilyGroupID",groupid);
                startActivityForResult(intent,6);
            }
        });

        try {
            // Initial load of the group's stored messages into the adapter's list; any exception
            // here is printed and the screen carries on.
            lsbmsg = chatMsgDAO.findByTypeAndgroupid(SendType,groupid);
            for (int i=0;i<lsbmsg.size();i++){
                BmMassage bm = lsbmsg.get(i);
                lmsg.add(bm);
            }
            adapter = new BmChatAdapter(BmFamilyGroupChatActivity.this,lmsg);
            chatlistview.setAdapter(adapter);
            chatlistview.setSelection(adapter.getCount()-1);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Replaces lmsg with the poll's list instead of appending to it, so the view mirrors the
        // database on each cycle. It scrolls to the bottom only when the count differs from the
        // last refresh: 12 then 13 messages scrolls, while 13 then 13 leaves the user's scroll
        // position alone.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The poll's list arrives serialised in the Bundle under the key "ls".
                List<BmMassage> lm = (List<BmMassage>) msg.getData().get("ls");
                lmsg.clear();
                for (int i=0;i<lm.size();i++){
                    BmMassage bm = lm.get(i);
                    lmsg.add(bm);
                }
                adapter.notifyDataSetChanged();
                if (lmsg.size() != size){
                    chatlistview.setSelection(adapter.getCount()-1);
                }
                size = lmsg.size();
            }
        };

        runnable = new Runnable() {
            @Override
            public void run() {
                // Rescheduling first keeps the 3000 ms cycle going even when the body below
                // throws, because that exception is caught and printed.
                handler.postDelayed(runnable,3000);
                try {
                    List<BmMassage> lsbmsg = chatMsgDAO.findByTypeAndgroupid(SendType,groupid);
                    List<BmMassage> lsbmsgokread = new ArrayList<>();
                    BmMyInfo bm = bmMyInfoDAO.findById(meid);
                    for (int i=0;i<lsbmsg.size();i++){
                        BmMassage massage = lsbmsg.get(i);
                        // Only status 0 messages count as new. Each one is checked for @ followed
                        // by the profile's getName; a match shows the mention popup, and the
                        // message is then set to status 1.
                        if (massage.getStatus()==0){
                            if (massage.getContent().contains("@"+bm.getName())){///////////////////////////////////@功能
                                Popping(massage.getSenderNickName()+"@"+getString(R.string.string_at_me));//////////@功能
                            }
                            massage.setStatus(1);
                        }
                        lsbmsgokread.add(massage);
                        // Every message is written back, changed or not, so the database holds the
                        // read flags before the list reaches the handler.
                        chatMsgDAO.UpdateMessage(massage);
                    }
                    Message message = handler.obtainMessage();
                    Bundle bd = new Bundle();
                    bd.putSerializable("ls", (Serializable) lsbmsgokread);
                    message.setData(bd);
                    handler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // The first poll runs as soon as the main thread's queue reaches it, then every 3000 ms
        // until onDestroy removes it.
        handler.post(runnable);

        addphoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the photo panel and hides the keyboard; unchecking hides the
                // panel again.
                if (isChecked){
                    linaddphoto.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(buttonView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }else {
                    linaddphoto.setVisibility(View.GONE);
                }
            }
        });
        etmasg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linaddphoto.setVisibility(View.GONE);
            }
        });
        //拍照
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission it requests it with code 10, and
                // onRequestPermissionsResult opens the camera once permission is granted.
                if(ContextCompat.checkSelfPermission(BmFamilyGroupChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(BmFamilyGroupChatActivity.this,new String[]{Manifest.permission.CAMERA},10);
                }else {
                    PictureSelectorUtils.openCamera(BmFamilyGroupChatActivity.this,pictureSelect);
                    linaddphoto.setVisibility(View.GONE);
                }
            }
        });
        //相册
        Photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelectorUtils.openGallerySingle(BmFamilyGroupChatActivity.this,pictureSelect);
                linaddphoto.setVisibility(View.GONE);
            }
        });
        etmasg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit reruns the @ check on the whole current text.
                filterData(s);/////////////////////////////////////@功能
            }

            @Override
            public void afterTextChanged(Editable s) {
                mKeyWord=s.toString().trim();
            }
        });//监听EditText输入
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 here is the camera permission request; the member picker's code 10 arrives
        // through onActivityResult instead, so the two never collide.
        if (requestCode == 10){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                PictureSelectorUtils.openCamera(BmFamilyGroupChatActivity.this,pictureSelect);
                linaddphoto.setVisibility(View.GONE);
            }else {
                Toast.makeText(BmFamilyGroupChatActivity.this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void filterData(CharSequence keyWord) {
        mKeyWord=keyWord.toString().trim();
        if (mKeyWord.length()==0){
            return;
        }
        char[] c = mKeyWord.toCharArray();
        char b = c[c.length - 1];
        if (("" + b).equals("@")) {
            Intent intent = new Intent();
            intent.setClass(BmFamilyGroupChatActivity.this, BmRemindElseActivity.class);
            intent.putExtra("Type","3");
            intent.putExtra("GroupId",groupid);
            startActivityForResult(intent,10);
        }
    }////////////////////@功能

    /**
     * Takes the first selected or captured image, decodes it from its path and stops if decoding
     * fails. It halves width and height together until the width fits the screen width, then until
     * the height fits the screen height. A 4000x3000 photo on a 1080x1920 screen becomes
     * 2000x1500, then 1000x750, and the height loop then stops at once. These halved numbers go to
     * the upload as Width and Height, together with the Base64 of the decoded bitmap.
     */
    private OnResultCallbackListener<LocalMedia> pictureSelect = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
            if (result != null) {
                String path = result.get(0).getPath();

                Bitmap photo = BitmapFactory.decodeFile(path);
                if (photo == null) {
                    return;
                }
                int Imgwidth = photo.getWidth();
                int Imgheight = photo.getHeight();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                while (Imgwidth>width){
                    Imgwidth = Imgwidth/2;
                    Imgheight = Imgheight/2;
                }
                while (Imgheight>height){
                    Imgwidth = Imgwidth/2;
                    Imgheight = Imgheight/2;
                }

                String headst = BmHeadChangeUtils.convertIconToString(photo);
                GetChartMessageImg(headst,Imgwidth,Imgheight);

            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or details screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10){
                if (data == null) {
                    return;
                }
                // The chosen PersonID becomes a ReceiverID entry, the Name is appended after the
                // typed @, and the cursor moves to the end. Setting the text fires the watcher
                // again, but the text now ends with the name, so the picker does not reopen unless
                // that name itself ends with @.
                Bundle bundle=data.getExtras();
                String name=bundle.getString("Name");
                String PersonID=bundle.getString("PersonID");
                HashMap<String, String> hm = new HashMap<>();
                hm.put("ReceiverID", PersonID);
                listReciveID.add(hm);
                String text=etmasg.getText().toString()+name;
                etmasg.setText(text);
                etmasg.setSelection(text.length());
            }
            // Any data returned by the details screen with RESULT_OK closes this chat as well.
            if (requestCode == 6){
                if (data == null) {
                    return;
                }
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poll is removed before the DAOs are closed, on the same thread, so no later poll
        // reaches the closed DAOs.
        handler.removeCallbacks(runnable);
        chatMsgDAO.close();
        bmMyInfoDAO.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group detail is fetched again each time the screen comes to the front, so the title
        // reflects the server's current group name.
        GetFamliyTeamDetail();
    }

    public void innitview(){
        tvleft = (TextView) findViewById(R.id.chat_mainleft);
        tvright = (TextView) findViewById(R.id.chat_mainright);
        tvtitle = (TextView) findViewById(R.id.chat_maintitle);
        chatlistview = (ListView) findViewById(R.id.chat_listview);
        etmasg = (EditText) findViewById(R.id.chat_etmsg);
        btsmile = (Button) findViewById(R.id.chat_btsmile);
        addphoto = (CheckBox) findViewById(R.id.chat_addphoto);
        Photoalbum = (ImageView) findViewById(R.id.chat_addphotoalbum);
        camera = (ImageView) findViewById(R.id.chat_addcamera);
        linaddphoto = (LinearLayout) findViewById(R.id.lin_addphoto);

        // Any touch that reaches the window's decor view hides the keyboard; returning false lets
        // the touch continue to normal handling.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    /**
     * Posts UserId and FamliyTeamId as a JSON body through the app's shared Volley queue. The
     * reply carries FamliyTeamDetail as a JSON string, which is parsed again to read
     * FamilyTeamName for the title; parse errors are printed and request errors are ignored.
     */
    public void GetFamliyTeamDetail(){
        String url = BasUrl.BASURL + "api/FamliyTeam/GetFamliyTeamDetail";
        JSONObject object = new JSONObject();
        try {
            object.put("UserId",sharedPreferences.getString("phoneNameID",""));
            object.put("FamliyTeamId",groupid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST,url,object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String FamliyTeamDetail = jsonObject.getString("FamliyTeamDetail");
                    JSONObject job = new JSONObject(FamliyTeamDetail);
                    groupname = job.getString("FamilyTeamName");
                    tvtitle.setText(groupname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * Uploads the image as form fields together with the user's ID and the reported size. On
     * success the server's imgURL becomes the message content: it is saved locally with status 1,
     * appended to the list, sent to the group through BmSendMsg, and then shown at the bottom.
     */
    public void GetChartMessageImg(String ImgBase64,int Width,int Height){
        final String url = BasUrl.BASURL + "api/ChatMessage/GetChartMessageImg";
        final RequestParams params = new RequestParams();
        params.put("UserId",sp.getString("phoneNameID",""));
        params.put("ImgBase64",ImgBase64);
        params.put("Width",Width);
        params.put("Height",Height);
        asyncHttpClient.post(BmFamilyGroupChatActivity.this,url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String imgURL = response.getString("imgURL");
                    BmMassage bmMassage = new BmMassage();
                    BmMyInfo info = bmMyInfoDAO.findById(meid);
                    bmMassage.setContent(imgURL);
                    bmMassage.setSenderID(meid);
                    bmMassage.setReceiverType(SendType);
                    bmMassage.setReceiverID(groupid);
                    bmMassage.setSenderNickName(info.getNickName());
                    bmMassage.setSenderHeadImg(info.getHeadPortrait());
                    bmMassage.setVCRTTIME(new Date());
                    bmMassage.setStatus(1);
                    chatMsgDAO.save(bmMassage);

                    lmsg.add(bmMassage);
                    bsend.Send(BmFamilyGroupChatActivity.this,groupid,SendType,imgURL);
                    adapter.notifyDataSetChanged();
                    chatlistview.setSelection(adapter.getCount()-1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a text popup at the top end of the chat list, 248 pixels down, and uses the shared
     * handler to dismiss it 2000 ms later.
     */
    public void Popping(String Value){ /////////////////////////////////////////@功能
        View sview = LayoutInflater.from(this).inflate(R.layout.arobase_popuwindow_layout,null);
        final PopupWindow popupWindow = new PopupWindow(sview,ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT);
        TextView text = (TextView) sview.findViewById(R.id.arobase_text);
        text.setText(Value);
        popupWindow.setAnimationStyle(R.style.popupAnimation_right);
        popupWindow.showAtLocation(chatlistview, Gravity.TOP | Gravity.END,0,248);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        },2000);
    }
}
