/*
 * Collects a device repair request (description, serial number, repair type, photos, and the
 * recipient's name, phone and address) and posts it as JSON to the server's AddRepair endpoint. On
 * create, the views are wired up and the repair-type list is fetched asynchronously with the
 * stored user id. The first entry of that list becomes the default choice, and a drop-down popup
 * lets the user pick another. Photos come in through updateHead's camera/gallery popup, whose
 * picture-selector callback appends ImageViewHolder items to mImageViewList; the grid adapter and
 * commit both read that list. Network callbacks run off the UI thread, so they go back through
 * runOnUiThread or showToastOnUi before touching views.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ScreenSizeUtil;
import com.example.biomobie.utils.ImageUtils;
import com.example.biomobie.utils.PictureSelectorUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back and commit buttons through onClick; the right button, the grid and
 * the repair-type row have their own anonymous listeners.
 */
public class BmEquipmentRepairsActivity extends BasActivity implements View.OnClickListener {
    private static final String TAG = "RepairsActivTAG";
    private TextView leftBtn, rightBtn, repair_typeTV;
    private EditText address_name, address_number, address_address, r7_seri;
    private EditText mEditText;
    private Button commitBtn;
    private LinearLayout parent,repair_layout;
    /**
     * Screen size in pixels, used only to size the repair-type popup.
     */
    private int width,height;

    private ImageAdapter mImageAdapter;
    private GridView gridview;
    /**
     * Attached photos in the order they were added; the grid shows one cell per entry plus a
     * trailing add cell.
     */
    private List<ImageViewHolder> mImageViewList;
    /**
     * Stays null until the type-list response parses; read by RepairAdapter, by the popup item
     * click and by the default selection.
     */
    private List<RepairType> mRepairTypeList;
    /**
     * Both are read from the "phoneNameID" preferences and fall back to an empty string when
     * absent.
     */
    private String userId,R7seri;
    private SharedPreferences sharedPreferences;
    /**
     * Value of the selected type, sent as RepairType. It is null until the list loads or the user
     * picks one, and org.json's put with a null value drops the key from the request.
     */
    private String repairTypeValue;

