/*
 * Stand-in for the andbase library's AbActivity (outside code): a FragmentActivity whose
 * setAbContentView sets the layout and whose public mInflater inflates views for it.
 */
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

public class AbActivity extends FragmentActivity {

	public LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}

	public void setAbContentView(int layoutResID) {
		setContentView(layoutResID);
	}
}
