/*
 * Drives the right-hand menu panel: it binds the panel's views, shows either a login prompt or a
 * message list depending on login state, and requests system messages through ServicesBase.
 * SystemMessage clears the shared listMsg and sends a "systemMessages" request. laodMessage takes
 * a Uoo, turns its MESSAGE rows into MessageBean entries in that same list and refreshes the
 * adapter. The isLoadMsg flag starts true and is cleared after a load; together with
 * CookBookAplication.MSG_ID it decides whether a later call refetches or only redraws. The
 * progress dialog must be supplied with setmProgressDialog before any fetch.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.juts.framework.vo.Row;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.adapter.MessageAdapter;
import com.elvomex.cookbook.bean.MessageBean;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

import java.util.ArrayList;

public class MenuRightUtil {
	private Activity mContext;
	/**
	 * The one list held by messageAdapter; SystemMessage clears it before a request and
	 * laodMessage appends rows to it, so it must stay the same object the adapter was given.
	 */
	private ArrayList<MessageBean> listMsg;
	private ListView message_listview;
	private MessageAdapter messageAdapter;
	private RelativeLayout right_advertising_rl;
	private Button right_login_btn;
	private RelativeLayout right_unlogin_rl;
	private ImageView right_advertising_img;
	private TextView right_new_pic_text;
	/**
	 * True while the message list still needs loading; set in the constructor, cleared by
	 * laodMessage after rows arrive, and settable through setLoadMsg.
	 */
	private boolean isLoadMsg;
	/**
	 * Not created here; it must be set through setmProgressDialog before SystemMessage takes its
	 * fetch path, because that path calls show() on it.
	 */
	private LoadingProgressDialog mProgressDialog;
	
	public MenuRightUtil(View view, Activity context,ImageSpecialLoader imageLoader, 
			View.OnClickListener mOnClickListener) {
		mContext = context;
		message_listview = (ListView) view.findViewById(R.id.message_listview);
		right_advertising_rl = (RelativeLayout) view.findViewById(R.id.right_advertising_rl);	
		right_advertising_img = (ImageView) view.findViewById(R.id.right_advertising_img);	
		right_new_pic_text = (TextView) view.findViewById(R.id.right_new_pic_text);	
		right_login_btn = (Button) view.findViewById(R.id.right_login_btn);
		right_unlogin_rl = (RelativeLayout) view.findViewById(R.id.right_unlogin_rl);
		
		// The adapter is bound to this empty list up front, so the ListView has an adapter before
		// any message arrives.
		listMsg = new ArrayList<MessageBean>();
		messageAdapter = new MessageAdapter(context);
		messageAdapter.setListMsg(listMsg);
		message_listview.setAdapter(messageAdapter);
		// The advertising area and the login button both report to the caller's listener, which
		// tells them apart by the clicked view.
		right_advertising_rl.setOnClickListener(mOnClickListener);
		right_login_btn.setOnClickListener(mOnClickListener);
		isLoadMsg = true;
	}
	
	/**
	 * Refetches when MSG_ID is non-null according to StringUtil, or when no load has completed
	 * yet; otherwise it only redraws the current list. Example: after one successful load
	 * isLoadMsg is false, so with MSG_ID null the call just notifies the adapter.
	 */
	public void SystemMessage() {
		System.out.println("===============>>>");
		if(!StringUtil.isNull(CookBookAplication.MSG_ID)||isLoadMsg) {
			mProgressDialog.show();
			// Clearing before the request means the rows laodMessage adds replace the old messages
			// instead of being appended after them.
			listMsg.clear();
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("systemMessages");
				// Both identifiers are read from the app's shared preferences and default to empty
				// strings when absent.
				uoi.set("openid", CookBookAplication.systemSp.getString("openid", ""));
				uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString("member", ""));
				ServicesBase.connectService(mContext, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}else{
			messageAdapter.notifyDataSetChanged();
		}
		
		
	}

	/**
	 * With type 1 the login state is checked first: when logged in it fetches and shows the list,
	 * otherwise it shows the login prompt and hides the list. Type 2 shows the list and fetches
	 * without checking login. Any other value changes nothing.
	 */
	public void showView(int type) {
		if(type == 1) {
			if(CookBookAplication.isLogin) {
				SystemMessage();
				right_unlogin_rl.setVisibility(View.GONE);
				message_listview.setVisibility(View.VISIBLE);
			}else{
				right_unlogin_rl.setVisibility(View.VISIBLE);
				message_listview.setVisibility(View.GONE);
			}
		}else if(type == 2) {
			right_unlogin_rl.setVisibility(View.GONE);
			message_listview.setVisibility(View.VISIBLE);
			SystemMessage();
		}
	}

	/**
	 * Only type 1 with a non-null MESSAGE data set is processed, and each row becomes a
	 * MessageBean appended to listMsg. An empty data set still clears isLoadMsg and refreshes the
	 * adapter. Other types or a missing set leave the list and the flag untouched.
	 */
	public void laodMessage(Uoo uoo,int type) {
		try {
			if(type==1&&uoo.getDataSet("MESSAGE")!=null){
				
				DataSet data = uoo.getDataSet("MESSAGE");
				for (int i = 0; i < data.size(); i++) {
					MessageBean bean = new MessageBean();
					Row row=(Row) data.get(i);
					bean.setTitle(row.getString("TITLE"));
					bean.setMessage_id(row.getString("MESSAGE_ID"));
					bean.setContent(row.getString("CONTENT"));
					bean.setStatus(row.getString("STATUS"));
					bean.setMember_no(row.getString("MEMBER_NO"));
					bean.setUser_id(row.getString("USER_ID"));
					listMsg.add(bean);
				}
				// Cleared only after the rows are added, so a later SystemMessage call with no
				// pending MSG_ID only redraws.
				isLoadMsg = false;
				messageAdapter.setListMsg(listMsg);
				messageAdapter.notifyDataSetChanged();
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	public RelativeLayout getRight_advertising_rl() {
		return right_advertising_rl;
	}

	public void setRight_advertising_rl(RelativeLayout right_advertising_rl) {
		this.right_advertising_rl = right_advertising_rl;
	}

	public ImageView getRight_advertising_img() {
		return right_advertising_img;
	}

	public void setRight_advertising_img(ImageView right_advertising_img) {
		this.right_advertising_img = right_advertising_img;
	}

	public TextView getRight_new_pic_text() {
		return right_new_pic_text;
	}

	public void setRight_new_pic_text(TextView right_new_pic_text) {
		this.right_new_pic_text = right_new_pic_text;
	}

	public LoadingProgressDialog getmProgressDialog() {
		return mProgressDialog;
	}

	public void setmProgressDialog(LoadingProgressDialog mProgressDialog) {
		this.mProgressDialog = mProgressDialog;
	}

	public boolean isLoadMsg() {
		return isLoadMsg;
	}

	public void setLoadMsg(boolean isLoadMsg) {
		this.isLoadMsg = isLoadMsg;
	}

}
