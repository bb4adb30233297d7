/*
 * Shows one goods item from the launching intent and lets the user pick a quantity from 1 to 9,
 * edit the receiver's name, phone, address and post code, and place an order. onCreate fills the
 * screen and, for a logged-in user, requests the saved home address. The edit rows open a data
 * popup; its confirm click writes the checked value back to the row. Commit validates the rows,
 * fills dataMap and shows a confirmation popup; its ok_btn sends addOrder. callbackByExchange
 * handles both service replies, and most replies close the screen three seconds later through
 * mhandler.
 */
package com.elvomex.cookbook.activity.hot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Goods;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.utils.KeyboardUtil;
import com.elvomex.cookbook.view.base.MyCenterPopupWindow;
import com.elvomex.cookbook.view.base.MyDataPopupWindow;
import com.elvomex.cookbook.view.base.OrderPopupWindow;
import com.elvomex.cookbook.view.utils.CommonDeatilView;
import com.elvomex.cookbook.view.utils.MyScrollView;

import java.math.BigDecimal;
import java.util.HashMap;

public class OrderDeatilActvity extends BaseActivity {
	private TextView common_title_text, discount_price_textview, chip_textview,
			pople_textview, shop_name_text, shop_contro_text, revice_name_text,
			phone_text, address_text, post_code_text;
	private RelativeLayout back_rl, revicer_rl, phone_rl, adress_rl,
			post_code_rl;
	private RegexUtils regexUtils;
	private mOnClickListener mOnClickListener;
	private Button subtract_btn, num_btn, add_btn, order_commit_btn;
	private CommonDeatilView common_pageview;
	private ImageSpecialLoader imageSpecialLoader;
	private MyScrollView myScrollView;
	private MyDataPopupWindow myDataPopupWindow;
	private MyCenterPopupWindow myCenterPopupWindow;
	/**
	 * Quantity in the range 1 to 9; the add and subtract buttons keep it there, and it indexes
	 * imageIds as shooNum - 1.
	 */
	private int shooNum = 1;
	/**
	 * Drawable ids for the digit images num_1 to num_9, so index 0 holds the image for quantity 1.
	 */
	private int[] imageIds = new int[9];
	private Goods goodsBean;
	/**
	 * Order data passed to the confirmation popup; price and goods_name are set here, address
	 * fields come from the load or the rows, and num and count are set on commit.
	 */
	private HashMap<String, String> dataMap;
	private OrderPopupWindow orderPopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_deatil_layout);

		common_title_text = (TextView) findViewById(R.id.common_title_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);

		discount_price_textview = (TextView) findViewById(R.id.discount_price_textview);
		chip_textview = (TextView) findViewById(R.id.chip_textview);
		pople_textview = (TextView) findViewById(R.id.pople_textview);
		shop_name_text = (TextView) findViewById(R.id.shop_name_text);
		shop_contro_text = (TextView) findViewById(R.id.shop_contro_text);
		
		revice_name_text = (TextView) findViewById(R.id.revice_name_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		address_text = (TextView) findViewById(R.id.address_text);
		post_code_text = (TextView) findViewById(R.id.post_code_text);
		
		
		subtract_btn = (Button) findViewById(R.id.subtract_btn);
		num_btn = (Button) findViewById(R.id.num_btn);
		add_btn = (Button) findViewById(R.id.add_btn);
		order_commit_btn = (Button) findViewById(R.id.order_commit_btn);

		common_pageview = (CommonDeatilView) findViewById(R.id.common_pageview);

		revicer_rl = (RelativeLayout) findViewById(R.id.revicer_rl);
		phone_rl = (RelativeLayout) findViewById(R.id.phone_rl);
		adress_rl = (RelativeLayout) findViewById(R.id.adress_rl);
		post_code_rl = (RelativeLayout) findViewById(R.id.post_code_rl);
		
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);

		mOnClickListener = new mOnClickListener();

		order_commit_btn.setOnClickListener(mOnClickListener);
		subtract_btn.setOnClickListener(mOnClickListener);
		add_btn.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		
		dataMap = new HashMap<String, String>();
		orderPopupWindow=new OrderPopupWindow(this, mOnClickListener);

		revicer_rl.setOnClickListener(mOnClickListener);
		phone_rl.setOnClickListener(mOnClickListener);
		adress_rl.setOnClickListener(mOnClickListener);
		post_code_rl.setOnClickListener(mOnClickListener);

		// Sets the pager height to three quarters of the screen width; the division is done first,
		// so a width of 1080 gives 270 * 3 = 810.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) common_pageview.getLayoutParams();
		lParams.height = CookBookAplication.SCREEN_WIDTH / 4 * 3;
		common_pageview.setLayoutParams(lParams);

		common_title_text.setText("商品详情");
		getNumber(imageIds);
		// Assumes the intent carries a serializable "goods" extra; without it the calls below fail
		// on a null bean.
		goodsBean = (Goods) getIntent().getSerializableExtra("goods");
		discount_price_textview.setText(goodsBean.getGoods_price());
		chip_textview.setText(goodsBean.getGoods_original_price());
		pople_textview.setText(goodsBean.getSale_person_count() + "人购买");
		shop_name_text.setText(goodsBean.getGoods_name());
		shop_contro_text.setText(goodsBean.getGoods_desc());
		
		dataMap.put("price", goodsBean.getGoods_price());
		dataMap.put("goods_name", goodsBean.getGoods_name());

		imageSpecialLoader = new ImageSpecialLoader(this, CookBookAplication.getImgPath(2));
		if (goodsBean.getListImage() != null
				&& goodsBean.getListImage().size() >= 1) {
			// Removes the first image from the bean's own list before the remaining images go to
			// the pager.
			goodsBean.getListImage().remove(0);
			common_pageview.setInitPage(imageSpecialLoader,
					goodsBean.getListImage(), 0, false);
		}

		regexUtils = new RegexUtils();
		myCenterPopupWindow=new MyCenterPopupWindow(this,new mOnClickListener(),5);

		// For a logged-in user the content stays invisible until the address reply arrives and
		// shows it; otherwise the rows start empty for manual entry.
		if(CookBookAplication.isLogin){
			myScrollView.setVisibility(View.INVISIBLE);
			loadData();
		}else{
			myScrollView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Requests the saved home address; missing preferences fall back to "0" and "1", and the reply
	 * arrives in callbackByExchange.
	 */
	public void loadData(){
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi=new Uoi("selectHomeAddress");
			uoi.set("OPENID",CookBookAplication.systemSp.getString("openid", "0"));
			uoi.set("MEMBER_NO",CookBookAplication.systemSp.getString("member", "1"));
			ServicesBase.connectService(this, uoi,true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the order using the current row texts and quantity; login identifiers are added only
	 * when logged in.
	 */
	public void addOrder(){
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("addOrder");
			if(CookBookAplication.isLogin){
				uoi.set("OPENID", CookBookAplication.systemSp.getString("openid", "0"));
				uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString("member", "1"));
			}
			uoi.set("MOBILE", phone_text.getText().toString().trim());
			uoi.set("POST_CODE", post_code_text.getText().toString().trim());
			uoi.set("HOME_ADDRESS", address_text.getText().toString().trim());
			uoi.set("USER_NAME", revice_name_text.getText().toString().trim());
			
			uoi.set("phone_type", "1");
			uoi.set("GOODS_ID",goodsBean.getGoods_id());
			uoi.set("TOTAL_NUM", shooNum);
			// TOTAL_MONEY is read from the "count" entry that the commit click computes, so this
			// must run after a commit; ok_btn only appears in the popup that commit opens.
			uoi.set("TOTAL_MONEY",dataMap.get("count"));
			uoi.set("user_id",CookBookAplication.systemSp.getString("userId", ""));
			uoi.set("channel_id",CookBookAplication.systemSp.getString("channelId", ""));
			ServicesBase.connectService(this, uoi,true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Message 1 closes the result popup and the screen; callbackByExchange posts it with a 3000 ms
     * delay so the user can read the message.
     */
    private Handler mhandler=new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg.what==1){
    			myCenterPopupWindow.dismiss();
    			finish();
    		}
    	}
    };
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (uoo != null) {
			System.out.println("======================="+">>>"+uoo.oForm.toString());
			// This code gets the poor-network toast and nothing else; the screen stays open.
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(this,"亲，您的网络差，加载失败！");
			} else {
				// A successful address reply reveals the hidden content, stores the fields in
				// dataMap and adds them to the row texts.
				if(uoi.sService.equals("selectHomeAddress")&&uoo.iCode>0){
					myScrollView.setVisibility(View.VISIBLE);
					try {
						dataMap.put("member_no", uoo.getString("MEMBER_NO"));
						dataMap.put("home_address", uoo.getString("HOME_ADDRESS"));
						dataMap.put("mobile", uoo.getString("MOBILE"));
						dataMap.put("post_code", uoo.getString("POST_CODE"));
						dataMap.put("user_name", uoo.getString("USER_NAME"));
						
						// append adds the reply text after whatever the row already shows rather
						// than replacing it.
						revice_name_text.append(uoo.getString("USER_NAME"));
						phone_text.append(uoo.getString("MOBILE"));
						address_text.append(uoo.getString("HOME_ADDRESS"));
						post_code_text.append(uoo.getString("POST_CODE"));
						
					} catch (JException e) {
						e.printStackTrace();
					}
					
				}else if(uoi.sService.equals("addOrder")&&uoo.iCode>0){
					myCenterPopupWindow.setHint_content("订购成功，我们将尽快给您发货!");
					myCenterPopupWindow.showAtLocation(subtract_btn, Gravity.CENTER, 0, 0);
					Message msg=new Message();
					msg.what=1;
					mhandler.sendMessageDelayed(msg, 3000);
				}else{
					// Any other reply, including an address request whose code is not positive,
					// shows the server message and closes the screen three seconds later.
					myCenterPopupWindow.setHint_content(uoo.sMsg);
					myCenterPopupWindow.showAtLocation(subtract_btn, Gravity.CENTER, 0, 0);
					Message msg=new Message();
					msg.what=1;
					mhandler.sendMessageDelayed(msg, 3000);
				}
				
			}
		}
	}

	/**
	 * Fills imageId by reading the static fields num_1 to num_9 of R.drawable through reflection;
	 * a missing field is only logged and leaves that slot at 0.
	 */
	private void getNumber(int[] imageId) {
		for (int j = 0; j < 9; j++) {
			try {
				// get(null) reads the static int field; its string form is parsed back into an
				// int.
				imageId[j] = Integer.parseInt(R.drawable.class
						.getDeclaredField("num_" + (j + 1)).get(null)
						.toString());
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	private int type;

	/**
	 * A single listener serves the buttons, the edit rows and the popups, because every id it
	 * handles comes through onClick.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			case R.id.subtract_btn:
				// At 1 the press does nothing; from 3 it goes to 2 and shows imageIds[1], the
				// num_2 image.
				if (shooNum > 1) {
					shooNum--;
					num_btn.setBackgroundResource(imageIds[shooNum - 1]);
				}

				break;
			case R.id.add_btn:
				// At 9 the press does nothing, so imageIds is never read past index 8.
				if (shooNum < 9) {
					shooNum++;
					System.out.println("===========大小"+(shooNum-1));
					num_btn.setBackgroundResource(imageIds[shooNum - 1]);
					
				}
				break;
			case R.id.revicer_rl:
				// The type field records which row opened the popup so the confirm click knows
				// which text view to update.
				type = 1;
				myDataPopupWindow = new MyDataPopupWindow(
						OrderDeatilActvity.this, new mOnClickListener(), type);
				KeyboardUtil.BouncePopupWindows(myDataPopupWindow);
				myDataPopupWindow.setChange_type_text("收件人: ");
				myDataPopupWindow.setChange_context_edit(revice_name_text.getText().toString());
				myDataPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.phone_rl:
				type = 3;
				myDataPopupWindow = new MyDataPopupWindow(
						OrderDeatilActvity.this, new mOnClickListener(), type);
				KeyboardUtil.BouncePopupWindows(myDataPopupWindow);
				myDataPopupWindow.setChange_type_text("手机号码: ");
				myDataPopupWindow.setChange_context_edit(phone_text.getText().toString());
				myDataPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.adress_rl:
				type = 2;
				myDataPopupWindow = new MyDataPopupWindow(
						OrderDeatilActvity.this, new mOnClickListener(), 1);
				KeyboardUtil.BouncePopupWindows(myDataPopupWindow);
				myDataPopupWindow.setChange_type_text("地址: ");
				myDataPopupWindow.setChange_context_edit(address_text.getText().toString());
				myDataPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.post_code_rl:
				type = 4;
				myDataPopupWindow = new MyDataPopupWindow(
						OrderDeatilActvity.this, new mOnClickListener(), 3);
				KeyboardUtil.BouncePopupWindows(myDataPopupWindow);
				myDataPopupWindow.setChange_type_text("邮编: ");
				myDataPopupWindow.setChange_context_edit(post_code_text.getText().toString());
				myDataPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			// Confirm button of the data popup: checks the edited value for the row chosen by type
			// and stays open with a toast when the check fails.
			case R.id.empty_cancel_text:
				if (type == 1) {
					if (StringUtil.isNull(myDataPopupWindow
							.getChange_context_edit())) {
						ToastUtils.showTextToast(OrderDeatilActvity.this,
								"收件人不能为空");
						return;
					}
					KeyboardUtil.hideSoftInput(OrderDeatilActvity.this, v);
					myDataPopupWindow.dismiss();
					revice_name_text.setText(myDataPopupWindow
							.getChange_context_edit());
				} else if (type == 3) {
					if (StringUtil.isNull(myDataPopupWindow
							.getChange_context_edit())) {
						ToastUtils.showTextToast(OrderDeatilActvity.this,
								"手机号不能为空");
						return;
					}
					if (!regexUtils.checkMobile(myDataPopupWindow
							.getChange_context_edit())) {
						ToastUtils.showTextToast(OrderDeatilActvity.this,
								"手机号码格式不正确");
						return;
					}
					KeyboardUtil.hideSoftInput(OrderDeatilActvity.this, v);
					myDataPopupWindow.dismiss();
					phone_text.setText(myDataPopupWindow
							.getChange_context_edit());
				} else if (type == 2) {
					if (StringUtil.isNull(myDataPopupWindow.getChange_context_edit())) {
						ToastUtils.showTextToast(OrderDeatilActvity.this,
								"收件地址不能为空");
						return;
					}
					KeyboardUtil.hideSoftInput(OrderDeatilActvity.this, v);
					myDataPopupWindow.dismiss();
					address_text.setText(myDataPopupWindow
							.getChange_context_edit());
				} else if (type == 4) {
					// The post code has no empty check; only checkPostcode decides whether it is
					// accepted.
					if (!regexUtils.checkPostcode(myDataPopupWindow
							.getChange_context_edit())) {
						ToastUtils.showTextToast(OrderDeatilActvity.this,
								"邮政编码格式不正确");
						return;
					}
					KeyboardUtil.hideSoftInput(OrderDeatilActvity.this, v);
					myDataPopupWindow.dismiss();
					post_code_text.setText(myDataPopupWindow
							.getChange_context_edit());
				}
				break;
			case R.id.order_commit_btn:
				// Name, phone and address must not be empty; the post code is not checked here.
				if (StringUtil.isNull(revice_name_text.getText().toString())) {
					ToastUtils.showTextToast(OrderDeatilActvity.this,
							"收件人不能为空");
					return;
				} else if (StringUtil.isNull(phone_text.getText().toString())) {
					ToastUtils.showTextToast(OrderDeatilActvity.this, "手机号不能为空");
					return;
				} else if (StringUtil.isNull(address_text.getText().toString())) {
					ToastUtils.showTextToast(OrderDeatilActvity.this,
							"收件地址不能为空");
					return;
				}
				// Values are stored as strings because dataMap maps strings to strings.
				dataMap.put("num", shooNum+"");
				// The total is quantity × unit price, e.g. 3 × 25 = 75 and 2 × 59.5 = 119.0.
				BigDecimal total = new BigDecimal(goodsBean.getGoods_price()).multiply(new BigDecimal(shooNum));
				dataMap.put("count", total +"");
				dataMap.put("home_address", address_text.getText().toString().trim());
				dataMap.put("mobile", phone_text.getText().toString().trim());
				dataMap.put("post_code", post_code_text.getText().toString().trim());
				dataMap.put("user_name", revice_name_text.getText().toString().trim());
				
				orderPopupWindow.setData(dataMap);
				orderPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
				// Confirmation popup's ok button: closes the popup and sends the order with the
				// dataMap values set by the commit click.
				case R.id.ok_btn:
					orderPopupWindow.dismiss();
					addOrder();
					break;
			}
		}
	}

}
