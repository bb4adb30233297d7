/*
 * PopupWindow subclass whose constructor passes the activity to PopupWindow and does nothing with
 * the listener or the type.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class RegisterPopupWindow extends PopupWindow{

	public RegisterPopupWindow(final Activity context, View.OnClickListener itemsOnClick,
			int type) {
		super(context);
	}
}
