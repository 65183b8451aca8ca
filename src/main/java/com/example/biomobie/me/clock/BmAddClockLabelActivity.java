/*
 * Lets the user type a clock label and returns it to the caller. A non-blank entry is sent back in
 * the "back" extra with RESULT_CODE and the screen closes. The left button closes without setting
 * a result, and the cancel icon only empties the field. An optional "Note" extra pre-fills the
 * field.
 */
package com.example.biomobie.me.clock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;

/** 
 * 修改时钟备注
 */
public class BmAddClockLabelActivity extends BasActivity {
	private ImageView cancel;
	private TextView left,right;
	private TextView title;
	private EditText newNickname;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
    /**
     * Value 1; BmAddClockActivity compares the returned code against this constant before reading
     * the label.
     */
    public final static int RESULT_CODE = 1; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatenick_layout);
		sharedPreferences = getSharedPreferences("phoneNameID",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
		newNickname=(EditText) findViewById(R.id.up_nick_nickname);
		cancel=(ImageView) findViewById(R.id.up_nick_cancel);
		left=(TextView) findViewById(R.id.left);
		right=(TextView) findViewById(R.id.right);
		title=(TextView) findViewById(R.id.uptitle);
		title.setText(getString(R.string.string_tag));
		//活动跳转携带参数
		String  Note =getIntent().getStringExtra("Note");
		if(Note!=null){
			newNickname.setText(Note);
		}
		right.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				String bianqian=newNickname.getText().toString();
				// Whitespace-only input is ignored and the screen stays open. Accepted text is
				// returned untrimmed, so " gym " comes back with its spaces.
				if(bianqian!=null&&!bianqian.trim().equals("")){
					 Intent intent=new Intent();
				        intent.putExtra("back", bianqian);
				        setResult(RESULT_CODE, intent);
				        finish();
				}
			
			}
		});
		left.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
				
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				newNickname.setText(null);
				
			}
		});
	}
}
