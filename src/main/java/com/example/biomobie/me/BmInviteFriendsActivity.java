/*
 * Opens a share panel for an invitation: each tap on the share button builds a new ShareAll with
 * the title "邀请好友" and type "0". The activity implements Handler.Callback so it can react to
 * messages sent to it, showing a toast when arg1 is 1.
 */
package com.example.biomobie.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ShareAll;

/**
 * 邀请好友：取邀请链接（GetInvitationFrendsUrl，Type "0"）并通过分享浮窗发给好友
 */
public class BmInviteFriendsActivity extends BasActivity implements Handler.Callback {
	private TextView tvback;
	private Button btshare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends_layout);
		tvback = (TextView) findViewById(R.id.back);
		btshare = (Button) findViewById(R.id.invite_share);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity and the button are passed along with the title and type "0"; the
				// seven trailing arguments are all null for this invitation.
				new ShareAll(BmInviteFriendsActivity.this, btshare, "邀请好友", "0",
						null, null, null, null, null, null, null);
			}
		});
	}

	/**分享完成的回调（ShareAll 通过 UIHandler 发来，arg1 == 1）**/
	@Override
	public boolean handleMessage(Message msg) {
		// Any other arg1 is ignored without feedback.
		if (msg.arg1 == 1) {
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
		}
		// Returning false tells the Handler that the message was not fully handled, so the
		// Handler's own handleMessage also runs.
		return false;
	}
}
