/*
 * Keeps at most one loading dialog in a shared static field: both show methods dismiss and drop
 * any existing dialog before creating, animating and showing a new one for the given activity, and
 * dismissLoading closes it and clears the field.
 */
package com.gardenia.eduol.util.view;

import android.app.Activity;

import com.gardenia.eduol.ui.dialog.LoadingDialog;

/**
 * 加载loading对话框管理器
 *
 */
public class LoadingDialogManager {

	// 当前对话框
	public static LoadingDialog currentDialog;

	/**
	 * 显示默认的对话框
	 *
	 * @param context
	 *            上下文
	 */
	public static void showLoading(Activity context) {
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		currentDialog = new LoadingDialog(context);
		currentDialog.startAnimation();
		currentDialog.show();
	}
	
	/**
	 * 显示带提示文字的对话框
	 *
	 * @param context
	 *            上下文
	 */
	public static void showLoadingWithMessage(Activity context,String message) {
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		currentDialog = new LoadingDialog(context);
		currentDialog.startAnimation();
		// The message is applied before show, so the dialog appears with it.
		currentDialog.setMessage(message);
		currentDialog.show();
	}

	/**
	 * 取消默认对话框
	 */

	public static void dismissLoading() {
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}
}
