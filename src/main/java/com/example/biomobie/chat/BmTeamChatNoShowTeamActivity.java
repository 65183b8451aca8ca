/*
 * Shows the group chat for one team passed in the intent and lets the user send text or one picked
 * photo to it. Messages are loaded from the local chat DAO into lmsg, which backs the list
 * adapter. A runnable on the handler re-reads them every 3 seconds and marks unread ones as
 * handled. It pops a notice when one mentions the user's nickname, then hands the list back to the
 * handler to redraw. Typing a trailing "@" opens a member picker; its result appends a name to the
 * input and queues a receiver ID that the next send uses for an @ notice. Photos are uploaded
 * first, and only the returned image URL is stored and sent as the message.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamChatNoShowTeamActivity extends BasActivity {
    private TextView tvleft, tvtitle, tvright;
    private ListView chatlistview;
    private EditText etmasg;
    private Button btsmile;
    private CheckBox addphoto;
    private ImageView Photoalbum, camera;
    private LinearLayout linaddphoto;
    private File file;
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * User ID read from the "phoneNameID" preference, or an empty string when none is stored. It
     * is used as the sender ID and for the nickname lookup.
     */
    private String meid;
    private List<BmMassage> lsbmsg;
    private BmChatAdapter adapter;
    private BmSendMsg bsend;
    /**
     * Used both as the receiver type of every outgoing message and as the type filter when
     * querying stored messages, so changing it changes which history this screen shows.
     */
    private String SendType = "3";
    private String Team_id, TeamName;
    private IBmChatMsgDAO chatMsgDAO;
    private IBmMyInfoDAO bmMyInfoDAO;
    private SharedPreferences sp;
    private Handler handler;
    private Runnable mesrunnable;

    private AsyncHttpClient asyncHttpClient;
    /**
     * The list handed to the adapter. The send button, the image upload callback and the polling
     * handler all change it in place and then notify the adapter.
     */
    private List<BmMassage> lmsg = new ArrayList<>();
    /**
     * Message count after the last poll. A poll scrolls to the bottom only when the count differs
     * from this, so unchanged polls leave the user's scroll position alone.
     */
    private Integer size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        sp = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        // Views must be bound before the title and the listeners below are set on them.
        innitview();
        bsend = new BmSendMsg();
        chatMsgDAO = new BmChatMsgDAO(this);
        bmMyInfoDAO = new BmMyInfoDAO(this);
        meid = sp.getString("phoneNameID", "");
        asyncHttpClient = new AsyncHttpClient();
        Intent intent = getIntent();
        Team_id = intent.getStringExtra("Team_id");
        TeamName = intent.getStringExtra("TeamName");
        tvtitle.setText(TeamName);
        chatlistview.setScrollingCacheEnabled(true);
        btsmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored, but whitespace-only text is not, since the check is on
                // the untrimmed string.
                if (!etmasg.getText().toString().isEmpty()) {
                    // Any "@" in the text sends one @ notice carrying every receiver ID picked
                    // since the last send. The list is then cleared so those IDs do not carry into
                    // the next message; picking two members and sending makes one call with both
                    // IDs.
                    if (etmasg.getText().toString().contains("@")) {
                        bsend.AddChatMessageAT(meid, Team_id, listReciveID, SendType, null);
                        listReciveID.clear();
                    }
                    // The message is also built locally with status 1 and saved, so the next poll,
                    // which only acts on status 0, shows it without raising a popup.
                    bsend.Send(BmTeamChatNoShowTeamActivity.this, Team_id, SendType, etmasg.getText().toString());
                    BmMassage bmMassage = new BmMassage();
                    BmMyInfo info = bmMyInfoDAO.findById(meid);
                    bmMassage.setContent(etmasg.getText().toString());
                    bmMassage.setSenderID(meid);
                    bmMassage.setReceiverType(SendType);
                    bmMassage.setReceiverID(Team_id);
                    bmMassage.setSenderNickName(info.getNickName());
                    bmMassage.setSenderHeadImg(info.getHeadPortrait());
                    bmMassage.setVCRTTIME(new Date());
                    bmMassage.setStatus(1);
                    chatMsgDAO.save(bmMassage);
                    lmsg.add(bmMassage);
                    adapter.notifyDataSetChanged();
                    chatlistview.setSelection(adapter.getCount() - 1);
                    etmasg.setText(null);
                }
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Initial fill: the stored history for this team is copied into lmsg before the adapter is
        // created, then the view jumps to the last row (with an empty history this passes -1).
        lsbmsg = chatMsgDAO.findByTypeAndgroupid(SendType, Team_id);
        for (int i = 0; i < lsbmsg.size(); i++) {
            BmMassage bm = lsbmsg.get(i);
            lmsg.add(bm);
        }
        adapter = new BmChatAdapter(BmTeamChatNoShowTeamActivity.this, lmsg);
        chatlistview.setAdapter(adapter);
        chatlistview.setSelection(lmsg.size() - 1);
        // Handler() binds to the looper of the thread running onCreate, so both handleMessage and
        // the posted runnable run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each poll delivers the full list under "ls". lmsg is replaced rather than
                // merged, so locally sent messages stay visible only because they were also saved
                // to the DAO.
                List<BmMassage> lm = (List<BmMassage>) msg.getData().get("ls");
                lmsg.clear();
                for (int i = 0; i < lm.size(); i++) {
                    BmMassage bm = lm.get(i);
                    lmsg.add(bm);
                }
                adapter.notifyDataSetChanged();
                // Example: with 20 rows shown, a poll returns 21, so the view scrolls to the last
                // row and size becomes 21. The next poll, still 21 rows, does not scroll.
                if (lmsg.size() != size) {
                    chatlistview.setSelection(adapter.getCount() - 1);
                }
                size = lmsg.size();
            }
        };
        mesrunnable = new Runnable() {
            @Override
            public void run() {
                // Re-reads every stored message for this team on each tick.
                final List<BmMassage> lsbmsg = chatMsgDAO.findByTypeAndgroupid(SendType, Team_id);
                List<BmMassage> lsbmsgokread = new ArrayList<>();
                BmMyInfo bm = bmMyInfoDAO.findById(meid);
                for (int i = 0; i < lsbmsg.size(); i++) {
                    BmMassage massage = lsbmsg.get(i);
                    // Only status 0 messages count as new. Each one pops a notice if its text
                    // contains "@" plus the user's nickname, then is set to 1 so it never pops
                    // again.
                    if (massage.getStatus() == 0) {
                        if (massage.getContent().contains("@" + bm.getNickName())) {
                            Popping(massage.getSenderNickName() + "@" + getString(R.string.string_at_me));
                        }
                        massage.setStatus(1);
                    }
                    lsbmsgokread.add(massage);
                    // Every message is written back, not only the ones whose status changed.
                    chatMsgDAO.UpdateMessage(massage);
                }
                // The next tick is scheduled before the result is sent, so polling continues every
                // 3 seconds until onDestroy removes the callback.
                handler.postDelayed(mesrunnable, 3000);
                Message message = handler.obtainMessage();
                Bundle bd = new Bundle();
                bd.putSerializable("ls", (Serializable) lsbmsgokread);
                message.setData(bd);
                handler.sendMessage(message);
            }
        };
        // Runs the first poll at once rather than after 3 seconds.
        handler.post(mesrunnable);
        addphoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box shows the photo panel and hides the keyboard; unchecking hides
                // the panel. Tapping the input or choosing camera or album also hides the panel
                // but leaves the box checked.
                if (isChecked) {
                    linaddphoto.setVisibility(View.VISIBLE);
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(buttonView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    linaddphoto.setVisibility(View.GONE);
                }
            }
        });
        etmasg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linaddphoto.setVisibility(View.GONE);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission it asks with request code 10 and opens the camera from
                // onRequestPermissionsResult once granted; with permission it opens the camera
                // directly.
                if (ContextCompat.checkSelfPermission(BmTeamChatNoShowTeamActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //申请CAMERA权限
                    ActivityCompat.requestPermissions(BmTeamChatNoShowTeamActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                } else {
                    PictureSelectorUtils.openCamera(BmTeamChatNoShowTeamActivity.this, pictureSelect);
                    linaddphoto.setVisibility(View.GONE);
                }
            }
        });
        Photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureSelectorUtils.openGallerySingle(BmTeamChatNoShowTeamActivity.this, pictureSelect);
                linaddphoto.setVisibility(View.GONE);
            }
        });
        etmasg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            //输入框默认是无数据的，当输入时我们会对输入数据进行监听，一旦输入框数据有变化则回调这个方法，
            //反过来如果我们删除了输入框所有的数据则也会回调这个方法，这样就体现出应用场景可以是动态的环绕或则动态显示所有。
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                // Called on every change, deletions included, so deleting "@a" back to "@" reopens
                // the picker.
                filterData(charSequence); //对输入的数据进行过滤
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mKeyWord = editable.toString().trim(); //要注意取出的输入框数据要去掉左右两边空格
            }
        });
    }

    /**
     * Request code 10 here belongs to the camera permission request. It does not clash with the
     * startActivityForResult code 10, because the two arrive through different callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {// 如果请求被取消，那么result将为空数组
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 授予了相机权限之后的处理
                PictureSelectorUtils.openCamera(BmTeamChatNoShowTeamActivity.this, pictureSelect);
                linaddphoto.setVisibility(View.GONE);
            } else {
                // 拒绝了相机权限的处理
                Toast.makeText(BmTeamChatNoShowTeamActivity.this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String mKeyWord = "";

    // 输入的最后一个字符是“@”时，打开选择提醒人员的界面
    private void filterData(CharSequence charSequence) {
        // The text is trimmed first, so trailing spaces after an "@" still count: "hi @ " becomes
        // "hi @" and opens the picker. Empty or all-space text returns early, which also keeps
        // c[length - 1] in range.
        mKeyWord = charSequence.toString().trim();
        if (mKeyWord.length() == 0) {
            return;
        }
        char[] c = mKeyWord.toCharArray();
        int length = c.length;
        char b = c[length - 1];
        if (("" + b).equals("@")) {
            Intent i = new Intent();
            i.setClass(BmTeamChatNoShowTeamActivity.this, BmRemindElseActivity.class);
            i.putExtra("Type", "1");
            i.putExtra("TeamID", Team_id);
            // The picker's choice comes back to onActivityResult under request code 10.
            startActivityForResult(i, 10);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop before the DAOs it reads and writes are closed.
        handler.removeCallbacks(mesrunnable);
        chatMsgDAO.close();
        bmMyInfoDAO.close();
    }

    public void innitview() {
        tvleft = (TextView) findViewById(R.id.chat_mainleft);
        tvtitle = (TextView) findViewById(R.id.chat_maintitle);
        tvright = (TextView) findViewById(R.id.chat_mainright);
        tvright.setVisibility(View.GONE);
        chatlistview = (ListView) findViewById(R.id.chat_listview);
        etmasg = (EditText) findViewById(R.id.chat_etmsg);
        btsmile = (Button) findViewById(R.id.chat_btsmile);
        addphoto = (CheckBox) findViewById(R.id.chat_addphoto);
        Photoalbum = (ImageView) findViewById(R.id.chat_addphotoalbum);
        camera = (ImageView) findViewById(R.id.chat_addcamera);
        linaddphoto = (LinearLayout) findViewById(R.id.lin_addphoto);
        // Any touch on the window hides the keyboard. Returning false lets normal touch handling
        // continue to the views.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    /**
     * Receiver IDs of members picked through "@", stored one map per pick under the key
     * "ReceiverID". It is filled by onActivityResult and emptied after a send whose text contains
     * "@".
     */
    private List<HashMap> listReciveID = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 10 is handled. A cancelled picker leaves the
        // typed "@" in place and adds no ID.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                String name = bundle.getString("Name");
                String PersonID = bundle.getString("PersonID");
                HashMap<String, String> hm = new HashMap<>();
                hm.put("ReceiverID", PersonID);
                listReciveID.add(hm);
                // The chosen name is appended right after the typed "@". setText runs filterData
                // again, but the text now ends with the name, so the picker does not reopen unless
                // the name itself ends in "@".
                String text = etmasg.getText().toString() + name;
                etmasg.setText(text);//把  点击的人员  设置到  输入栏中  进行编辑
                etmasg.setSelection(text.length());
            }
        }
    }


    //----------------------------------------------------照片处理----------------------------------------------------
    private OnResultCallbackListener<LocalMedia> pictureSelect = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
            if (result != null) {
                // Only the first selected item is used, and a file that cannot be decoded is
                // dropped without notice.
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
                // Width and height are halved together until they fit the screen, keeping roughly
                // the same ratio. Example: a 4000x3000 photo on a 1080x1920 screen goes to
                // 2000x1500, then 1000x750, and stops. Only these numbers shrink; the full bitmap
                // is still encoded and uploaded.
                while (Imgwidth > width) {
                    Imgwidth = Imgwidth / 2;
                    Imgheight = Imgheight / 2;
                }
                while (Imgheight > height) {
                    Imgwidth = Imgwidth / 2;
                    Imgheight = Imgheight / 2;
                }
                String headst = BmHeadChangeUtils.convertIconToString(photo); // convert bitmap to String
                GetChartMessageImg(headst, Imgwidth, Imgheight);
            }
        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * Uploads the image as Base64 with the display size. On success the returned "imgURL" becomes
     * the message body: it is saved locally with status 1, appended to the list and sent to the
     * team like text. A JSONException, such as a missing imgURL, only prints the stack trace, and
     * no message is added.
     */
    public void GetChartMessageImg(String ImgBase64, final int Width, final int Height) {
        String url = BasUrl.BASURL + "api/ChatMessage/GetChartMessageImg";
        RequestParams params = new RequestParams();
        params.put("UserId", sp.getString("phoneNameID", ""));
        params.put("ImgBase64", ImgBase64);
        params.put("Width", Width);
        params.put("Height", Height);
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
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
                    bmMassage.setReceiverID(Team_id);
                    bmMassage.setSenderNickName(info.getNickName());
                    bmMassage.setSenderHeadImg(info.getHeadPortrait());
                    bmMassage.setVCRTTIME(new Date());
                    bmMassage.setStatus(1);
                    chatMsgDAO.save(bmMassage);
                    lmsg.add(bmMassage);
                    bsend.Send(BmTeamChatNoShowTeamActivity.this, Team_id, SendType, imgURL);
                    adapter.notifyDataSetChanged();
                    chatlistview.setSelection(adapter.getCount() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the given text in a popup at the top end of the chat list, 248 px down, and dismisses
     * it after 2 seconds through the same handler. It is called from the poll, so each mention
     * found in a poll gets its own popup.
     */
    public void Popping(String Value) {
        // 一个自定义的布局，作为显示的内容
        View sview = LayoutInflater.from(this).inflate(
                R.layout.arobase_popuwindow_layout, null);
        // 创建一个PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(sview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = (TextView) sview.findViewById(R.id.arobase_text);
        text.setText(Value);
        popupWindow.setAnimationStyle(R.style.popupAnimation_right);
        popupWindow.showAtLocation(chatlistview, Gravity.END | Gravity.TOP, 0, 248);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭PopupWindow
                popupWindow.dismiss();
            }
        }, 2000);
    }
}
