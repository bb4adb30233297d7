/*
 * Shows a member profile, either the user's own and editable, or another member's read-only when
 * the intent extra "type" is 1. load sends a "basicUser" request through
 * ServicesBase.connectService, and callbackByExchange fills the views from the reply; for the own
 * profile it also caches name, city and avatar in systemSp. Edits from the popups and the city
 * picker go into the shared uoiData and set isChanged. Saving sends them as "editUser"; on RESULT
 * "1" a new avatar from camera or gallery is uploaded on a worker thread, and mHandler's message 1
 * then reports the outcome and reloads.
 */
package com.elvomex.cookbook.activity.mycenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.utils.CompressPicturesUtil;
import com.elvomex.cookbook.utils.FormFile;
import com.elvomex.cookbook.utils.KeyboardUtil;
import com.elvomex.cookbook.utils.SocketHttpRequester;
import com.elvomex.cookbook.view.base.MyDataPopupWindow;
import com.elvomex.cookbook.view.base.SexPopupWindow;
import com.elvomex.cookbook.view.base.TakePhotoWindos;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mProgressDialog, used by load and changeDetailLoad, is not declared here, so it is inherited;
 * callbackByExchange overrides the hook that receives every service reply.
 */
public class MyDataActivity extends BaseActivity {
	
	/**
	 * 拍照页面
	 */
	private TakePhotoWindos takePhotoWindos;
	
	/**
	 * 修改昵称
	 */
	private MyDataPopupWindow mMyDataPopupWindow;
	
	/**
	 * 性别
	 */
	private SexPopupWindow mSexPopupWindow;
	
	private TextView change_name_text,save_text,user_name_text,sex_hint_text,city_hint_text,common_title_text;
	
	private RelativeLayout back_rl,email_rl,phone_rl,sex_rl,city_rl,content_rl;
	
	private EditText email_hint_text,phone_hint_text;
	
	
	
	/**
	 * 修改类型区分
	 *  0  性别
	 *  1	昵称
	 *  2   邮箱
	 *  3    电话
	 */
	private int type;
	/**
	 * uoi
	 */
	private Uoi uoiData;
	
	/**
	 * 调用拍照
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照

	/**
	 * 从相册中选择
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Static, so it is shared by every instance. It starts at 7, which matches neither request
	 * constant, so a RESULT_OK result is ignored until a photo button has set it.
	 */
	public static int photoRequestType = 7;
	/**
	 * The camera writes its picture to this file through EXTRA_OUTPUT, and onActivityResult
	 * compresses it from here.
	 */
	private File tempFile;
	private ImageSpecialLoader imageLoader;
	
	/**
	 * 修改标识
	 */
	private boolean isChanged;
	/**
	 * 提交标识
	 */
	public static boolean isEdit;
	
	/**
	 * 图片路径
	 */
	private String imagePath;
	/**
	 * Taken from each successful basicUser reply; when only the avatar changed, save uploads it
	 * under this number.
	 */
	private String memberNo;
	/**
	 * A reply PATH equal to this value makes the own profile show and keep the cached headImage
	 * instead, when isThree is set.
	 */
	private String defultUrl;
	private int activityType=-1;
	private ImageView user_head_img,email_right_img,phone_right_img,sex_right_img,city_right_img;
	/**
	 * Set once an edit or upload has been sent; the back button then returns result code 3 to the
	 * caller.
	 */
	private boolean isSends;
	public static Double x=0.0,y=0.0;
	
	private TextView line2,line3;
	
	/**
	 * The worker thread writes the server's raw response here. The handler treats exactly "1" as
	 * success and anything else as failure; if post throws, the previous value stays, such as the
	 * initial "-100".
	 */
	private String result="-100";//判断图片修改成功标识
	/**
	 * Fallback text for the city row when a reply's ADDRESS is empty.
	 */
	private String city="";
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there; uploadFile
	 * posts message 1 from its worker thread to reach the UI.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadingProgressDialog.dismiss();
				if (result.equals("1")) {
					ToastUtils.showTextToast(MyDataActivity.this, "修改资料成功");
				}else {
					ToastUtils.showTextToast(MyDataActivity.this, "头像修改失败");
				}
				// The profile is reloaded after every upload, failed or not, so the avatar shown
				// matches the server again.
				load(CookBookAplication.systemSp.getString("member", "0"));
				break;

