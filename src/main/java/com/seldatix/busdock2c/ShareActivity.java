/*
 * Shows share targets in a full-width window pinned to the bottom of the screen. Each target
 * button does the same thing: shareText builds the text, the system chooser sends it as plain
 * text, and the screen closes. Cancel only closes.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 分享：分享应用，或由调用方的参数拼出车票（SHARE_INFOTWO）或线路（SHARE_INFOS）的链接，
 * 经系统分享发出。链接打开 SignUpActivity（busdock2c://ticket/...）或
 * StartRouteMapActivity（busdock2c://line/...）。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Six buttons, all handled alike. The receiving app is picked in the system chooser, not by
	 * which button was tapped.
	 */
	private static final int[] TARGETS = { R.id.share_wxhy, R.id.share_wxpyq, R.id.share_qq_friend,
			R.id.share_qq_kj, R.id.share_xlwb, R.id.share_txwb };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		for (int id : TARGETS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_cancel) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, shareText());
			startActivity(Intent.createChooser(send, "分享到"));
		}
		finish();
	}

	private String shareText() {
		Intent in = getIntent();
		// The ticket form is checked first, so it wins when both extras are set.
		if (in.getIntExtra("SHARE_INFOTWO", 0) == 2) {
			Uri.Builder link = new Uri.Builder().scheme("busdock2c").authority("ticket")
					.appendPath("share");
			// The key order is the link layout: 13 fixed segments after share, then 2, the count,
			// and one segment per place. With cnt 2 the path ends in /2/2/place0/place1.
			for (String key : new String[] { "start", "end", "linetime", "ordertime", "longtv",
					"money", "starttime", "lant", "logt", "lant2", "logt2", "lineid", "banciid" }) {
				// appendPath encodes each value, so spaces or slashes in it stay inside one
				// segment.
				link.appendPath(in.getStringExtra(key));
			}
			int cnt = in.getIntExtra("cnt", 0);
			link.appendPath("2").appendPath(String.valueOf(cnt));
			for (int i = 0; i < cnt; i++) {
				link.appendPath(in.getStringExtra("place" + i));
			}
			return "我在码头快车买了" + in.getStringExtra("start") + "到" + in.getStringExtra("end")
					+ "的班车票：" + link.build();
		}
		if (in.getIntExtra("SHARE_INFOS", 0) == 1) {
			Uri.Builder link = new Uri.Builder().scheme("busdock2c").authority("line")
					.appendPath("share");
			for (String key : new String[] { "route_start", "route_end", "route_signup",
					"route_money", "route_lant", "route_lant2", "route_logt", "route_logt2",
					"routeid", "route_time" }) {
				link.appendPath(in.getStringExtra(key));
			}
			return "一起报名码头快车定制线路" + in.getStringExtra("route_start") + "到"
					+ in.getStringExtra("route_end") + "：" + link.build();
		}
		return "码头快车：定制你的通勤班车，按天购票，扫码上车。";
	}
}
