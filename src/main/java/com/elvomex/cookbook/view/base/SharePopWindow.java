/*
 * Full-screen share sheet from share_window_layout. It has a button for an in-app contacts screen
 * and five buttons for ShareSDK platforms. ShareUtils is created once with the caller's Handler.
 * setMap must be called before any of these buttons is tapped, because each click reads imageUrl
 * from the map. A click either shows a failure toast when imageUrl is "-1", or opens the chosen
 * target and then dismisses.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.windwolf.common.utils.ToastUtils;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.commend.ContactsActivity;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.utils.ShareUtils;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class SharePopWindow extends PopupWindow{

	private View mAcountView;
	private Button canal_btn,friend_btn, qq_btn, weixin_btn,
	weibo_btn, weixin_friend_btn, qzone_btn;
	/**
	 * Set only through setMap and null until then; the platform buttons pass it whole to
	 * ShareUtils.
	 */
	private HashMap<String, String> mapData;
	private Activity context;
	private ShareUtils shareUtils;

	@SuppressWarnings("static-access")
	public SharePopWindow(final Activity context, Handler mhandle) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mAcountView = inflater.inflate(R.layout.share_window_layout, null);
		canal_btn = (Button) mAcountView.findViewById(R.id.canal_btn);
		friend_btn = (Button) mAcountView.findViewById(R.id.friend_btn);
		qq_btn = (Button) mAcountView.findViewById(R.id.qq_btn);
		weixin_btn = (Button) mAcountView.findViewById(R.id.weixin_btn);
		weibo_btn = (Button) mAcountView.findViewById(R.id.weibo_btn);
		weixin_friend_btn = (Button) mAcountView
				.findViewById(R.id.weixin_friend_btn);
		qzone_btn = (Button) mAcountView.findViewById(R.id.qzone_btn);
		
		// Created once per window and shared by every platform button.
		shareUtils =  new ShareUtils(context, mhandle );
		
		// Each button gets its own listener instance, but all behave the same way and switch on
		// the clicked view's id.
		friend_btn.setOnClickListener(new mOnClickListener());
		qq_btn.setOnClickListener(new mOnClickListener());
		weixin_btn.setOnClickListener(new mOnClickListener());
		weibo_btn.setOnClickListener(new mOnClickListener());
		weixin_friend_btn.setOnClickListener(new mOnClickListener());
		qzone_btn.setOnClickListener(new mOnClickListener());
		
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

	public void setMap(HashMap<String, String> mapData) {
		this.mapData = mapData;
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// An imageUrl of "-1" shows a failure toast and leaves the window open. A map without
			// imageUrl throws NullPointerException here.
			if (mapData.get("imageUrl").equals("-1")) {
				ToastUtils.showTextToast(context, "图片受损,分享失败");
			} else {

				String url = Common.COMMON_UPLOADURL
						+ "/CookBookFiles/html5/Product.jsp?member_no="
						+ CookBookAplication.systemSp.getString(
								"member", "") + "&manageid="
						+ mapData.get("manageid");
				System.out.println("=========urlurlurl========>>" + url);
				switch (v.getId()) {
				// The friend button opens ContactsActivity and does not go through ShareUtils.
				case R.id.friend_btn:
					context.startActivity(new Intent(context,
							ContactsActivity.class));
					break;
				// All five platform cases call showShare with the same true and false flags and
				// differ only in the ShareSDK platform name.
				case R.id.qq_btn:
					shareUtils.showShare(true, QQ.NAME, false,
							mapData);
					break;
				case R.id.weixin_btn:
					shareUtils.showShare(true, Wechat.NAME,
							false, mapData);
					break;
				case R.id.weibo_btn:
					shareUtils.showShare(true, SinaWeibo.NAME,
							false, mapData);
					break;
				case R.id.weixin_friend_btn:
					shareUtils.showShare(true, WechatMoments.NAME,
							false, mapData );
					break;
				case R.id.qzone_btn:
					shareUtils.showShare(true, QZone.NAME, false,
							mapData);
					break;
				default:
					break;
				}
				// Reached for every id, including ones that match no case, so any handled click
				// closes the sheet.
				dismiss();
			}

		}
	}

}
