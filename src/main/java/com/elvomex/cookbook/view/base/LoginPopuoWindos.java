/*
 * A full-screen login popup: register, login and forget-password clicks go to the caller's
 * listener, tapping the background hides the soft keyboard, and back_rl dismisses. Callers read
 * the credentials through the EditText getters.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cookbook.R;
import com.elvomex.cookbook.utils.KeyboardUtil;

public class LoginPopuoWindos extends PopupWindow{
	private View mAcountView;
	private EditText username_edit;
	private EditText password_edit;
	private TextView forget_password_text;
	private Button register_btn;
	private Button login_btn;
	private TextView common_title_text;
	private RelativeLayout back_rl;
	private RelativeLayout bg_rl;
	
	
	
	/**
	 * The Activity is also handed to KeyboardUtil when hiding the keyboard.
	 */
	public LoginPopuoWindos(final Activity context,View.OnClickListener mOnClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mAcountView = inflater.inflate(R.layout.user_login_layout, null);  
        username_edit=(EditText) mAcountView.findViewById(R.id.username_edit);
        password_edit=(EditText) mAcountView.findViewById(R.id.password_edit);
        forget_password_text=(TextView) mAcountView.findViewById(R.id.forget_password_text);
        register_btn=(Button) mAcountView.findViewById(R.id.register_btn);
        login_btn=(Button) mAcountView.findViewById(R.id.login_btn);
        common_title_text=(TextView) mAcountView.findViewById(R.id.common_title_text);
        back_rl =(RelativeLayout) mAcountView.findViewById(R.id.back_rl);
        bg_rl =(RelativeLayout) mAcountView.findViewById(R.id.bg_rl);
        register_btn.setOnClickListener(mOnClickListener);
        login_btn.setOnClickListener(mOnClickListener);
        forget_password_text.setOnClickListener(mOnClickListener);
        // Tapping outside the fields hides the soft keyboard without closing the popup.
        bg_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideSoftInput(context, v);
			}
		});
        this.setContentView(mAcountView);  
        common_title_text.setText("用户登录");
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
        this.setFocusable(true);  
        // Disabling clipping lets the popup extend beyond the screen bounds, such as over the
        // status bar.
        this.setClippingEnabled(false);
        // 0xCC alpha is 204/255, about 80% opaque black.
        ColorDrawable dw = new ColorDrawable(0xCC000000);  
        this.setBackgroundDrawable(dw);  
        // Dismissing does not clear the fields, so typed text remains if the same instance is
        // shown again.
        back_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	

	public EditText getUsername_edit() {
		return username_edit;
	}


	/**
	 * This replaces only the field reference; the new EditText is not put into the layout, but the
	 * getter returns it from then on.
	 */
	public void setUsername_edit(EditText username_edit) {
		this.username_edit = username_edit;
	}


	public EditText getPassword_edit() {
		return password_edit;
	}


	public void setPassword_edit(EditText password_edit) {
		this.password_edit = password_edit;
	}

	
	
}
