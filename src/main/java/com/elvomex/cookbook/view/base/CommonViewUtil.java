/*
 * Binds a praise, collect, comment and share bar inside a given view to a string map describing
 * one item, and keeps the map and widgets in step. The constructor fills counts and selected
 * states from map keys; praise and collect clicks send a service request through ServicesBase, and
 * loadUooData applies a request/response pair to icons, counts and the map. type 1 sends
 * MOMENTS_ID and type 2 sends PRODUCT_ID, and only type 2 tracks the share badge. The share popup
 * reports back through mhandle. setmProgressDialog must be called before any request, since the
 * request methods call show on the dialog directly.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.bean.Moments;
import com.elvomex.cookbook.exchange.PordectApi;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

import java.util.HashMap;

public class CommonViewUtil{
	private SharePopWindow sharePopWindow;
	/**
	 * Held by reference, so every put here also changes the caller's map; keys used are
	 * comment_count, likeCount, favCount, share_num, manageid, Fstatus, Pstatus and urlType.
	 */
	private HashMap<String, String> mapData;
	private RelativeLayout praise_rl;
	private RelativeLayout collect_rl;
	private RelativeLayout comment_rl;
	private RelativeLayout share_rl;
	private TextView comment_count;
	private TextView praise_count;
	private TextView collect_count;
	private TextView share_count;
	private TextView collect_img;
	private TextView praise_img;
	private TextView share_red_img;
	private LoadingProgressDialog mProgressDialog;
	private Activity mActivity;
	private MyCenterPopupWindow mMyCenterPopuupWindow;
	/**
	 * Only 1 and 2 are handled; any other value sends requests with no item id.
	 */
	private int type;
	public CommonViewUtil(View view,final Activity mActivity,View.OnClickListener commentClickListener,HashMap<String, String> mapData,int type){
		this.mapData=mapData;
		this.mActivity=mActivity;
		this.type=type;
		praise_rl=(RelativeLayout) view.findViewById(R.id.praise_rl);
		collect_rl=(RelativeLayout) view.findViewById(R.id.collect_rl);
		comment_rl=(RelativeLayout) view.findViewById(R.id.comment_rl);
		share_rl=(RelativeLayout) view.findViewById(R.id.share_rl);
		
		comment_count=(TextView) view.findViewById(R.id.comment_count);
		praise_count=(TextView) view.findViewById(R.id.praise_count);
		collect_count=(TextView) view.findViewById(R.id.collect_count);
		share_count=(TextView) view.findViewById(R.id.share_count);
		
		praise_img=(TextView) view.findViewById(R.id.praise_img);
		collect_img=(TextView) view.findViewById(R.id.collect_img);
		share_red_img =(TextView) view.findViewById(R.id.share_red_img);
		
		praise_rl.setOnClickListener(new mOnClickListener());
		collect_rl.setOnClickListener(new mOnClickListener());
		share_rl.setOnClickListener(new mOnClickListener());
		// mhandle is a field initializer, so it is already set when the constructor body reaches
		// this line.
		sharePopWindow=new SharePopWindow(mActivity, mhandle);
		// The login prompt shares this click handler, whose empty_cancel_text branch opens
		// LoginActivity.
		mMyCenterPopuupWindow = new MyCenterPopupWindow(mActivity,new mOnClickListener(), 3);
		comment_count.setText(mapData.get("comment_count"));
		praise_count.setText(mapData.get("likeCount"));
		collect_count.setText(mapData.get("favCount"));
		share_count.setText(mapData.get("share_num"));
		comment_rl.setOnClickListener(commentClickListener);
		// For type 2 the badge is shown only when logged in, shardId is set and its list lacks
		// manageid, e.g. "12,34," splits to ["12","34"] (trailing empty part dropped), so manageid
		// "34" hides it and "56" leaves it visible; otherwise the layout's default visibility
		// stays.
		if(type==1){
			share_red_img.setVisibility(View.GONE);
		}else if(type==2){
			if (CookBookAplication.isLogin&&CookBookAplication.systemSp.getString("shardId", "-1")
					.equals("-1")==false) {
				String[] strId = CookBookAplication.systemSp.getString("shardId", "-1").split(",");
				if (strId != null) {
					for (int i = 0; i < strId.length; i++) {
						System.out.println();
						if (mapData.get("manageid").equals(strId[i])) {
							share_red_img.setVisibility(View.GONE);
							break;
						} else {
							share_red_img.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		// Both statuses must be present; if either is missing, selection is left as the layout set
		// it.
		if(StringUtil.isNull(mapData.get("Fstatus"))||StringUtil.isNull(mapData.get("Pstatus"))){
			return;
		}
		if(mapData.get("Fstatus").equals("1")){
			collect_img.setSelected(true);
		}else{
			collect_img.setSelected(false);
		}
		if(mapData.get("Pstatus").equals("1")){
			praise_img.setSelected(true);
		}else{
			praise_img.setSelected(false);
		}
	}

	public void setmProgressDialog(LoadingProgressDialog mProgressDialog) {
		this.mProgressDialog = mProgressDialog;
	}
	/**
	 * Updating the map as well keeps setMontens reporting the new count.
	 */
	public void setComment_count(String count) {
		this.comment_count.setText(count);
		mapData.put("comment_count", count);
	}
	
	public String getComment_count() {
		return comment_count.getText().toString().trim();
	}
	public String getPraise_count(){
		return praise_count.getText().toString();
	}
	
	/**
	 * Fills the given Moments from the map and returns that same object.
	 */
	public Moments setMontens(Moments moments){
		moments.setCommentNum( mapData.get("comment_count"));
		moments.setFavoritesNum(mapData.get("favCount"));
		moments.setLikeNum(mapData.get("likeCount"));
		moments.setPstatus(mapData.get("Pstatus"));
		moments.setFstatus(mapData.get("Fstatus"));
		return moments;
	}
	
	public void loadUooData(final Uoi uoi, final Uoo uoo){
		// Only a positive iCode for a known service is applied; any other case shows uoo.sMsg as a
		// toast. A STATUS other than 0 or 1 leaves the icon alone, but the count is still updated.
		if(uoi.sService.equals("prmoFavorites")&&uoo.iCode > 0){
			try {
				if(uoo.getInt("STATUS")==0){
    				collect_img.setSelected(false);
    				mapData.put("Fstatus", "0");
    			}else if(uoo.getInt("STATUS")==1){
    				collect_img.setSelected(true);
    				mapData.put("Fstatus", "1");
    			}
    			mapData.put("favCount", uoo.getString("FAVORITES_NUM"));
    			collect_count.setText(uoo.getString("FAVORITES_NUM"));
			} catch (JException e) {
				e.printStackTrace();
			}
		}else if(uoi.sService.equals("prmoChan")&&uoo.iCode > 0){
			try {
				if(uoo.getInt("STATUS")==0){
					praise_img.setSelected(false);
    				mapData.put("Pstatus", "0");
    			}else if(uoo.getInt("STATUS")==1){
    				praise_img.setSelected(true);
    				mapData.put("Pstatus", "1");
    			}
				praise_count.setText(uoo.getString("LIKE_NUM"));
				mapData.put("likeCount", uoo.getString("LIKE_NUM"));
			} catch (JException e) {
				e.printStackTrace();
			}
		}else if(uoi.sService.equals("addShareNum")&&uoo.iCode > 0){
			share_count.setText(PordectApi.parsePrmShareData(uoi, uoo));
			// The map takes the value back from the widget, so both hold the parsed share count.
			mapData.put("share_num",share_count.getText().toString());
		}else{
    		ToastUtils.showTextToast(mActivity, uoo.sMsg);
    	}
	}
	
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// This check comes before the login check so the prompt's own button works while
			// logged out; after it, every action of a logged-out user only shows the prompt.
			if(v.getId()==R.id.empty_cancel_text){
				mMyCenterPopuupWindow.dismiss();
				mActivity.startActivity(new Intent(mActivity,LoginActivity.class));
				return ;
			}else if(!CookBookAplication.isLogin){
				mMyCenterPopuupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				return ;
			}
			switch (v.getId()) {
			case R.id.comment_rl:
				if(!CookBookAplication.isLogin){
					mMyCenterPopuupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.praise_rl:
				prmoChanAndFavorites(mapData.get("manageid"), "prmoChan");
				break;
			case R.id.collect_rl:
				prmoChanAndFavorites(mapData.get("manageid"), "prmoFavorites");
				break;
			case R.id.share_rl:
				// For type 2 the manageid plus a comma is appended to shardId, building the list
				// the constructor splits, e.g. "" becomes "34,"; urlType is set to "1" for type 2
				// and "2" for type 1 before the map goes to the popup.
				if (type == 2) {
					share_red_img.setVisibility(View.GONE);
					String id = CookBookAplication.systemSp.getString("shardId", "") + mapData.get("manageid") + ",";
					CookBookAplication.systemSp.edit().putString("shardId", id).commit();
					mapData.put("urlType", "1");
				} else if (type == 1) {
					mapData.put("urlType", "2");
				}
				sharePopWindow.setMap(mapData);
				sharePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			}
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object; message 3
	 * triggers PordectApi.prmShare for the current manageid.
	 */
	Handler mhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				PordectApi.prmShare(mapData.get("manageid"), mProgressDialog, type, mActivity);
				break;
			}
		}
	};
	
	/**
	 * The request carries the item id plus member and openid from shared preferences, defaulting
	 * to "1" and "0"; the progress dialog is shown here and not dismissed by this class.
	 */
	public void prmoChanAndFavorites(String id, String action) {
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi(action);
			if(type==1){
				uoi.set("MOMENTS_ID", id);
			}else if(type==2){
				uoi.set("PRODUCT_ID", id);
			}
				
			uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString("member","1"));
			uoi.set("OPENID", CookBookAplication.systemSp.getString("openid", "0"));
			ServicesBase.connectService(mActivity, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启线程请求分享接口
	 * */
	public void prmShare(String id) {
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("addShareNum");
			if(type==1){
				uoi.set("MOMENTS_ID", id);
			}else if(type==2){
				uoi.set("PRODUCT_ID", id);
			}
			ServicesBase.connectService(mActivity, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	public HashMap<String, String> getMapData() {
		return mapData;
	}

	/**
	 * Replacing the map does not refresh the widgets; the share popup receives the new map only on
	 * the next share click.
	 */
	public void setMapData(HashMap<String, String> mapData) {
		this.mapData = mapData;
	}
}
