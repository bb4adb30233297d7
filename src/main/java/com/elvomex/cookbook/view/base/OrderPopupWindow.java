/*
 * Full-screen order confirmation window built from order_window_layout, with eight text fields for
 * goods and recipient details. The caller fills them with setData and handles the OK button
 * through its own listener. The cancel button only dismisses.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.cookbook.R;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class OrderPopupWindow extends PopupWindow {
	private View mAcountView;
	private Button ok_btn,canal_btn;
	private TextView shop_name_text,number_text,single_price_text,
		count_text,revice_name,phone_text,address_text,postcode_text;

	@SuppressWarnings("static-access")
	public OrderPopupWindow(final Activity context, View.OnClickListener mOnClickListener) {
		super(context);
		// LAYOUT_INFLATER_SERVICE is a static Context constant read through the instance, which is
		// what the static-access suppression on the constructor covers.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mAcountView = inflater.inflate(R.layout.order_window_layout, null);
		canal_btn = (Button) mAcountView.findViewById(R.id.canal_btn);
		ok_btn = (Button) mAcountView.findViewById(R.id.ok_btn);
		shop_name_text = (TextView) mAcountView.findViewById(R.id.shop_name_text);
		number_text = (TextView) mAcountView.findViewById(R.id.number_text);
		single_price_text = (TextView) mAcountView.findViewById(R.id.single_price_text);
		count_text = (TextView) mAcountView.findViewById(R.id.count_text);
		revice_name = (TextView) mAcountView.findViewById(R.id.revice_name);
		phone_text = (TextView) mAcountView.findViewById(R.id.phone_text);
		address_text = (TextView) mAcountView.findViewById(R.id.address_text);
		postcode_text = (TextView) mAcountView.findViewById(R.id.postcode_text);
		// OK does not dismiss on its own; the caller's listener decides what follows.
		ok_btn.setOnClickListener(mOnClickListener);
		canal_btn.setOnClickListener( new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mAcountView);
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
	
	/**
	 * Copies eight map keys into the text views: goods_name, num, price, count, user_name, mobile,
	 * home_address and post_code. The map must be non-null, and a missing key passes null to
	 * setText.
	 */
	public void setData(HashMap<String,String> map){
		shop_name_text.setText(map.get("goods_name"));
		number_text.setText(map.get("num"));
		single_price_text.setText(map.get("price"));
		count_text.setText(map.get("count"));
		revice_name.setText(map.get("user_name"));
		phone_text.setText(map.get("mobile"));
		address_text.setText(map.get("home_address"));
		postcode_text.setText(map.get("post_code"));
	}
}
