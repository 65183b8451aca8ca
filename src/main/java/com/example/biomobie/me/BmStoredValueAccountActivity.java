/*
 * Shows the user's two stored-value account balances. On creation it posts the saved user id to
 * the account service. The reply's PluAccountOweTotal and CosAccountOweTotal are formatted as yuan
 * amounts with styled spans and written into two text views.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 储蓄账户
 */
public class BmStoredValueAccountActivity extends BasActivity {
	private TextView tvback;
	private TextView tv1,tv2;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before GetMemberAmountOfMoneyModel runs, because that method reads the stored
		// user id from this file under the same key name.
		sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
		setContentView(R.layout.mystorevalueaccount_layout);
		tvback = (TextView) findViewById(R.id.back);
		tv1 = (TextView) findViewById(R.id.rmb_value1);
		tv2 = (TextView) findViewById(R.id.rmb_value2);
		// Starts the request only after setContentView and the lookups above, so tv1 and tv2 exist
		// when the reply is written into them.
		GetMemberAmountOfMoneyModel();

		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * Builds a POST body holding only UserId (an empty string if none was saved), queues it and
     * returns at once; the balances appear later in the response listener.
     */
    public void GetMemberAmountOfMoneyModel()
    {
        String url = BasUrl.BASURL + "api/UserAccount/GetMemberAmountOfMoneyModel";
        JSONObject job= new JSONObject();
		try {
			job.put("UserId",sharedPreferences.getString("phoneNameID",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
           JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, job, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
					System.out.println("储蓄金额  "+jsonObject.toString());
					//格式化数字的类
					DecimalFormat df  = new DecimalFormat("######0.00");
					//需要处理的数字
					double PluAccountOweTotal = jsonObject.getDouble("PluAccountOweTotal");
					// If either key is missing or not numeric, a JSONException is thrown and both
					// text updates below are skipped.
					double CosAccountOweTotal = jsonObject.getDouble("CosAccountOweTotal");
					//对于spannableString定义（新建）需要处理的文本字符串（一般是数字type）
					SpannableString spannablePluAccountOweTotal = new SpannableString("¥"+df.format(PluAccountOweTotal));
					// The pattern keeps at least one integer digit and exactly two decimals,
					// without grouping, so 12.5 becomes ¥12.50 and 0 becomes ¥0.00.
					SpannableString spannableCosAccountOweTotal = new SpannableString("¥"+df.format(CosAccountOweTotal));
					//定义RelativeSizeSpan对象（用于处理字体缩放）
					RelativeSizeSpan sizeSpan01= new RelativeSizeSpan(0.5f);
					//定义ForegroundColorSpan对象（改变字体的颜色）
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
					//定义StyleSpan对象（用来修改字体样式）
					StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.ITALIC);
					//对于spannablePluAccountOweTotal、spannableCosAccountOweTotal做对应处理
					spannablePluAccountOweTotal.setSpan(sizeSpan01, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					// The range 0 to 1 covers only the leading ¥ sign, drawing it at half size,
					// while colour and italics span the whole string, e.g. all six characters of
					// ¥12.50.
					spannablePluAccountOweTotal.setSpan(colorSpan, 0, spannablePluAccountOweTotal.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					spannablePluAccountOweTotal.setSpan(styleSpan, 0, spannablePluAccountOweTotal.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableCosAccountOweTotal.setSpan(sizeSpan01, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableCosAccountOweTotal.setSpan(colorSpan, 0, spannableCosAccountOweTotal.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableCosAccountOweTotal.setSpan(styleSpan, 0, spannableCosAccountOweTotal.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

					tv1.setText(spannablePluAccountOweTotal);
					tv2.setText(spannableCosAccountOweTotal);
				} catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // Adding to the application's queue is what sends the request; the error listener does
        // nothing, so on failure both views keep their layout text.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }


}
