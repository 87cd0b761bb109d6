package com.telrimex.watchmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telrimex.watchmanager.R;

/**
 * One Toast and one inflated view are shared by every call. The view is inflated only once, with
 * the first caller's application context and parent, and later parent arguments are ignored.
 */
public class MyToast {
	private static Toast mCustomToast;
	private static View mToastView;
	private static TextView textView;
	
	/***
	 * 显示 短时间 的Toast
	 * @param parent 实例化Toast布局时使用的parent
	 */
	public static void showShortToast(final Context context, final String message, final ViewGroup parent) {
	    // Activity contexts post to the UI thread. Any other context shows the toast on the
	    // caller's thread.
	    if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					showToast(context, message, false, parent);
				}
			});
		} else {
			showToast(context, message, false, parent);
		}
	}
	
	/***
	 * 显示 短时间 的Toast
	 */
	public static void showShortToast(final Context context, final String message) {
	    if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					showToast(context, message, false);
				}
			});
		} else {
			showToast(context, message, false);
		}
	}
	
	/***
	 * 显示 短时间 的Toast
	 * @param parent 实例化Toast布局时使用的parent
	 */
	public static void showShortToast(final Context context, final int resId, final ViewGroup parent) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					showToast(context, resId, false, parent);
				}
			});
		} else {
			showToast(context, resId, false, parent);
		}
	}
	
	/***
	 * 显示 短时间 的Toast
	 */
	public static void showShortToast(final Context context, final int resId) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					showToast(context, resId, false);
				}
			});
		} else {
			showToast(context, resId, false);
		}
	}
	
	/***
	 * 显示 长时间 的Toast
	 * @param parent 实例化Toast布局时使用的parent
	 */
	public static void showLongToast(Context context, String message, ViewGroup parent) {
		// Unlike the short variants, this does not go through runOnUiThread, so it runs on the
		// caller's thread.
		showToast(context, message, true, parent);
	}
	
	/***
	 * 显示 长时间 的Toast
	 * @param parent 实例化Toast布局时使用的parent
	 */
	public static void showLongToast(Context context, int resId, ViewGroup parent) {
		showToast(context, resId, true, parent);
	}
	
	/***
	 * 显示Toast
	 * @param longer 是否是长时间显示
	 */
	private static void showToast(Context context, CharSequence sequence, boolean longer, ViewGroup parent) {
		try {
			// Inflation happens only when nothing is cached, so every later call reuses the same
			// view and TextView.
			if (mToastView == null || textView == null) {
				LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
				// A non-null parent only supplies layout params; the layout is not attached to it,
				// and R.id.text is looked up inside the inflated view.
				mToastView = inflater.inflate(R.layout.toast_layout, parent, false);
				textView = (TextView) mToastView.findViewById(R.id.text);
			}
			textView.setText(sequence);
			show(context, longer);
		} catch (Exception e) {
			// Failures are only logged, and the caller gets no signal that nothing was shown.
			Log.e("MyToast", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/***
	 * 显示Toast
	 * @param longer 是否是长时间显示
	 */
	private static void showToast(Context context, CharSequence sequence, boolean longer) {
		try {
			if (mToastView == null || textView == null) {
				LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
				mToastView = inflater.inflate(R.layout.toast_layout, null);
				textView = (TextView) mToastView.findViewById(R.id.text);
			}
			textView.setText(sequence);
			show(context, longer);
		} catch (Exception e) {
			Log.e("MyToast", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/***
	 * 显示Toast
	 * @param longer 是否是长时间显示
	 */
	private static void showToast(Context context, int resId, boolean longer, ViewGroup parent) {
		try {
			if (mToastView == null || textView == null) {
				LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
				mToastView = inflater.inflate(R.layout.toast_layout, parent, false);
				textView = (TextView) mToastView.findViewById(R.id.text);
			}
			textView.setText(resId);
			show(context, longer);
		} catch (Exception e) {
			Log.e("MyToast", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/***
	 * 显示Toast
	 * @param longer 是否是长时间显示
	 */
	private static void showToast(Context context, int resId, boolean longer) {
		try {
			if (mToastView == null || textView == null) {
				LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
				mToastView = inflater.inflate(R.layout.toast_layout, null);
				textView = (TextView) mToastView.findViewById(R.id.text);
			}
			textView.setText(resId);
			show(context, longer);
		} catch (Exception e) {
			Log.e("MyToast", e.getMessage());
			e.printStackTrace();
		}
	}
	
	private MyToast() {
	}

	/**
	 * @param sequence
	 *            文字提醒信息
	 */
	public static void show(Context context, String sequence) {
		// Passes no parent, so a first inflation from here has no parent.
		MyToast.showShortToast(context, sequence);
	}

	/**
	 * @param resId
	 *            文字提醒信息，使用资源 ID
	 */
	public static void show(Context context, int resId) {
		MyToast.showShortToast(context, resId);
	}

	/**
	 * 用自定义布局显示Toast，Toast实例会被复用。
	 * 
	 * @param longTime
	 *            显示时间，true ：长时间。fasle:短时间
	 */
	private static void show(Context context, boolean longTime) {
		if (mCustomToast == null) {
			// Created once with the first caller's application context. The empty text is never
			// seen because the custom view replaces it.
			mCustomToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		// Applied on every call: bottom-aligned and offset 200 px upward.
		mCustomToast.setGravity(Gravity.BOTTOM, 0, 200);
		mCustomToast.setView(mToastView);
		mCustomToast.setDuration(longTime ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT);
		mCustomToast.show();
	}
}
