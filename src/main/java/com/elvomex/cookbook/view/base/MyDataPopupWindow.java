/*
 * Full-screen edit window from my_data_window that collects one profile value. The type picks the
 * label and keyboard: 1 nickname, 2 email with an email keyboard, 3 phone with a phone keypad. The
 * confirm click goes to the caller's listener, which can read the entered text back with
 * getChange_context_edit. Cancel hides the soft keyboard and dismisses, while tapping the
 * background only hides the keyboard.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cookbook.R;
import com.elvomex.cookbook.utils.KeyboardUtil;

public class MyDataPopupWindow extends PopupWindow {

	private View mDataView;
	private EditText change_context_edit;
	private TextView change_type_text, empty_cancel_text, cancel_text;
	private Activity context;
	private RelativeLayout bg_rl;

	@SuppressWarnings("deprecation")
	public MyDataPopupWindow(final Activity context,
			View.OnClickListener itemsOnClick, int type) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDataView = inflater.inflate(R.layout.my_data_window, null);
		change_type_text = (TextView) mDataView
				.findViewById(R.id.change_type_text);// 填写类型
		change_context_edit = (EditText) mDataView
				.findViewById(R.id.change_context_edit);// 填写内容
		cancel_text = (TextView) mDataView.findViewById(R.id.cancel_text);// 取消按钮
		empty_cancel_text = (TextView) mDataView
				.findViewById(R.id.empty_cancel_text);// 确定按钮
		bg_rl = (RelativeLayout) mDataView.findViewById(R.id.bg_rl);

		// Types other than 1 to 3 keep the layout's default label and input type.
		if (type == 1) {
			change_type_text.setText("昵称：");
		} else if (type == 2) {
			change_type_text.setText("邮箱：");
			change_context_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (type == 3) {
			change_type_text.setText("手机：");
			change_context_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		// The window does not dismiss itself on confirm; the caller's listener decides when to
		// close it.
		empty_cancel_text.setOnClickListener(itemsOnClick);

		cancel_text.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The keyboard is hidden first, while the window and its view are still attached.
				KeyboardUtil.hideSoftInput(context, v);
				dismiss();
			}
		});

		// Tapping the dim background hides the keyboard but leaves the window open.
		bg_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyboardUtil.hideSoftInput(context, v);
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mDataView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xcc000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setEditTextHiti(String data) {
		change_context_edit.setHint(data);
	}

	/**
	 * Appends to the current text instead of replacing it, so calls with "ab" and then "cd" leave
	 * "abcd".
	 */
	public void setChange_context_edit(String data) {
		change_context_edit.append(data);
	}

	public String getChange_context_edit() {
		return change_context_edit.getText().toString().trim();
	}

	public TextView getChange_type_text() {
		return change_type_text;
	}

	public void setChange_type_text(String content) {
		change_type_text.setText(content);
	}

}
