/*
 * Shows the device's phone-book and SIM contacts in a list, filters them by name as the user
 * types, and lets the user text any listed contact an invitation carrying a download link.
 * onCreate loads both contact sources into listName before handing that list to the adapter, then
 * sends a version query to the exchange service. callbackByExchange stores the returned download
 * URL in downUrl, and the click listener appends it to the message body. Filtering never alters
 * listName: matches are copied into new_listName, and the adapter is pointed at one list or the
 * other.
 */
package com.elvomex.cookbook.activity.commend;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.adapter.ContactAdapter;
import com.elvomex.cookbook.exchange.ServicesBase;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsActivity extends BaseActivity {
	private TextView search_text ;
	private TextView delete_text ;
	private TextView search_img ;
	private EditText search_edit ;
	private ListView friend_lsitview ;
	private TextView common_title_text ;
	private RelativeLayout back_rl ;
	private mOnClickListener cOnClickListener ;
	/**
	 * Every contact read at startup, phone entries first and SIM entries after; each map holds
	 * "name" and "phone" keys, and entries found in both sources are kept twice.
	 */
	private ArrayList<HashMap<String, String>> listName ;
	/**
	 * Filter result reused across keystrokes; it is cleared at the start of each text change and
	 * is shown by the adapter only while the query is non-empty.
	 */
	private ArrayList<HashMap<String, String>> new_listName ;
	private ContactAdapter contactAdapter ;
	/**
	 * Stays null until a VersionsQuery reply with a positive code arrives.
	 */
	private String downUrl ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contents_list_layout);
		
		search_text = (TextView) findViewById(R.id.search_text);
		delete_text = (TextView) findViewById(R.id.delete_text);
		search_img = (TextView) findViewById(R.id.search_img);
		search_edit = (EditText) findViewById(R.id.search_edit);
		friend_lsitview = (ListView) findViewById(R.id.friend_lsitview);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		common_title_text.setText("通讯录");
		cOnClickListener = new mOnClickListener() ;
		back_rl.setOnClickListener(cOnClickListener);
		delete_text.setOnClickListener(cOnClickListener);
		search_img.setOnClickListener(cOnClickListener);
		search_text.setOnClickListener(cOnClickListener);
		listName = new ArrayList<HashMap<String,String>>() ;
		new_listName = new ArrayList<HashMap<String,String>>() ;
		// The adapter receives the same listener, so its per-row request_btn clicks land in
		// mOnClickListener with the row position stored as the view tag.
		contactAdapter = new ContactAdapter(this, cOnClickListener) ;
		friend_lsitview.setAdapter(contactAdapter);
	    // Both loaders append to listName synchronously, so the list is complete before it is
	    // given to the adapter.
	    getPhoneContacts(); 
	    getSIMContacts();
	    contactAdapter.setListMap(listName);
	    updateVersions() ;
		search_edit.addTextChangedListener(new mTextWatcher());
		delete_text.setVisibility(View.GONE);
	}

	  /**
	   * Column order here fixes the index constants below: display name at 0, number at 1.
	   */
	  private static final String[] PHONES_PROJECTION = new String[] {
	        Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID};

	    /**手机号码*/
	    private static final int PHONES_NUMBER_INDEX = 1;

	    /**联系人显示名称*/
	    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	    /**得到手机通讯录联系人信息**/
	    private void getPhoneContacts() {
	        ContentResolver resolver = getContentResolver();

	        // 获取手机联系人
	        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);

	        // Each cursor row is one phone number, so a contact with three numbers yields three
	        // entries and one with no number yields none.
	        if (phoneCursor != null) {
	            while (phoneCursor.moveToNext()) {
	            	HashMap<String, String> map = new HashMap<String, String>();
	                //得到手机号码
	                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
	                //当手机号码为空的或者为空字段 跳过当前循环
	                if (TextUtils.isEmpty(phoneNumber))
	                    continue;
	                //得到联系人名称
	                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

	                map.put("name", contactName);
				    map.put("phone", phoneNumber);
				   
				    listName.add(map);
	            }
	            phoneCursor.close();
	        }
	    }
	    

	    /**得到手机SIM卡联系人人信息**/
	    private void getSIMContacts() {
	        ContentResolver resolver = getContentResolver();
	        // 获取Sims卡联系人
	        Uri uri = Uri.parse("content://icc/adn");
	        // The SIM cursor is read with the same projection and index constants as the
	        // phone-book cursor.
	        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null,null, null);

	        if (phoneCursor != null) {
	            while (phoneCursor.moveToNext()) {
	            	HashMap<String, String> map = new HashMap<String, String>();

	                //得到手机号码
	                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
	                //当手机号码为空的或者为空字段 跳过当前循环
	                if (TextUtils.isEmpty(phoneNumber))
	                    continue;
	                //得到联系人名称
	                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
	                
	                map.put("name", contactName);
				    map.put("phone", phoneNumber);
				    listName.add(map);
	            }
	            phoneCursor.close();
	        }
	    }
	private class mOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			case R.id.delete_text:
				search_edit.setText("");
				break ;
			case R.id.request_btn:
				// The tag is unboxed as an Integer, so a row button without an integer tag would
				// throw here.
				int position = (Integer) v.getTag() ;
				
				HashMap<String, String> map = (HashMap<String, String>) contactAdapter.getItem(position) ;
				// ACTION_SENDTO with an smsto URI opens an SMS composer addressed to the row's
				// number, with the sms_body extra prefilled.
				Uri smsToUri = Uri.parse("smsto:" + map.get("phone"));
				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", "用手机做菜，没见过吧，快来体验一下，懒人有福了，点击下载做菜工具 " + downUrl );
				startActivity(mIntent);
				break ;
				
			default:
				break;
			}
		}
	}
	
	private class mTextWatcher implements TextWatcher { 
		@Override
		public void afterTextChanged(Editable s) {
			delete_text.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Matching is a case-sensitive substring test on the name: the query "an" keeps
			// "Zhang" but not "AN", and entries that StringUtil.isNull rejects are skipped.
			String str = s.toString() ;
			new_listName.clear() ;
			if (!str.equals("")) {
				for (int i = 0; i < listName.size(); i++) {
					if(!StringUtil.isNull(listName.get(i).get("name"))){
						if(listName.get(i).get("name").contains(str)){
							new_listName.add(listName.get(i)) ;
						}
					}
				}
				contactAdapter.setListMap(new_listName);
				contactAdapter.notifyDataSetChanged();
			}else{
				delete_text.setVisibility(View.GONE);
				contactAdapter.setListMap(listName);
				contactAdapter.notifyDataSetChanged();
			}
		}
	}
	

	public void updateVersions() {
		// mProgressDialog is inherited; it is shown here and not dismissed anywhere in this class.
		mProgressDialog.show() ;
		Uoi uoi;
		try {
			UoAction.setOnConsoleExchangeData(true);
			uoi = new Uoi("VersionsQuery");
			uoi.set("APK_VER", "0");
			ServicesBase.connectService(this, uoi,true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// The superclass handler runs first for every reply, including null ones.
		super.callbackByExchange(uoi, uoo);
		if (null != uoo) {
			System.out.println("-------------------->>>" + uoo.oForm.toString());
			// This specific code shows a failure toast and skips the service check below.
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			} else if (uoi.sService.equals("VersionsQuery")) {
				// Only a positive code stores the URL; a failed read of DOWNLOADURL is printed and
				// leaves downUrl unchanged.
				if (uoo.iCode > 0) {
					try {
						downUrl = uoo.getString("DOWNLOADURL") ;
					} catch (JException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
