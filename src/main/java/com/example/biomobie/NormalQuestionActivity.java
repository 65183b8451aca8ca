/*
 * Shows a fixed list of frequently asked questions, each numbered and paired with its answer, and
 * closes when the back view is tapped. The two string arrays are joined by index into maps, and a
 * SimpleAdapter binds each map to the two text views of one row.
 */
package com.example.biomobie;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.biomobie.myutils.thecustom.BasActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服中心——常见问题
 */
public class NormalQuestionActivity extends BasActivity {
	/**
	 * Each entry pairs with the ANSWERS entry at the same index, so both arrays must keep the same
	 * length: onCreate walks QUESTIONS and reads ANSWERS by that index.
	 */
	private static final String[] QUESTIONS = {
			"R7每天使用几次？",
			"每次治疗需要多长时间？",
			"治疗时需要打开APP吗？",
			"R7无法与手机匹配怎么办？",
			"R7指示灯不亮怎么办？",
			"疗程次数用完了怎么办？",
			"更换手机后如何登录？"
	};
	private static final String[] ANSWERS = {
			"请按“使用方案”中的建议使用，一般为每天早、中、晚各一次。",
			"每次疗程8分钟，设备发出提示音或心形灯变为方形灯时，本次治疗结束。",
			"不需要。治疗结束后打开APP并保持R7亮灯，使用记录会自动同步。",
			"请确认手机蓝牙已开启，并将R7开机后置于手机附近，再重新匹配。",
			"可能是电量不足，请在“我的”中使用“缺电维修”修复，仍不亮时可申请设备维修。",
			"请联系客服或到服务中心续购疗程。",
			"在新手机上用购买R7时登记的手机号码和短信验证码登录即可。"
	};

	private TextView tvback;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_question_layout);
		tvback = (TextView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.question_listview);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = 0; i < QUESTIONS.length; i++) {
			Map<String, String> map = new HashMap<>();
			// Numbering starts at 1, so the third question gets the prefix "3.".
			map.put("question", (i + 1) + "." + QUESTIONS[i]);
			map.put("answer", ANSWERS[i]);
			list.add(map);
		}
		// The key array and the view id array line up by position: "question" fills question_title
		// and "answer" fills question_answer.
		listView.setAdapter(new SimpleAdapter(this, list, R.layout.item_normal_question,
				new String[]{"question", "answer"}, new int[]{R.id.question_title, R.id.question_answer}));
	}
}