			default:
				break;
			}
		};
	};
	private LoadingProgressDialog loadingProgressDialog;
	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_data_layout);
	 	back_rl=(RelativeLayout) findViewById(R.id.back_rl);
	 	common_title_text=(TextView) findViewById(R.id.common_title_text);
	 	save_text=(TextView) findViewById(R.id.save_text);
	 	user_head_img=(ImageView) findViewById(R.id.user_head_img);
	 	change_name_text=(TextView) findViewById(R.id.change_name_text);
	 	email_rl=(RelativeLayout) findViewById(R.id.email_rl);
	 	phone_rl=(RelativeLayout) findViewById(R.id.phone_rl);
	 	content_rl=(RelativeLayout) findViewById(R.id.content_rl);
	 	sex_rl=(RelativeLayout) findViewById(R.id.sex_rl);
	 	city_rl=(RelativeLayout) findViewById(R.id.city_rl);
	 	
	 	email_hint_text=(EditText) findViewById(R.id.email_hint_text);
	 	user_name_text=(TextView) findViewById(R.id.user_name_text);
	 	sex_hint_text=(TextView) findViewById(R.id.sex_hint_text);
	 	city_hint_text=(TextView) findViewById(R.id.city_hint_text);
	 	phone_hint_text=(EditText) findViewById(R.id.phone_hint_text);
	 	email_right_img=(ImageView) findViewById(R.id.email_right_img);
	 	phone_right_img=(ImageView) findViewById(R.id.phone_right_img);
	 	sex_right_img=(ImageView) findViewById(R.id.sex_right_img);
	 	city_right_img=(ImageView) findViewById(R.id.city_right_img);
	 	
	 	line3=(TextView) findViewById(R.id.line3);
	 	line2=(TextView) findViewById(R.id.line2);
	 	
	 	// Hidden until the first successful basicUser reply makes it visible, so empty fields
	 	// never flash.
	 	content_rl.setVisibility(View.INVISIBLE);
	 	
		imageLoader=new ImageSpecialLoader(this, CookBookAplication.getImgPath(4));
		
		back_rl.setOnClickListener(new mOnClickListener());
		
		// Created once and kept for the activity's life; each confirmed edit adds a field, and all
		// of them are sent together on save.
		uoiData=new Uoi("editUser");
		
		defultUrl="http://203.0.113.21/CookBook/upload/tb_menu_product/20141110/1415590406060Jxk87.gif";
		
	 	// Extra "type" 1 means another member, whose number comes from the "id" extra; here the
	 	// arrows, the edit link and the email and phone rows are hidden, and no edit listeners are
	 	// set.
	 	if (getIntent().getIntExtra("type", 0)==1) {
	 		common_title_text.setText("Ta的资料");
	 		save_text.setVisibility(View.GONE);
	 		load(getIntent().getStringExtra("id"));
	 		email_right_img.setVisibility(View.INVISIBLE);
	 		phone_right_img.setVisibility(View.INVISIBLE);
	 		sex_right_img.setVisibility(View.INVISIBLE);
	 		city_right_img.setVisibility(View.INVISIBLE);
	 		change_name_text.setVisibility(View.INVISIBLE);
	 		
	 		email_rl.setVisibility(View.GONE);
			phone_rl.setVisibility(View.GONE);
			
			line2.setVisibility(View.GONE);
		 	line3.setVisibility(View.GONE);
	 		
		}else {
			common_title_text.setText("我的资料");
			user_head_img.setOnClickListener(new mOnClickListener());
		 	change_name_text.setOnClickListener(new mOnClickListener());
		 	save_text.setOnClickListener(new mOnClickListener());
		 	email_rl.setOnClickListener(new mOnClickListener());
			phone_rl.setOnClickListener(new mOnClickListener());
			sex_rl.setOnClickListener(new mOnClickListener());
			city_rl.setOnClickListener(new mOnClickListener());
			save_text.setVisibility(View.VISIBLE);
			email_rl.setVisibility(View.VISIBLE);
			phone_rl.setVisibility(View.VISIBLE);
			
			line3.setVisibility(View.VISIBLE);
		 	line2.setVisibility(View.VISIBLE);
			// The own profile is loaded with the stored "member" value, or "0" if none is stored.
			load(CookBookAplication.systemSp.getString("member", "0"));
			// Email and phone are editable only when isThree is set, as onClick checks too; in
			// that branch the sex, city and name controls keep their layout visibility.
			if (CookBookAplication.isThree) {
				email_right_img.setVisibility(View.VISIBLE);
		 		phone_right_img.setVisibility(View.VISIBLE);
			}else {
				email_right_img.setVisibility(View.INVISIBLE);
		 		phone_right_img.setVisibility(View.INVISIBLE);
		 		sex_right_img.setVisibility(View.VISIBLE);
		 		city_right_img.setVisibility(View.VISIBLE);
		 		change_name_text.setVisibility(View.VISIBLE);
			}
		}
	 	// Handing it an mOnClickListener routes its take_phto_btn and gallery_btn clicks into the
	 	// same onClick switch.
	 	takePhotoWindos=new TakePhotoWindos(this, new mOnClickListener());
	 	
	 	loadingProgressDialog = LoadingProgressDialog.createDialog(MyDataActivity.this);
		loadingProgressDialog.setMessage("正在加载中...");
	}
	
	/**
	 * When viewing someone else, ME_NO carries the viewer's own number. If a set throws
	 * JException, the exception is logged and connectService is never reached.
	 */
	public void load(String member){
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("basicUser"); 
			uoi.set("MEMBER_NO", member);
			if (getIntent().getIntExtra("type", 0)==1) {
				uoi.set("ME_NO", CookBookAplication.systemSp.getString("member", "0"));
			}
			uoi.set("openid", CookBookAplication.systemSp.getString("openid", "0"));
			ServicesBase.connectService(this, uoi, true);
		}catch (JException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds MEMBER_NO and openid to the given request, which with save is the shared uoiData.
	 * Unlike load, connectService runs even if a set throws.
	 */
	public void changeDetailLoad(Uoi uoi,String member_no){
		mProgressDialog.show();
		UoAction.setOnConsoleExchangeData(true);
		try {
			uoi.set("MEMBER_NO", member_no);
			uoi.set("openid", CookBookAplication.systemSp.getString("openid", "0"));
		}catch (JException e){
			e.printStackTrace();
		}
		isSends=true;
		ServicesBase.connectService(this, uoi, true);
	}
	
	/**
	 * 修改头像
	 */
	public void loadPost(final String filePath,final String id){
		// The upload does network I/O, so it runs on a new thread; only the dialog is shown on the
		// calling thread.
		loadingProgressDialog.show();
		new Thread(){
			public void run() {
				Log.i("TAG", "runnable run");
				System.out.println("-------------------------");
				uploadFile(filePath,id); 
				isSends=true;
			}
		}.start();
	}
	
	/**
	 * 上传文件到服务器
	 * @param filePath 要上传文件的路径
	 */
	public void uploadFile(String filePath,String id) {
		
		try {  
			// The multipart POST carries the member number as "user_id" and the image as one JPEG
			// part.
			String requestUrl = Common.COMMON_UPLOADURL + "/avatarUpload";// 要上传到的服务器URL
			Map<String, String> params = new HashMap<String, String>();// 添加参数
				params.put("user_id",id);// 添加参数
			List<FormFile> listFile = new ArrayList<FormFile>();
			// The name keeps its leading slash: "/a/b/pic.jpg" gives "/pic.jpg". A path with no
			// slash makes substring(-1) throw, which lands in the catch below as a failure.
			String fileName = filePath.substring(filePath.lastIndexOf("/"));
			listFile.add(new FormFile(fileName, filePath, "image/jpeg"));
			 // Assigned before sendEmptyMessage below, so the handler reads this response.
			 result = SocketHttpRequester.post(requestUrl, params, listFile);
			Log.i("TAG", "upload success" + result);
		} catch (Exception e) {
			Log.i("TAG", "upload error");
			e.printStackTrace();
		}
		// Sent whether or not post threw, so a failed upload gets its toast and the reload too.
		mHandler.sendEmptyMessage(1);
		Log.i("TAG", "upload end");
		loadingProgressDialog.dismiss();
		
	}
	
	/**
	 * One class serves every click, including the popup and photo-window buttons, by switching on
	 * the view id; each instance has its own intent field.
	 */
	private class mOnClickListener implements View.OnClickListener {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				// The result code is set only if an edit or upload was sent, so the caller can
				// tell whether to refresh.
				if ( isSends) {
					setResult(3);
				}
				finish();
				break;
			case R.id.change_name_text:
					type=1;
					// type records which field the popup edits; the empty_cancel_text branch reads
					// it on confirm. A new popup is built on each tap, prefilled with the current
					// text.
					mMyDataPopupWindow=new MyDataPopupWindow(MyDataActivity.this, new mOnClickListener(), type);
					KeyboardUtil.BouncePopupWindows(mMyDataPopupWindow);
					mMyDataPopupWindow.setEditTextHiti(user_name_text.getText().toString());
					mMyDataPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.email_rl:
				if (CookBookAplication.isThree) {
					type=2;
					mMyDataPopupWindow=new MyDataPopupWindow(MyDataActivity.this, new mOnClickListener(), type);
					KeyboardUtil.BouncePopupWindows(mMyDataPopupWindow);
					mMyDataPopupWindow.setEditTextHiti(email_hint_text.getText().toString());
					mMyDataPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.phone_rl:
				if (CookBookAplication.isThree) {
					type=3;
					mMyDataPopupWindow=new MyDataPopupWindow(MyDataActivity.this, new mOnClickListener(), type);
					KeyboardUtil.BouncePopupWindows(mMyDataPopupWindow);
					mMyDataPopupWindow.setEditTextHiti(phone_hint_text.getText().toString());
					mMyDataPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.sex_rl:
				// Sex uses its own popup, and type 0 sends its confirm to the final else branch.
				type=0;
				mSexPopupWindow=new SexPopupWindow(MyDataActivity.this, new mOnClickListener());
				mSexPopupWindow.setRadioBtn(sex_hint_text.getText().toString());
				mSexPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			    break;
			case R.id.city_rl://选择城市
				intent=new Intent(MyDataActivity.this, CitySelectActivity.class);
				intent.putExtra("city", city_hint_text.getText().toString());
				// The city screen's answer is recognised in onActivityResult by resultCode 1, not
				// by this request code.
				MyDataActivity.this.startActivityForResult(intent, 1);
				break;
			case R.id.user_head_img:
				takePhotoWindos.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			// Both popups share this confirm id. Empty or invalid input only shows a toast and
			// leaves the popup open; valid input is stored in uoiData, shown, and the popup
			// closes. Any type other than 1 to 3 is treated as sex.
			case R.id.empty_cancel_text://弹出窗口
				try {
					RegexUtils regexUtils=new RegexUtils();
					if (type==1) {
						// This local result hides the upload result field inside this branch.
						String result=mMyDataPopupWindow.getChange_context_edit();
						if (!StringUtil.isNull(result)) {
							uoiData.set("MEMBER_NAME", result);
							isChanged=true;
							user_name_text.setText(result);
							KeyboardUtil.hideSoftInput(MyDataActivity.this, v);
							mMyDataPopupWindow.dismiss();
						} else {
							ToastUtils.showTextToast(MyDataActivity.this, "昵称不能为空");
						}
					} else if (type==2) {
						String result=mMyDataPopupWindow.getChange_context_edit();
						if (!StringUtil.isNull(result)) {
							if(regexUtils.checkEmail(result)){
								uoiData.set("EMAIL", result);
								isChanged=true;
								email_hint_text.setText(result);
								KeyboardUtil.hideSoftInput(MyDataActivity.this, v);
								mMyDataPopupWindow.dismiss();
							}else {
								ToastUtils.showTextToast(MyDataActivity.this, "邮箱格式不正确");
							}
							
						} else {
							ToastUtils.showTextToast(MyDataActivity.this, "邮箱不能为空");
						}
					}else if (type==3) {
						String result=mMyDataPopupWindow.getChange_context_edit();
						if (!StringUtil.isNull(result)) {
							if(regexUtils.checkMobile(result)){
								uoiData.set("MOBILE", result);
								isChanged=true;
								KeyboardUtil.hideSoftInput(MyDataActivity.this, v);
								mMyDataPopupWindow.dismiss();
								phone_hint_text.setText(result);
							}else {
								ToastUtils.showTextToast(MyDataActivity.this, "手机格式不正确");
							}
						} else {
							ToastUtils.showTextToast(MyDataActivity.this, "手机不能为空");
						}
					}else {
						KeyboardUtil.hideSoftInput(MyDataActivity.this, v);
						mSexPopupWindow.dismiss();
						isChanged=true;
						uoiData.set("SEX", mSexPopupWindow.getStringResult());
						sex_hint_text.setText(mSexPopupWindow.getStringResult());
					}
				} catch (JException e) {
					e.printStackTrace();
				}
				
				break;
			case R.id.save_text://提交
				// isChanged means uoiData holds at least one changed field. A new avatar is uploaded
				// after the editUser reply with RESULT "1". Without field edits, the avatar is
				// posted directly using the MEMBER_NO from the last basicUser load.
				if (isChanged) {
					if (getIntent().getIntExtra("type", 0)!=1) {
						changeDetailLoad(uoiData, CookBookAplication.systemSp.getString("member", "-1"));
					}
				} else {
					if (!StringUtil.isNull(imagePath)) {
						// memberNo comes from the last basicUser reply and is null if none has
						// arrived yet.
						loadPost(imagePath,memberNo);
					} else {
						ToastUtils.showTextToast(MyDataActivity.this, "请填写要修改的内容");
					}
				}
				break;
			case R.id.take_phto_btn:
				takePhotoWindos.dismiss();
				// Set before launching, because onActivityResult picks its branch by this field
				// rather than by requestCode.
				photoRequestType = PHOTO_REQUEST_TAKEPHOTO;
				tempFile = new File(CookBookAplication.getResPath("send", "photo"),
						CookBookAplication.getPhotoFileName());
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
				// 调用系统的拍照功能
				MyDataActivity.this.startActivityForResult(intent,PHOTO_REQUEST_TAKEPHOTO);
				break;
			case R.id.gallery_btn://选择本地
				takePhotoWindos.dismiss();
				photoRequestType = PHOTO_REQUEST_GALLERY;
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				MyDataActivity.this.startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
				break;
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
 		// RESULT_OK is -1, so the city screen's resultCode 1 never enters this branch and goes to
 		// the else-if below.
 		if (resultCode == RESULT_OK) {
			switch (photoRequestType) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// The photo is scaled to 400 by 400 and the new file's path kept; nothing is
				// uploaded until save is pressed.
				imagePath = CompressPicturesUtil.compressPictures(
						tempFile.getAbsolutePath(), 400, 400);
				user_head_img.setImageBitmap(CompressPicturesUtil.getImageByFile(imagePath));
 				break;
			case PHOTO_REQUEST_GALLERY:
				Uri uri = data.getData();
				// The gallery Uri is turned into a file path first, because compressPictures takes
				// a path.
				imagePath = CompressPicturesUtil.compressPictures(ImageUtils.getBitmapPath(this, uri), 400, 400);
				user_head_img.setImageBitmap(CompressPicturesUtil.getImageByFile(imagePath));
				break;
			}

		}else if (resultCode==1) {
			System.out.println("===========城市=====>>>"+data.getStringExtra("city"));
			try {
				// A city choice counts as an edit like the popup fields and is sent as ADDRESS on
				// save.
				isChanged=true;
				uoiData.set("ADDRESS", data.getStringExtra("city"));
				city_hint_text.setText(data.getStringExtra("city"));
			} catch (JException e) {
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// A null reply is ignored. A code of -1231234 shows the failure toast and skips all other
		// handling; a reply with code 0 or below shows the server's sMsg.
		if (uoo!=null) {
			if (uoo.iCode==-1231234) {
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			} else {
				if (uoi.sService.equals("basicUser")&&uoo.iCode>0) {
					content_rl.setVisibility(View.VISIBLE);
					try {
 						// Kept for an avatar-only save, which posts under this number.
 						memberNo=uoo.getString("MEMBER_NO");
						// For another member, an empty email or mobile is shown as a single space
						// rather than as the raw value.
						if (getIntent().getIntExtra("type", 0)==1) {
							if (StringUtil.isNull(uoo.getString("EMAIL"))) {
								email_hint_text.setText(" ");
							} else {
								email_hint_text.setText(uoo.getString("EMAIL"));
							}
							if (StringUtil.isNull(uoo.getString("MOBILE"))) {
								phone_hint_text.setText(" ");
							} else {
								phone_hint_text.setText(uoo.getString("MOBILE"));
							}
						} else {
							email_hint_text.setText(uoo.getString("EMAIL"));
							phone_hint_text.setText(uoo.getString("MOBILE"));
						}
						
						user_name_text.setText(uoo.getString("MEMBER_NAME"));
						sex_hint_text.setText(uoo.getString("SEX"));
						if (StringUtil.isNull(uoo.getString("ADDRESS"))) {
							city_hint_text.setText(city);
						} else {
							city_hint_text.setText(uoo.getString("ADDRESS"));
						}
						
						// For the own profile with isThree set, PATH is loaded as a full URL, or
						// the cached headImage when PATH is the default; otherwise PATH is
						// appended to COMMON_BASEURL.
						if (CookBookAplication.isThree&&getIntent().getIntExtra("type", 0)!=1) {
							if (uoo.getString("PATH").equals(defultUrl)) {
								imageLoader.loadImage(user_head_img, 200,200, CookBookAplication.systemSp.getString("headImage", ""));//设置头像
							} else {
								imageLoader.loadImage(user_head_img, 200,200, uoo.getString("PATH"));//设置头像
							}
						} else {
							imageLoader.loadImage(user_head_img, Common.COMMON_BASEURL+uoo.getString("PATH"));//设置头像
						}
						
						// Only the own profile updates the cached nick_name, city and headImage.
						// The default-avatar path is not written over headImage, and headImage is
						// PATH as the avatar above loads it.
						if (getIntent().getIntExtra("type", 0)!=1) {
							if (CookBookAplication.isThree&&uoo.getString("PATH").equals(defultUrl)) {
								CookBookAplication.systemSp.edit().putString("nick_name", uoo.getString("MEMBER_NAME")).putString("city",uoo.getString("ADDRESS")).commit();
							} else {
								CookBookAplication.systemSp.edit().putString("nick_name", uoo.getString("MEMBER_NAME")).putString("city",uoo.getString("ADDRESS")).putString("headImage",(CookBookAplication.isThree ? "" : Common.COMMON_BASEURL)+uoo.getString("PATH")).commit();
							}
						}
					} catch (JException e) {
						e.printStackTrace();
					}
				} else if (uoi.sService.equals("editUser")&&uoo.iCode>0) {//提交修改
					try {
						// isEdit is static and set on any successful editUser reply, before RESULT
						// is checked.
						isEdit=true;
						// With RESULT "1" and a pending image, the avatar is uploaded under this
						// reply's MEMBER_NO, and mHandler later shows the toast and reloads; with
						// no image, the reload and toast happen here. Any other RESULT shows
						// nothing.
						if (uoo.getString("RESULT").equals("1")) {
							if (!StringUtil.isNull(imagePath)) {
								loadPost(imagePath,uoo.getString("MEMBER_NO"));
							} else {
								load(CookBookAplication.systemSp.getString("member", "0"));
								ToastUtils.showTextToast(this, "资料修改成功");
							}
 						}
						
					} catch (JException e) {
						e.printStackTrace();
					}
					
					
				} else {
					ToastUtils.showTextToast(this, uoo.sMsg);
				}
			}
		} 
 }
	
}
