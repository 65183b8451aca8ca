/*
 * Edits the user's real name. The current value comes from the local user record found by the id
 * saved in the phoneNameID preferences, and it is shown in the text field of the shared nickname
 * layout under a new title. The right button checks that the entry is not blank and calls
 * saveName, which posts it to the server; the local record is updated and the screen closed only
 * when IsSuccess is true. The left button closes without saving, and the cancel image clears the
 * field.
 */
package com.example.biomobie.myinfo;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmMyInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改真实姓名
 *
 */
public class BmUpdateNameActivity extends BasActivity {
    private EditText newNickname;
    private TextView right,left,title;
    private ImageView cancel;
    private SharedPreferences sharedPreferences;
    private IBmMyInfoDAO bmMyInfoDAO;
    private BmMyInfo bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        setContentView(R.layout.updatenick_layout);
        newNickname = (EditText) findViewById(R.id.up_nick_nickname);
        cancel = (ImageView) findViewById(R.id.up_nick_cancel);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        title = (TextView) findViewById(R.id.uptitle);
        // This screen uses the same layout as the nickname screen, so only the title tells the two
        // apart.
        title.setText(getString(R.string.order_name));
        bmMyInfoDAO = new BmMyInfoDAO(this);
        // bm supplies the prefilled text and is later written back after a successful save; its
        // user id, not the preference value, is what the server receives.
        bm = bmMyInfoDAO.findById(sharedPreferences.getString("phoneNameID", ""));
        newNickname.setText(bm.getName());
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClick.isFastDoubleClick()){
                    return;
                }
                String phoneID = bm.getUseid();
                String etname = newNickname.getText().toString();
                // trim() rejects input made only of spaces, but the untrimmed text is what gets
                // saved.
                if(etname!=null&&!etname.trim().equals("")){
                    saveName(phoneID,etname,view);
                }else {
                    Toast.makeText(BmUpdateNameActivity.this,R.string.string_name_not_null,Toast.LENGTH_SHORT).show();
                }
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the field only; nothing is sent.
                newNickname.setText(null);
            }
        });
    }
    /**
     *修改名字
     * @param userId
     */
    public void saveName(String userId,final String newName,View view){
        // The request body is {"UserId":..., "NewUserName":...}, and the response must hold a
        // boolean IsSuccess.
        String url=BasUrl.BASURL + "api/UserAccount/ChangeUserName";
        HashMap<String,String> hm=new HashMap<String,String>();
        hm.put("UserId",userId);
        hm.put("NewUserName",newName);
        JSONObject object=new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean flag = jsonObject.getBoolean("IsSuccess");
                    // When IsSuccess is false, nothing is shown and the screen stays open; a
                    // missing IsSuccess throws JSONException, which is only printed.
                    if(flag==true){
                        bm.setName(newName);
                        // The local copy is written only after the server accepts the change, so
                        // the two stay in step.
                        bmMyInfoDAO.Update(bm);
                        Toast.makeText(BmUpdateNameActivity.this,R.string.string_save_success,Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmUpdateNameActivity.this,R.string.string_change_failed,Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the DAO opened in onCreate.
        bmMyInfoDAO.close();
    }
}
