/*
 * Stand-in for the andbase library's AbDialogUtil (outside code): shows a view or a progress
 * message in a dialog fragment of the view's activity and removes it again; calls from other
 * threads are carried out on the main thread.
 */
package com.ab.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AbDialogUtil {

	private static final String TAG = "AbDialogUtil";

	public static class ViewDialogFragment extends DialogFragment {
		View view;
		int gravity = Gravity.CENTER;
		String message;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (view == null) {
				ProgressDialog progress = new ProgressDialog(getActivity());
				progress.setMessage(message);
				progress.setIndeterminate(true);
				return progress;
			}
			Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			dialog.setContentView(view);
			dialog.getWindow().setGravity(gravity);
			return dialog;
		}
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	private static void show(final Context context, final ViewDialogFragment fragment) {
		if (!(context instanceof FragmentActivity)) {
			return;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
				remove(fm);
				fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			}
		});
	}

	private static void remove(FragmentManager fm) {
		Fragment old = fm.findFragmentByTag(TAG);
		if (old != null) {
			fm.beginTransaction().remove(old).commitAllowingStateLoss();
		}
	}

	public static void showDialog(View view, int gravity) {
		ViewDialogFragment fragment = new ViewDialogFragment();
		fragment.view = view;
		fragment.gravity = gravity;
		show(view.getContext(), fragment);
	}

	/**
	 * The four animation arguments are ignored in this stub and the view is shown centred, whereas
	 * andbase's AbDialogUtil applies them as the fragment transaction's custom animations.
	 */
	public static void showDialog(View view, int enterAnim, int exitAnim, int popEnterAnim,
			int popExitAnim) {
		showDialog(view, Gravity.CENTER);
	}

	/**
	 * indeterminateDrawable is ignored here, so the spinner keeps its default look, unlike
	 * andbase, which uses it as the progress drawable.
	 */
	public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
		ViewDialogFragment fragment = new ViewDialogFragment();
		fragment.message = message;
		show(context, fragment);
	}

	public static void removeDialog(final Context context) {
		if (!(context instanceof FragmentActivity)) {
			return;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				remove(((FragmentActivity) context).getSupportFragmentManager());
			}
		});
	}
}
