/*
 * Stand-in for the andbase library's AbPullToRefreshView (outside code): a vertical LinearLayout
 * around one AdapterView with a header and a footer. A downward drag while the list is at its top
 * calls the header listener; an upward drag at its bottom calls the footer listener when loading
 * more is enabled. The finish calls hide the header or footer again.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int PULL_DISTANCE = 60;

	private final AbListViewHeader headerView;
	private final AbListViewHeader footerView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private boolean loadMoreEnable = true;
	private float downY;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = new AbListViewHeader(context, "正在刷新...");
		footerView = new AbListViewHeader(context, "正在加载...");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(headerView, 0);
		addView(footerView);
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewHeader getFooterView() {
		return footerView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	public void onHeaderRefreshFinish() {
		headerView.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		footerView.setVisibility(GONE);
	}

	private AdapterView<?> adapterView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			pulled(e.getY() - downY);
		}
		super.dispatchTouchEvent(e);
		return true;
	}

	private void pulled(float dy) {
		AdapterView<?> list = adapterView();
		int count = list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		if (dy > PULL_DISTANCE && headerListener != null
				&& (list == null || list.getFirstVisiblePosition() == 0)) {
			headerView.setVisibility(View.VISIBLE);
			headerListener.onHeaderRefresh(this);
		} else if (dy < -PULL_DISTANCE && loadMoreEnable && footerListener != null
				&& (list == null || list.getLastVisiblePosition() >= count - 1)) {
			footerView.setVisibility(View.VISIBLE);
			footerListener.onFooterLoad(this);
		}
	}
}
