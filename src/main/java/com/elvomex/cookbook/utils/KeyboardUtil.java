/*
 * Two static soft-keyboard helpers: one hides the keyboard for the window that holds a given view,
 * and the other sets up a PopupWindow before it is shown, so the keyboard opens together with it
 * and the popup resizes around it.
 */
package com.elvomex.cookbook.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

/**
 * 软键盘工具。
 */
public class KeyboardUtil {

	/** 收起软键盘（view 是当前窗口里的任意控件） */
	public static void hideSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token, not the view itself, picks which window loses the keyboard, and flag 0
		// asks for no special hide behaviour.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 弹出窗口显示前调用：窗口要输入法，显示时软键盘一起弹出，窗口随键盘调整 */
	public static void BouncePopupWindows(PopupWindow popupWindow) {
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
