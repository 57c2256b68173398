/*
 * Shows one bus ticket built from a ride_bean_list that arrives serialized in the Intent under
 * "rblist", together with a ride length in minutes under "minute". After setContentView, init
 * fills in the plate, date, stops, start time, distance and minutes, and draws a QR code from four
 * ids of the ride. The route detail button passes the same rblist and minute on to
 * Ticket_RouteDetail. The handler shows the progress dialog on SHOWDG, and on NETERR it dismisses
 * the dialog and shows an error toast.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.seldatix.busdock2c.entity.ride_bean_list;
import com.seldatix.busdock2c.network.ticket_net;
import com.seldatix.busdock2c.util.CreateQRImageTest;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.Log2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ticket extends BaseActivity {

	public String URL;
	private RelativeLayout iv_back;
	private TextView tv_title;
	private TextView tv_number_plate, tv_gotime, tv_start, tv_end,
			tv_starttime, tv_minute, tv_distance, tv_name;
	private Button btn_routedetail;
	SimpleDateFormat format, format1;
	private ImageView iv_code;
	private static final int START = 1000;
	private static final int OVER = 1001;
	private static final int SHOWDG = 1002;
	private static final int NETERR = 1003;
	public String ticketdetil;
	CustomProgressDialog dialog;
	String numberPlate, startPlace, endPlace, id;
	double distance;
	long minute;
	ticket_net tn;
	private List<ticket> tickets = new ArrayList<ticket>();
	private ride_bean_list rblist;
	JSONObject json_result;
	String qrContent = null;
	String gotime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket);
		init();
		// iv_back and btn_routedetail are only assigned in init, so the listeners can only be set
		// after it.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_routedetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// init sets gotime when it formats the ride's use time, so this check passes only
				// once init has got that far.
				if (gotime != null) {
					Intent intent = new Intent(ticket.this,
							Ticket_RouteDetail.class);
					intent.putExtra("minute", minute);
					Bundle bundle = new Bundle();
					bundle.putSerializable("rblist", rblist);
					intent.putExtra("minute", minute);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	public void init() {
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("车票");
		tv_number_plate = (TextView) findViewById(R.id.number_plate);
		tv_gotime = (TextView) findViewById(R.id.go_time);
		tv_start = (TextView) findViewById(R.id.start);
		tv_end = (TextView) findViewById(R.id.end);
		tv_starttime = (TextView) findViewById(R.id.starttime);
		tv_minute = (TextView) findViewById(R.id.minute);
		tv_distance = (TextView) findViewById(R.id.distance);
		btn_routedetail = (Button) findViewById(R.id.btn_routedetail);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		Intent intent = getIntent();
		// The "rblist" extra is required: without it, the log line below throws
		// NullPointerException. minute falls back to 0.
		rblist = (ride_bean_list) intent.getSerializableExtra("rblist");
		minute = intent.getLongExtra("minute", 0);
		Log2.e(this, "id=" + rblist.getAcntid());
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tv_number_plate.setText(rblist.getNum());
		// Date(long) reads usetime as milliseconds since the epoch, and the formatter uses the
		// default time zone. The first ten characters are the yyyy-MM-dd part of the pattern.
		gotime = format.format(new Date(rblist.getUsetime()));
		tv_gotime.setText(gotime.substring(0, 10));
		// poses needs at least one entry, and its first postime needs at least five characters.
		// The first entry gives the start site and time and the last gives the end site; with a
		// single entry, both are the same stop.
		tv_starttime.setText(rblist.getPoses().get(0).getPostime()
				.substring(0, 5));
		startPlace = rblist.getPoses().get(0).getSitename();
		tv_start.setText(startPlace);
		endPlace = rblist.getPoses().get(rblist.getPoses().size() - 1)
				.getSitename();
		tv_end.setText(endPlace);
		// Each of the four values is followed by '#', giving content shaped like a#b#c#d#. trim
		// removes only whitespace, so the trailing '#' stays.
		qrContent = rblist.getAcntid() + "#" + rblist.getId() + "#"
				+ rblist.getBanciid() + "#" + rblist.getBusid() + "#";
		creatQR(iv_code, qrContent.trim());
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		tv_distance.setText(rblist.getDistance() + "公里");
		tv_minute.setText(minute + "分钟");
	}

	/**
	 * The handler uses dialog, which init creates, so SHOWDG and NETERR must arrive only after
	 * onCreate has run.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWDG:
				dialog.show();

				break;
			case NETERR:
				dialog.dismiss();
				AbToastUtil.showToast(ticket.this, "服务器已被外星人劫持");
				break;
			default:
				break;
			}
		}
	};

	public void creatQR(ImageView iv, String content) {
		CreateQRImageTest cq = new CreateQRImageTest();
		cq.createQRImage(content);
		// bitmap is read only after createQRImage has filled it on this same instance.
		iv.setImageBitmap(cq.bitmap);
	}
}
