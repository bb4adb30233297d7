/*
 * Drives a side-menu panel. It binds the login, feedback, about, upgrade, clear-cache, logout and
 * instructions-audio views, and routes most taps to one inner listener that switches on the view
 * id; that listener also serves the confirm buttons of the popups it opens. Logout, version-query
 * and advertisement requests go out through ServicesBase.connectService, and their replies are
 * handled in laodData, which branches on the request's service name. Two Handlers bring background
 * results back to the thread that built this object. The progress dialog, both red dots and the
 * right-side ad views are not looked up here and must be supplied through setters before the
 * methods that use them run.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.juts.framework.vo.Row;
import com.windwolf.common.utils.FileUtils;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.AboutActivity;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.activity.OpinionFeedbackActivity;
import com.elvomex.cookbook.activity.mycenter.MyDataActivity;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.utils.UpdateManager;
import com.elvomex.cookbook.utils.VoiceUtil;
import com.elvomex.cookbook.utils.WriteFileUtil;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

import java.io.File;

public class MenuLeftUtil {
	/** 当前窗口 */
	private Activity mContext;
	/** 加载图片 */
	private ImageSpecialLoader imageLoader;
	/** 联网等待框 */
	private LoadingProgressDialog mProgressDialog;
	/** 登录-登录按钮 */
	private Button left_login_btn;
	/** 用户反馈-点击事件 */
	private RelativeLayout feedback_rl;
	/** 关于-点击事件 */
	private RelativeLayout about_rl;
	/** 广告 */
	private RelativeLayout left_promotion_rl;
	/** 清除缓存（是）弹框 */
	private MyCenterPopupWindow mMyCenterPopuupWindow;
	/** 用户未登录时候显示的界面 */
	private RelativeLayout unlogin_rl;
	/** 用户头像 */
	private ImageView user_head_img;
	/** 广告 */
	private ImageView left_promotion_img;
	/** 用户名称 */
	private TextView user_nickname_text;
	/** 用户地址 */
	private TextView user_address_text;
	/** （string）version_saver-点击事件 */
	private TextView update_text;
	/** 清除缓存-事件 */
	private TextView clear_cache_text;
	/** 退出登录-事件 */
	private TextView logout_text;
	/** 使用说明-播放布局 */
	private RelativeLayout collect_rl;
	/** 喜欢和收藏点击事件 */
	private RelativeLayout people_ll;
	/** 有没有最新的图片 */
	private TextView left_new_pic_text;
	/** 右边菜单上是否显示new */
	private TextView right_new_pic_text;
	/** 左边菜单的广告的小红点 */
	private ImageView left_red_img;
	/** 右边菜单的广告的小红点 */
	private ImageView right_red_img;
	/** 右边的广告 */
	private ImageView right_advertising_img;
	/** 使用说明-开始和停止播放标识 */
	private ImageView paly_imageview;
	/** 使用说明 */
	private VoiceUtil voiceUtil;
	/** 使用说明-下载状态：0下载中，1成功，-1失败 */
	private int downStatus = 0;
	/** 使用说明播放文件名称 */
	private String voiceFileName;
	/** 升级-弹框 */
	private UpdateVersionsPopupWindow mUpdateVersionsPopupWindow;
	/** 升级-服务器返回 */
	private String downLoadURL;
	/** 升级-服务器返回 */
	private String apk_ver;
	/** 升级-管理 */
	private UpdateManager updateManager;
	/** 升级-当前版本 */
	private int versionCode;
	/** 弹框类型，1为清除缓存 */
	private int type;
	/** 退出登录-弹框 */
	private CancellationPopupWindow cancellationPopupWindow;
	/** 判断广告走的什么方法 */
	private int adType;
	/** 广告点击整个布局 */
	private RelativeLayout right_advertising_rl;

	/**
	 * Only views under the left menu's root are looked up here, so any view used later without a
	 * lookup stays null until its setter is called. Both Handler fields are built during
	 * construction, so they bind to the looper of the constructing thread.
	 */
	public MenuLeftUtil(View view, Activity mActivity, ImageSpecialLoader imageSpecialLoader, View.OnClickListener mOnClickListener) {
		this.imageLoader = imageSpecialLoader;
		this.mContext = mActivity;
		left_login_btn = (Button) view.findViewById(R.id.login_btn);
		feedback_rl = (RelativeLayout) view.findViewById(R.id.feedback_rl);
		about_rl = (RelativeLayout) view.findViewById(R.id.about_rl);
		left_promotion_rl = (RelativeLayout) view.findViewById(R.id.left_promotion_rl);
		unlogin_rl = (RelativeLayout) view.findViewById(R.id.unlogin_rl);
		user_head_img = (ImageView) view.findViewById(R.id.user_head_img);
		left_promotion_img = (ImageView) view.findViewById(R.id.left_promotion_img);
		user_nickname_text = (TextView) view.findViewById(R.id.user_nickname_text);
		user_address_text = (TextView) view.findViewById(R.id.user_address_text);
		update_text = (TextView) view.findViewById(R.id.update_text);
		clear_cache_text = (TextView) view.findViewById(R.id.clear_cache_text);
		logout_text = (TextView) view.findViewById(R.id.logout_text);
		collect_rl = (RelativeLayout) view.findViewById(R.id.collect_rl);
		people_ll = (RelativeLayout) view.findViewById(R.id.people_ll);
		left_new_pic_text = (TextView) view.findViewById(R.id.left_new_pic_text);
		paly_imageview = (ImageView) view.findViewById(R.id.paly_imageview);
		updateManager = new UpdateManager(mActivity);
		voiceUtil = new VoiceUtil(mActivity);
		/** 登录点击事件 */
		left_login_btn.setOnClickListener(new mOnClickListener());
		/** 喜欢事件点击 */
		people_ll.setOnClickListener(mOnClickListener);
		/** 使用说明播放点击事件 */
		collect_rl.setOnClickListener(new mOnClickListener());
		/** 用户反馈点击事件 */
		feedback_rl.setOnClickListener(new mOnClickListener());
		/** 关于点击事件 */
		about_rl.setOnClickListener(new mOnClickListener());
		/** 广告 */
		left_promotion_rl.setOnClickListener(mOnClickListener);
		/** 升级点击事件 */
		update_text.setOnClickListener(new mOnClickListener());
		/** 清除缓存点击事件 */
		clear_cache_text.setOnClickListener(new mOnClickListener());
		/** 退出登录点击事件 */
		logout_text.setOnClickListener(new mOnClickListener());
	}

	public LoadingProgressDialog getmProgressDialog() {
		return mProgressDialog;
	}

	public void setmProgressDialog(LoadingProgressDialog mProgressDialog) {
		this.mProgressDialog = mProgressDialog;
	}

	/**
	 * 点击监听，具体点击的是什么事件
	 */
	private class mOnClickListener implements View.OnClickListener {
		/**
		 * A fresh listener is made for each view and each popup, so this field is never shared
		 * between two of them.
		 */
		Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/** 退出登录（是） */
			case R.id.cancellation_text:
				// Confirms logout from the popup. Cached files named getImgPath(j) + 100, for j
				// from 0 to 4, are deleted on a background thread while the server logout request
				// goes out. The local profile itself is cleared only later, when laodData sees the
				// logout reply.
				if (CookBookAplication.isLogin) {
					new Thread() {
						public void run() {
							super.run();
							try {
								for (int j = 0; j < 5; j++) {
									File file = new File(CookBookAplication.getImgPath(j) + 100);
									FileUtils.deleteFile(file);
								}
							} catch (Exception e) {
							}
						};
					}.start();
					logOut();
					cancellationPopupWindow.dismiss();
				} else {
					ToastUtils.showTextToast(mContext, "请先登录");
				}
				break;
			/** 使用说明播放点击事件 */
			case R.id.collect_rl:
				// Playback is only toggled once the download has succeeded (downStatus 1). While
				// downStatus is still 0 the user sees a buffering toast, and after a failure (-1)
				// a failure toast. The selected state of paly_imageview and collect_rl tracks
				// whether playback is running, and mHandler clears it when playback ends.
				if (downStatus == 1) {
					if (paly_imageview.isSelected()) {
						paly_imageview.setSelected(false);
						collect_rl.setSelected(false);
						voiceUtil.playVodicStop(mHandler);
					} else {
						paly_imageview.setSelected(true);
						collect_rl.setSelected(true);
						VoiceUtil.playVodic(CookBookAplication.getImgPath(0) + voiceFileName, mHandler);
					}
				} else if (downStatus == 0) {
					ToastUtils.showTextToast(mContext, "正在缓冲中.请稍候..");
				} else if (downStatus == -1) {
					ToastUtils.showTextToast(mContext, "使用说明音频下载失败.");
				}
				break;
			// 肯定是登录
			case R.id.login_btn:
				// isLoginShow(5) stops the instructions audio if it is playing and starts it
				// otherwise, before the login screen opens. The activity's result arrives with
				// request code 1.
				isLoginShow(5);
				mContext.startActivityForResult(new Intent(mContext, LoginActivity.class).putExtra("type", 1), 1);
				break;
			/** 升级点击事件 */
			case R.id.update_text:
				updateVersions();
				break;
			/** 清除缓存点击事件 */
			case R.id.clear_cache_text:
				// type = 1 tells the shared confirm button empty_cancel_text that this popup was
				// opened for cache clearing.
				type = 1;
				mMyCenterPopuupWindow = new MyCenterPopupWindow(mContext, new mOnClickListener(), type);
				mMyCenterPopuupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			/** 用户反馈点击事件 */
			case R.id.feedback_rl:
				// Feedback needs a logged-in user, while the about page opens without that check.
				if (!CookBookAplication.isLogin) {
					ToastUtils.showTextToast(mContext, "请先登录");
				} else {
					isLoginShow(5);
					intent = new Intent(mContext, OpinionFeedbackActivity.class);
					mContext.startActivity(intent);
				}
				break;
			/** 关于点击事件 */
			case R.id.about_rl:
				isLoginShow(5);
				intent = new Intent(mContext, AboutActivity.class);
				mContext.startActivity(intent);
				break;
			/** 退出登录 */
			case R.id.logout_text:
				// The popup gets its own inner listener, so its cancellation_text button comes
				// back to the case above.
				if (CookBookAplication.isLogin) {
					cancellationPopupWindow = new CancellationPopupWindow(mContext, new mOnClickListener());
					cancellationPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					ToastUtils.showTextToast(mContext, "请先登录");
				}
				break;
			/** 点击清除缓存（是） */
			case R.id.empty_cancel_text:
				// The dialog is shown through handler with message 2. A worker thread then deletes
				// getImgPath(1) to getImgPath(4) and the SD_BASE_PATH + "img" folder, and sends
				// message 1 to dismiss the dialog and toast success. The popup is dismissed in
				// every case, even when type is not 1.
				if (type == 1) {
					handler.sendEmptyMessage(2);
					new Thread() {
						public void run() {
							super.run();
							try {
								for (int i = 1; i < 5; i++) {
									File file = new File(CookBookAplication.getImgPath(i));
									WriteFileUtil.DeleteFile(file);
								}
								File file = new File(CookBookAplication.SD_BASE_PATH + "img");
								WriteFileUtil.DeleteFile(file);
								// This message is reached only if every deletion above returns
								// without throwing.
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
							}
						};
					}.start();
				}
				mMyCenterPopuupWindow.dismiss();
				break;
			/** 点击升级（是）按钮 */
			case R.id.update_version_text:
				// 确定更新
				mUpdateVersionsPopupWindow.dismiss();
				// The download URL was stored when laodData handled the VersionsQuery reply. The
				// popup carrying this button is only built in that same branch.
				updateManager.setDownloadurl(downLoadURL);
				updateManager.checkUpdate();
				break;

			}

		}

	}

	/**
	 * 中间加载旋转框-显示和消失
	 */
	Handler handler = new Handler() {
		// Message 2 shows the progress dialog and message 1 dismisses it and reports success.
		// mProgressDialog must already be set through setmProgressDialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mProgressDialog.dismiss();
				ToastUtils.showTextToast(mContext, "缓存清理成功");
			} else if (msg.what == 2) {
				mProgressDialog.show();
			}
		}
	};

	/**
	 * 退出登录的访问服务器
	 */
	public void logOut() {
		try {
			mProgressDialog.isShowing();
			// The member number and openid come from systemSp, and each falls back to "0" when it
			// was never stored.
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("logout");
			uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString("member", "0"));
			uoi.set("openid", CookBookAplication.systemSp.getString("openid", "0"));
			ServicesBase.connectService(mContext, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 升级的访问服务器
	 */
	public void updateVersions() {
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("VersionsQuery");
			// The installed version code is kept in versionCode so that laodData can compare it
			// with the server's APK_VER.
			versionCode = updateManager.getVersionCode(mContext);
			uoi.set("APK_VER", versionCode);
			ServicesBase.connectService(mContext, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否登录的界面修改
	 * 
	 * @param type
	 *            为1的时候是个人信息的首次加载，为5的时候播放或停止使用说明
	 */
	public void isLoginShow(int type) {
		// Modes: 1 picks the logged-in or logged-out layout from isLogin and hides the left red
		// dot; 2 refreshes the profile after an edit and resets MyDataActivity.isEdit; 3 reloads
		// only the avatar; 4 forces the logged-in layout; 5 toggles the instructions audio. Any
		// other value does nothing. Mode 1 needs left_red_img to have been set.
		if (type == 1) {
			if (CookBookAplication.isLogin) {
				unlogin_rl.setVisibility(View.GONE);
				user_nickname_text.setVisibility(View.VISIBLE);
				user_address_text.setVisibility(View.VISIBLE);

				user_address_text.setText(CookBookAplication.systemSp.getString("city", ""));
				// The avatar URL is stored as the tag as well as passed to the loader, so both
				// receive the same systemSp value.
				user_head_img.setTag(CookBookAplication.systemSp.getString("headImage", ""));
				user_nickname_text.setText(CookBookAplication.systemSp.getString("nick_name", ""));
				imageLoader.loadImage(user_head_img, CookBookAplication.systemSp.getString("headImage", ""));
			} else {
				unlogin_rl.setVisibility(View.VISIBLE);
				user_nickname_text.setVisibility(View.GONE);
				user_address_text.setVisibility(View.GONE);
			}
			/** 隐藏广告小红点 */
			left_red_img.setVisibility(View.GONE);
		} else if (type == 2) {// 个人资料修改调用这个
			user_address_text.setText(CookBookAplication.systemSp.getString("city", ""));
			user_head_img.setTag(CookBookAplication.systemSp.getString("headImage", ""));
			user_nickname_text.setText(CookBookAplication.systemSp.getString("nick_name", ""));
			imageLoader.loadImage(user_head_img, CookBookAplication.systemSp.getString("headImage", ""));
			MyDataActivity.isEdit = false;
		} else if (type == 3) {// 头像修改
			imageLoader.loadImage(user_head_img, CookBookAplication.systemSp.getString("headImage", ""));
		} else if (type == 4) {
			unlogin_rl.setVisibility(View.GONE);
			user_nickname_text.setVisibility(View.VISIBLE);
			user_address_text.setVisibility(View.VISIBLE);

			user_address_text.setText(CookBookAplication.systemSp.getString("city", ""));
			user_head_img.setTag(CookBookAplication.systemSp.getString("headImage", ""));
			user_nickname_text.setText(CookBookAplication.systemSp.getString("nick_name", ""));
			imageLoader.loadImage(user_head_img, CookBookAplication.systemSp.getString("headImage", ""));
		} else if (type == 5) {
			// This toggle checks the static VoiceUtil.playState, not the selected state of
			// paly_imageview.
			if (VoiceUtil.playState) {
				voiceUtil.playVodicStop(mHandler);
			} else {
				VoiceUtil.playVodic(CookBookAplication.getImgPath(1) + voiceFileName, mHandler);
			}
		}
	}

	/**
	 * 广告的访问服务器
	 * 
	 * @param advertisementType
	 *            1左边，2右边，3两边
	 */
	public void advertisement(int advertisementType) {
		// Only adType is kept here. The request itself carries no side, so laodData later uses
		// adType to decide which ad rows to apply: 1 for left, 2 for right, 3 for both.
		mProgressDialog.show();
		adType = advertisementType;
		UoAction.setOnConsoleExchangeData(true);
		Uoi uoi = new Uoi("advertisement");
		ServicesBase.connectService(mContext, uoi, true);
	}

	/**
	 * 退出登录
	 */
	public void logOutData() {
		// Clearing "adnew" means the left red dot can appear again the next time a new left ad
		// arrives. The logged-out layout is then shown and the avatar is reset to the default
		// icon.
		CookBookAplication.isLogin = false;
		CookBookAplication.systemSp.edit().putString("mobile", null).putString("sex", null).putString("headImage", null)
				.putString("email", null).putString("city", null).putString("member", null).putString("nick_name", null).putString("openid", null)
				.putBoolean("isThree", false).putString("adnew", null).commit();
		unlogin_rl.setVisibility(View.VISIBLE);
		user_nickname_text.setVisibility(View.GONE);
		user_address_text.setVisibility(View.GONE);
		user_head_img.setImageResource(R.drawable.icon_avatar);

	}

	/**
	 * 左边菜单的数据访问
	 * 
	 * @param uoi
	 * @param uoo
	 */
	public void laodData(Uoi uoi, Uoo uoo) {
		// A null reply is ignored. The ad and version branches also require iCode > 0, while the
		// logout branch runs on any non-null reply.
		if (uoo != null) {
			/** 退出登录的 */
			if (uoi.sService.equals("logout")) {
				ToastUtils.showTextToast(mContext, "退出登录成功");
				logOutData();
				mContext.startActivityForResult(new Intent(mContext, LoginActivity.class).putExtra("type", 1), 1);
			} else if (uoi.sService.equals("advertisement") && uoo.iCode > 0) {
				try {

					// Each successful advertisement reply also starts the instructions-audio
					// download, whose result reaches mHandler.
					getInstructions(uoo.getString("INSTRUCTIONS_FILE_PATH"));

					System.out.println("======INSTRUCTIONS_FILE_PATH=======>>>>" + uoo.getString("INSTRUCTIONS_FILE_PATH"));
					if (uoo.get("ADVERTISEMENT") != null && uoo.get("ADVERTISEMENT") instanceof DataSet) {
						DataSet data = (DataSet) uoo.get("ADVERTISEMENT");
						// Rows with AD_MODULE "0" feed the left promotion and rows with AD_MODULE
						// "1" feed the right one. If several rows share a module, the last one
						// wins. For example, with adType 1 a module "1" row is skipped.
						for (int j = 0; j < data.size(); j++) {
							Row row = (Row) data.get(j);
							/** 侧边栏最上面的那个广告 */
							if ((adType == 3 || adType == 1) && (row.getString("AD_MODULE") != null && row.getString("AD_MODULE").equals("0"))) {
								// The red dot shows only while no "adnew" value is stored and the
								// row has IS_NEW "1". With a stored "adnew" it stays hidden even
								// for a new ad, while the "new" label below follows IS_NEW alone.
								if (CookBookAplication.systemSp.getString("adnew", null) == null && "1".equals(row.getString("IS_NEW"))) {
									left_red_img.setVisibility(View.VISIBLE);
								} else {
									left_red_img.setVisibility(View.GONE);
								}

								if ("1".equals(row.getString("IS_NEW"))) {
									left_new_pic_text.setVisibility(View.VISIBLE);
								} else {
									left_new_pic_text.setVisibility(View.GONE);
								}
								imageLoader.loadImage(left_promotion_img, 270, 200, row.getString("AD_PICTURE"));
								// The link URL is kept as the layout's tag, so whichever listener
								// handles a tap on left_promotion_rl can read it from there.
								left_promotion_rl.setTag(row.getString("AD_LINK_URL"));
							}

							/** 卡库的那个广告 */
							if ((adType == 3 || adType == 2) && row.getString("AD_MODULE") != null && row.getString("AD_MODULE").equals("1")) {

								// The right side uses its own stored key, "rightadnew", and needs
								// right_red_img, right_advertising_img, right_advertising_rl and
								// right_new_pic_text from their setters.
								if (CookBookAplication.systemSp.getString("rightadnew", null) == null && "1".equals(row.getString("IS_NEW"))) {
									right_red_img.setVisibility(View.VISIBLE);
								} else {
									right_red_img.setVisibility(View.GONE);
								}
								imageLoader.loadImage(right_advertising_img, 270, 200, row.getString("AD_PICTURE"));
								right_advertising_rl.setTag(row.getString("AD_LINK_URL"));
								if (row.getString("IS_NEW") != null && row.getString("IS_NEW").equals("1")) {
									right_new_pic_text.setVisibility(View.VISIBLE);
								} else {
									right_new_pic_text.setVisibility(View.GONE);
								}

							}

						}
					}

				} catch (JException e1) {
					e1.printStackTrace();
				}
				/** 判断版本是否最新的 */
			} else if (uoi.sService.equals("VersionsQuery") && uoo.iCode > 0) {
				try {
					downLoadURL = uoo.getString("DOWNLOADURL");
					apk_ver = uoo.getString("APK_VER");
					// A smaller installed code offers an update, for example 12 against 15 opens
					// popup mode 1. An equal or larger code, for example 15 against 15, opens mode
					// 2. Only the mode 1 popup is stored in the field that the update_version_text
					// case dismisses.
					int serverVersionCode = Integer.valueOf(apk_ver);
					if (versionCode < serverVersionCode) {
						mUpdateVersionsPopupWindow = new UpdateVersionsPopupWindow(mContext, new mOnClickListener(), 1);
						// 显示窗口
						mUpdateVersionsPopupWindow.showAtLocation(people_ll, Gravity.CENTER, 0, 0);
					}
					if (versionCode == serverVersionCode || versionCode > serverVersionCode) {
						UpdateVersionsPopupWindow mUpdateVersionsPopupWindow = new UpdateVersionsPopupWindow(mContext, new mOnClickListener(), 2);
						// 显示窗口
						mUpdateVersionsPopupWindow.showAtLocation(people_ll, Gravity.CENTER, 0, 0);
					}
				} catch (JException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下载使用说明音频
	 * 
	 * @param voiceUrl
	 *            音频文件路径
	 */
	public void getInstructions(String voiceUrl) {
		// Keeps the part after the last slash as the local file name, so "a/b/guide.mp3" gives
		// "guide.mp3". With no slash, lastIndexOf returns -1, and the whole string is used.
		voiceFileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());

		WriteFileUtil.downLoadVodic(voiceUrl, mHandler, 0);
	}

	/**
	 * 播放线程的回掉接口
	 */
	Handler mHandler = new Handler() {
		// Download results set downStatus: message 1 means success and message 0 means failure.
		// Messages 5 and 6 mark the end of playback and clear the selected state that the
		// collect_rl case set.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 下载使用说明-成功
			case 1:
				downStatus = 1;
				break;
			// 下载使用说明-失败
			case 0:
				downStatus = -1;
				ToastUtils.showTextToast(mContext, "使用说明音频下载失败");
				break;
			// 播放使用说明-结束
			case 5:
			case 6:
				paly_imageview.setSelected(false);
				collect_rl.setSelected(false);
				break;
			}

		};
	};

	/**
	 * The right-side views are injected by the owner instead of being looked up in the
	 * constructor; laodData fills them when adType is 2 or 3.
	 */
	public TextView getRight_new_pic_text() {
		return right_new_pic_text;
	}

	public void setRight_new_pic_text(TextView right_new_pic_text) {
		this.right_new_pic_text = right_new_pic_text;
	}

	public ImageView getRight_red_img() {
		return right_red_img;
	}

	public void setRight_red_img(ImageView right_red_img) {
		this.right_red_img = right_red_img;
	}

	public ImageView getRight_advertising_img() {
		return right_advertising_img;
	}

	public void setRight_advertising_img(ImageView right_advertising_img) {
		this.right_advertising_img = right_advertising_img;
	}

	/**
	 * Must be set before isLoginShow(1) or any advertisement reply for the left side.
	 */
	public ImageView getLeft_red_img() {
		return left_red_img;
	}

	public void setLeft_red_img(ImageView left_red_img) {
		this.left_red_img = left_red_img;
	}

	public RelativeLayout getRight_advertising_rl() {
		return right_advertising_rl;
	}

	public void setRight_advertising_rl(RelativeLayout right_advertising_rl) {
		this.right_advertising_rl = right_advertising_rl;
	}

}
