/*
 * Fragment that shows a list of ImageViews in a ViewPager with a row of dot indicators and
 * optional automatic paging. setData needs onCreateView to have run, because it uses the pager and
 * indicator layout found there. In cycle mode with at least three views, landing on the first or
 * last position jumps without animation to the matching inner page, and two fewer dots are shown.
 * currentPosition is shared by the page listener, the auto-advance runnable and the image click
 * callback.
 */
package com.seldatix.busdock2c.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldatix.busdock2c.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图。循环模式下第一张与最后一张是首尾的副本，翻到副本时跳回对应的真实页；
 * 轮播开启时每隔 time 毫秒翻到下一页，下方圆点指示当前页。
 */
public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private ImageView[] indicators;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageCycleViewListener listener;
	private boolean isCycle;
	private boolean isWheel;
	private int time = 5000;
	private int currentPosition;
	private final Handler handler = new Handler();
	/**
	 * Advances one page and reposts itself after time ms, as long as isWheel holds, the list is
	 * non-empty and the fragment is attached. If any check fails, the chain stops until setWheel
	 * posts it again. With 5 pages at position 4, it moves to (4+1)%5 = 0.
	 */
	private final Runnable wheel = new Runnable() {
		@Override
		public void run() {
			if (isWheel && imageViews.size() > 0 && getActivity() != null) {
				viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int max = imageViews.size() - 1;
				currentPosition = position;
				// Redirects only when max > 1, that is, with at least three views. With 5 views
				// (max 4), landing on 0 jumps to 3 and landing on 4 jumps to 1. That jump fires
				// this listener again with the inner position, and that second call sets the dot.
				if (isCycle && max > 1) {
					if (position == 0) {
						currentPosition = max - 1;
					} else if (position == max) {
						currentPosition = 1;
					}
					if (currentPosition != position) {
						viewPager.setCurrentItem(currentPosition, false);
						return;
					}
				}
				// In cycle mode page 1 is the first real page, so its dot index is the position
				// minus 1.
				setIndicator(isCycle ? currentPosition - 1 : currentPosition);
			}
		});
		return view;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> views, ImageCycleViewListener listener) {
		this.listener = listener;
		imageViews.clear();
		imageViews.addAll(views);
		// In cycle mode the two end pages get no dot, so 5 views give 3 dots. A single view would
		// give -1, which the clamp below turns into zero dots.
		int count = isCycle ? views.size() - 2 : views.size();
		indicators = new ImageView[Math.max(count, 0)];
		indicatorLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < indicators.length; i++) {
			View item = inflater.inflate(R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicators[i] = (ImageView) item.findViewById(R.id.image_indicator);
			indicatorLayout.addView(item);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView v = imageViews.get(position);
				// The view may still have a parent from an earlier instantiation or adapter.
				// addView rejects a child that already has a parent, so it is detached first.
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (CycleViewPager.this.listener != null) {
							// Reports currentPosition, the page last selected, rather than the
							// adapter position of the clicked view.
							CycleViewPager.this.listener.onImageClick(currentPosition, view);
						}
					}
				});
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Starts on the first real page: 1 in cycle mode with more than two views, otherwise 0.
		currentPosition = isCycle && imageViews.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(isCycle ? currentPosition - 1 : currentPosition);
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(i == selected ? R.drawable.icon_point_pre
					: R.drawable.icon_point);
		}
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing any pending step first keeps at most one wheel runnable queued, so repeated
		// calls do not speed up paging.
		handler.removeCallbacks(wheel);
		if (isWheel) {
			handler.postDelayed(wheel, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		// Reapplies the wheel so the new interval counts from now instead of after the step
		// already queued.
		setWheel(isWheel);
	}

	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setGravity(Gravity.CENTER);
		indicatorLayout.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		// Drops the queued step so the handler stops calling into this fragment once it is
		// destroyed.
		handler.removeCallbacks(wheel);
		super.onDestroy();
	}
}
