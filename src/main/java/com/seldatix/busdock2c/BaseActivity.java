package com.seldatix.busdock2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ab.activity.AbActivity;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AbActivity {

	/**
	 * A layout's fragment tag naming a platform fragment (the home banner) goes to the platform
	 * fragment manager; the support library would take every fragment tag as its own.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			try {
				String fragment = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
				if (fragment != null && android.app.Fragment.class.isAssignableFrom(Class.forName(fragment))) {
					return onCreateView(null, name, context, attrs);
				}
			} catch (ClassNotFoundException e) {
				// not a class here: the support library reports it
			}
		}
		return super.onCreateView(name, context, attrs);
	}
}