    LoadDialog mLoadDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_repairs);
        // Must exist before initView, because the adapter attached there reads its size in
        // getCount.
        mImageViewList = new ArrayList<>();
        initView();
        // Runs after initView because the request URL uses userId, which initView reads from
        // preferences, and the response writes to repair_typeTV.
        initData();
    }

    private void initView() {
        width = ScreenSizeUtil.getScreenWidth(this);
        height = ScreenSizeUtil.getScreenHeight(this);
        // Shown when commit starts the upload and dismissed in both network callbacks.
        mLoadDialog = new LoadDialog(this, false, "正在提交...");


        repair_typeTV = findViewById(R.id.repair_type);
        leftBtn = (TextView) findViewById(R.id.back);
        rightBtn = (TextView) findViewById(R.id.right);
        r7_seri = (EditText) findViewById(R.id.r7_seri);
        mEditText = (EditText) findViewById(R.id.edit_text);
        address_name = (EditText) findViewById(R.id.address_name);
        address_number = (EditText) findViewById(R.id.address_number);
        address_address = (EditText) findViewById(R.id.address_address);
        commitBtn = (Button) findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);
        parent = (LinearLayout) findViewById(R.id.parent);
        leftBtn.setOnClickListener(this);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        userId=sharedPreferences.getString("phoneNameID","");
        // Saved device serial number, copied into the serial field at the end of initView.
        R7seri=sharedPreferences.getString("BM_SerialNumber","");

        gridview = (GridView) findViewById(R.id.gridview);

        mImageAdapter = new ImageAdapter();
        gridview.setAdapter(mImageAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCount is size + 1, so the position equal to the size is the add cell. With
                // two photos, positions 0 and 1 open the preview and position 2 opens the picker
                // popup.
                if (position == mImageViewList.size()) {
                    updateHead();
                } else {
                    Intent intent = new Intent(BmEquipmentRepairsActivity.this, ShowPhotoEquRepairs.class);
                    String url = mImageViewList.get(position).path;
                    // The preview screen receives the local file path under its URL_TAG key.
                    intent.putExtra(ShowPhotoEquRepairs.URL_TAG, url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.show_image, 0);

                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the repair guide screen.
                startActivity(new Intent(BmEquipmentRepairsActivity.this,BmEquipmentRepairGuide.class));
            }
        });

        repair_layout = findViewById(R.id.repair_layout);
        // The popup content is inflated once and reused. Each opening attaches a fresh
        // RepairAdapter so the list reflects the current mRepairTypeList.
        View pview = getLayoutInflater().inflate(R.layout.listview_item, null);
        PopupWindow popupWindow = new PopupWindow(pview);
        // Together with the background drawable, this lets a tap outside close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));//设置popupwindow外全黑之背景图片
        repair_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the row toggles the popup: the first tap opens it and the second closes
                // it.
                if(popupWindow.isShowing()){

                    popupWindow.dismiss();

                }
                else{
                    // Size is recomputed on every opening. On a 1080×1920 screen this gives a
                    // height of 1920/3+30 = 670 and a width of 540.
                    popupWindow.setHeight(height/3+30);
                    popupWindow.setWidth(width/2);
                    ListView listView = pview.findViewById(R.id.list_item);
                    RepairAdapter adapter = new RepairAdapter();
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            RepairType repairType=mRepairTypeList.get(position);
                            // Choosing an item updates both the label and repairTypeValue, which
                            // is the value commit sends.
                            repair_typeTV.setText(""+repairType.getText());
                            repairTypeValue=repairType.getValue();
                            popupWindow.dismiss();
                        }
                    });

                    popupWindow.showAsDropDown(repair_layout,0, 0, 5);
                }

            }
        });

        // Prefills the serial field, giving an empty field when nothing was saved.
        r7_seri.setText(""+R7seri);
    }

    private void initData() {
        getRepairTypeList();
    }

    @Override
    public void onClick(View v) {
        // Only the back and commit buttons are routed here.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.commitBtn:
                commit();
                break;

            default:
                break;
        }
    }

    /**
     * Validates the fields in order and stops at the first failure with a toast. If all pass, it
     * shows the loading dialog, builds the JSON body from the form and the photo list, and
     * enqueues a POST whose callbacks report the outcome.
     */
    private void commit() {
        String inputText = mEditText.getText().toString();
        // The description only has to be non-empty; unlike the fields below, text made of spaces
        // is accepted here.
        if (TextUtils.isEmpty(inputText)) {
            Toast.makeText(this, "请输入描述", Toast.LENGTH_SHORT).show();
            return;
        }


        String r7 = r7_seri.getText().toString();
        // Rejected when empty or made only of space characters; replaceAll(" ", "") strips spaces
        // only, so a field holding "   " fails.
        if (TextUtils.isEmpty(r7) || TextUtils.isEmpty(r7.replaceAll(" ", ""))) {
            Toast.makeText(this, "请输入R7序列号", Toast.LENGTH_SHORT).show();
            return;
        }

        String name = address_name.getText().toString();
        String number = address_number.getText().toString();
        String address=address_address.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.replaceAll(" ", ""))) {
            Toast.makeText(this, "请输入收件人姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(number.replaceAll(" ", ""))) {
            Toast.makeText(this, "请输入收件人号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!TextUtils.isEmpty(number)){
            // The length is counted on the raw text, spaces included: "1234567" passes with 7
            // characters, while "123456789012" fails with 12.
            if( number.length() < 7 || number.length() > 11){
                Toast.makeText(this, "请输入正确的号码", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address.replaceAll(" ", ""))) {
            Toast.makeText(this, "请输入收件人地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // Catches JSONException thrown by put while the body is being built.
        try {
            mLoadDialog.show();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < mImageViewList.size(); i++) {
                ImageViewHolder holder = mImageViewList.get(i);
                // Only photos with a non-empty base64 string go into ImgList; any others are left
                // out of the request.
                if (!TextUtils.isEmpty(holder.getBase64())) {
                    jsonArray.put(holder.getBase64());
                }
            }
            // Request keys as sent to AddRepair, with the images as a JSON array of strings.
            jsonObject.put("UserId", userId);
            jsonObject.put("R7SerialNumber", r7);
            jsonObject.put("RepairType", repairTypeValue);
            jsonObject.put("Remark", inputText);
            jsonObject.put("ImgList", jsonArray);
            jsonObject.put("Name", name);
            jsonObject.put("PhoneNo", number);
            jsonObject.put("Address", address);
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            // A client is built for each submission, with 60-second connect, read and write
            // timeouts.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(60, TimeUnit.SECONDS)//设置写的超时时间
                    .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                    .build();
            Request request = new Request.Builder()
                    .url(BasUrl.BASURL + "api/Repair/AddRepair")
                    .post(body)
                    .build();
            // enqueue returns at once; both callbacks run on an OkHttp background thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure: " + e);
                    // On a transport failure the dialog is closed and a network-failure message is
                    // toasted.
                    mLoadDialog.dismiss();
                    showToastOnUi(getString(R.string.string_network_connection_failed));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once as a string, then parsed as a JSON object.
                    String result = response.body().string();
                    try {
                        // The dialog is dismissed before parsing, so it closes whether or not the
                        // body is valid JSON.
                        mLoadDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(result);
                        // Throws JSONException when IsSuccess is missing, which leads to the
                        // generic failure toast below.
                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            String ResponseMessage = jsonObject.getString("ResponseMessage");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The success dialog cannot be cancelled, and its OK button
                                    // finishes the activity, so confirming is the only way out
                                    // after a successful submission.
                                    AlertDialog alertDialog=new AlertDialog.Builder(BmEquipmentRepairsActivity.this)
                                            .setTitle("提示")
                                            .setMessage(ResponseMessage)
                                            .setCancelable(false)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    finish();
                                                }
                                            }).create();
                                    alertDialog.show();
                                }
                            });


                        } else {
                            // Shows the server's ResponseMessage, falling back to the generic
                            // request-failed text when that key is absent.
                            showToastOnUi(jsonObject.optString("ResponseMessage", getString(R.string.string_newword_request_failed)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Covers a body that is not a JSON object or lacks the keys read above.
                        showToastOnUi(getString(R.string.string_newword_request_failed));
                    }

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Shared by the camera and gallery pickers. It adds the first returned item as a new
     * ImageViewHolder on the UI thread and refreshes the grid; setPath computes the base64 at that
     * moment.
     */
    private OnResultCallbackListener<LocalMedia> pictureSelect = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
            if (result != null) {
                // Only the first selected item is used.
                String path = result.get(0).getPath();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageViewHolder viewHolder = new ImageViewHolder();
                        viewHolder.setPath(path);
                        mImageViewList.add(viewHolder);
                        mImageAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onCancel() {

        }
    };


    /*
     *
     * 	对话框
     * */
    public void updateHead() {
        // Builds a bottom popup with camera, gallery and cancel options. The window is dimmed to
        // alpha 120/255 (about 0.47) while it shows, and the dismiss listener restores it to 1.
        View hview = LayoutInflater.from(this).inflate(R.layout.update_head, null);
        final PopupWindow hpopupWindow = new PopupWindow(hview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //popupwindow背景色
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colocWhite));
        //设置popupwindow的背景
        hpopupWindow.setBackgroundDrawable(dw);
        //获取焦点
        hpopupWindow.setFocusable(true);
        //设置popupwindow背景变暗的背景
        backgroundAlpha(120 / 255f);
        LinearLayout paizhao = (LinearLayout) hview.findViewById(R.id.up_head_paizhao);//拍照
        LinearLayout xiangce = (LinearLayout) hview.findViewById(R.id.up_head_xaingce);//相册
        LinearLayout rcancel = (LinearLayout) hview.findViewById(R.id.up_head_cancel);//取消

        //照片点击事件
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击拍照
                if (ContextCompat.checkSelfPermission(BmEquipmentRepairsActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without CAMERA permission, this only asks for it with request code 10 and
                    // keeps the popup open. The camera opens on a later tap once the permission is
                    // granted.
                    ActivityCompat.requestPermissions(BmEquipmentRepairsActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 10);
                } else {
                    //激活相机
                    PictureSelectorUtils.openCamera(BmEquipmentRepairsActivity.this, pictureSelect);
                    hpopupWindow.dismiss();
                }
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery in single-selection mode, with the result going to the same
                // callback as the camera.
                PictureSelectorUtils.openGallerySingle(BmEquipmentRepairsActivity.this, pictureSelect);
                hpopupWindow.dismiss();
            }
        });
        rcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hpopupWindow.dismiss();
            }
        });

        //在底端弹出
        hpopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //PopupWindow消失时恢复背景透明度
        hpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 动态设置屏幕透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Toasts must be created on the UI thread, so the network callbacks call this helper instead
     * of Toast directly.
     */
    private void showToastOnUi(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BmEquipmentRepairsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getRepairTypeList() {
        // GET request with the user id appended to the query string as-is.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BasUrl.BASURL + "api/Repair/GetRepairTypeList?userId=" + userId)
                .get()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure this only logs, so the label keeps its layout text and
                // repairTypeValue stays null.
                Log.e(TAG, "onResponse: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e(TAG, "onResponse: " + result);
                try {
                    // fastjson fills each RepairType through its value and text setters. Its parse
                    // errors are runtime exceptions, so a malformed body is logged and the UI is
                    // left untouched.
                    mRepairTypeList = JSON.parseArray(result, RepairType.class);
                } catch (RuntimeException e) {
                    Log.e(TAG, "onResponse: " + e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Selects the first type by default, but only when the list is non-empty.
                        if (mRepairTypeList != null && mRepairTypeList.size() > 0) {
                            RepairType repairType = mRepairTypeList.get(0);
                            repair_typeTV.setText("" + repairType.getText());
                            repairTypeValue = repairType.getValue();
                        }
                    }
                });
            }
        });
    }

    /**
     * Grid adapter over mImageViewList, with one extra trailing cell that acts as the add button.
     */
    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The extra cell is the add button, which is why an empty list still shows one cell.
            return mImageViewList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; the grid click handler reads mImageViewList directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHold viewHold;
            // Reuses the recycled cell's tagged holder so findViewById runs only when a cell is
            // first inflated.
            if (convertView == null) {
                viewHold = new ImageHold();
                convertView = LayoutInflater.from(BmEquipmentRepairsActivity.this).inflate(R.layout.item_activity_repairs_grid, null);
                viewHold.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
                viewHold.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ImageHold) convertView.getTag();
            }

            // Photo cells load the file through Glide and show the delete badge; the last cell
            // shows the add drawable without a badge.
            if (position < mImageViewList.size()) {
                String path = mImageViewList.get(position).getPath();
                Glide.with(BmEquipmentRepairsActivity.this).load(path).into(viewHold.mImageView);
                viewHold.mImageView.setVisibility(View.VISIBLE);
                viewHold.iv_delete.setVisibility(View.VISIBLE);
            } else {
                Glide.with(BmEquipmentRepairsActivity.this).load(R.drawable.add_pic_feedback).into(viewHold.mImageView);
                // 最多4张图片，满了隐藏添加按钮
                if(mImageViewList.size() == 4){
                    viewHold.mImageView.setVisibility(View.GONE);
                } else {
                    viewHold.mImageView.setVisibility(View.VISIBLE);
                }
                viewHold.iv_delete.setVisibility(View.GONE);
            }
            // The listener is set on every bind so it captures the position of the current cell.
            // Removing an entry shifts later photos down one place, and notifyDataSetChanged
            // rebinds them with their new positions.
            viewHold.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageViewList.remove(position);
                    mImageAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ImageHold {
            ImageView mImageView;
            ImageView iv_delete;
        }
    }

    /**
     * Holds one attached photo; this class sets it through setPath and reads it through getPath
     * and getBase64.
     */
    static class ImageViewHolder {
        private ImageView mImageView;
        private int position;
        private File mFile;
        private String path;
        private String base64;

        public String getBase64() {
            return base64;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public File getFile() {
            return mFile;
        }

        public void setFile(File file) {
            mFile = file;
        }

        public ImageView getImageView() {
            return mImageView;
        }

        public void setImageView(ImageView imageView) {
            mImageView = imageView;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getPath() {
            return path;
        }

        /**
         * Setting the path also computes base64 right away through ImageUtils.bitmapToString, on
         * the calling thread (the UI thread when called from pictureSelect). This is the string
         * commit puts into ImgList.
         */
        public void setPath(String path) {
            this.path = path;
            base64 = ImageUtils.bitmapToString(path);
        }
    }

    /**
     * One entry of the server's type list: text is shown to the user, and value is what gets
     * submitted.
     */
    static class RepairType {
        private String value;
        private String text;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Lists the repair types inside the drop-down popup.
     */
    class RepairAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while the type list has not loaded.
            if (mRepairTypeList == null) {
                return 0;
            } else {
                return mRepairTypeList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return mRepairTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RepairAdapterViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BmEquipmentRepairsActivity.this).inflate(R.layout.item_textview, null);
                viewHolder = new RepairAdapterViewHolder();
                viewHolder.mTextView = convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RepairAdapterViewHolder) convertView.getTag();
            }

            RepairType repairType = mRepairTypeList.get(position);
            // A leading space is added before each type name shown in the list.
            viewHolder.mTextView.setText(" " + repairType.getText());
            return convertView;
        }

        class RepairAdapterViewHolder {
            TextView mTextView;

        }
    }
}
