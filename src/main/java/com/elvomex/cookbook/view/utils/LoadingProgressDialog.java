/*
 * Loading dialog created through createDialog, which keeps the newest instance in a static field.
 * The other methods act on that field. onWindowFocusChanged starts two animations on its images,
 * and setMessage writes into its text view. Both setters return the static instance for chaining,
 * so createDialog must run before setMessage.
 */
package com.elvomex.cookbook.view.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cookbook.R;

/**
 * 注釋：loading 全局通用类
 */
public class LoadingProgressDialog extends Dialog {
	/**
	 * Each createDialog call overwrites this, so it only refers to the most recent dialog.
	 */
	private static LoadingProgressDialog loadingProgressDialog = null;
	private Context context = null;

	public LoadingProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static LoadingProgressDialog createDialog(Context context) {
		loadingProgressDialog = new LoadingProgressDialog(context,
				R.style.loading_dialog);
		loadingProgressDialog.setContentView(R.layout.loading_dialog);
		// Gravity is set on the window attributes to center the dialog on screen.
		loadingProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Outside taps do not close it, but the dialog stays cancelable by the back key unless the
		// caller changes that.
		loadingProgressDialog.setCanceledOnTouchOutside(false);

		return loadingProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The animations start on focus changes rather than at creation, so they run once the
		// window is showing. Each change, whether focus is gained or lost, starts them again.
		if (loadingProgressDialog != null) {
			// 通过ImageView显示动画效果
			ImageView imageView = (ImageView) loadingProgressDialog
					.findViewById(R.id.loading_img);
			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					context, R.anim.loading_animation);
			// 使用ImageView显示动画
			imageView.startAnimation(hyperspaceJumpAnimation);

			// 通过ImageView显示动画效果
			ImageView imageView2 = (ImageView) loadingProgressDialog
					.findViewById(R.id.loading_img2);
			// 加载动画
			Animation hyperspaceJumpAnimation2 = AnimationUtils.loadAnimation(
					context, R.anim.loading_animation2);
			// 使用ImageView显示动画
			imageView2.startAnimation(hyperspaceJumpAnimation2);
		}
	}

	public LoadingProgressDialog setTitile(String strTitle) {
		return loadingProgressDialog;
	}

	public LoadingProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) loadingProgressDialog
				.findViewById(R.id.loading_text);

		// If the text view is missing, the message is left unset, but the dialog is still
		// returned.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return loadingProgressDialog;
	}
}
