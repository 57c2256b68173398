/*
 * Builds the personal-center screen from the me layout and sends row taps to one click handler. It
 * registers with the shared MyActivityManager so it can be closed together with the rest of the
 * stack. The address row opens AddressActivity and the more row opens the More screen.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldatix.busdock2c.util.MyActivityManager;

public class Me extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rl_hongbao; //红包
	private RelativeLayout rl_meorder;  //我的订单
	private RelativeLayout rl_myspecial;  //我的专线
	private RelativeLayout rl_address;   //地址管理
	private RelativeLayout rl_advice;  //意见反馈
	private RelativeLayout rl_more; //更多
	private RelativeLayout rl_msg;
	MyActivityManager mam = MyActivityManager.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		// Being on the shared activity stack lets the exit path in More close this screen too,
		// through finishAllActivity.
		mam.pushOneActivity(this);
		rl_hongbao = (RelativeLayout) findViewById(R.id.rl_hongbao);
		rl_meorder = (RelativeLayout) findViewById(R.id.rl_meorder);
		rl_myspecial = (RelativeLayout) findViewById(R.id.relativeLayout4);
		rl_address = (RelativeLayout) findViewById(R.id.relativeLayout5);
		rl_advice = (RelativeLayout) findViewById(R.id.relativeLayout);
		rl_more = (RelativeLayout) findViewById(R.id.relativeLayout6);
		rl_msg = (RelativeLayout) findViewById(R.id.relativeLayout7);
		rl_hongbao.setOnClickListener(this);
		rl_meorder.setOnClickListener(this);
		rl_myspecial.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_advice.setOnClickListener(this);
		rl_more.setOnClickListener(this);

	}

	public void onClick(View v) {
		// Rows are matched by layout id, not by field name: relativeLayout5 is the address row and
		// relativeLayout6 is the more row.
		switch (v.getId()) {

		case R.id.relativeLayout5:
			Intent intent5 = new Intent(this,AddressActivity.class);
			// fromFlag is passed as false to tell AddressActivity that it was opened from this
			// screen.
			intent5.putExtra("fromFlag", false);
			startActivity(intent5);
			break;
			
		case R.id.relativeLayout6:
			Intent intent6 = new Intent(this,More.class);
			startActivity(intent6);
			break;
		

		default:
			break;
		}

	}
}
