/*
 * Full-screen confirmation window built from my_center_window, whose prompt text, confirm label,
 * button backgrounds and confirm action depend on the integer type given at construction. Types 1
 * to 3 send the confirm click to the caller's listener. Type 4 instead dismisses and opens
 * LoginActivity for a result, and type 5 hides the bottom row. The cancel listener is attached for
 * every type, and any type outside 1 to 5 keeps the layout's default texts.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.LoginActivity;

@SuppressWarnings("deprecation")
public class MyCenterPopupWindow extends PopupWindow {
     
    private View mAcountView;
    /**
     * empty_cancel_text is the view that receives the confirm action in every branch that sets
     * one, and cancel_text always dismisses.
     */
    private TextView cancel_text,empty_cancel_text,hint_content,title_text;
    private RelativeLayout btoom_rl;
    
    public MyCenterPopupWindow(final Activity context, View.OnClickListener itemsOnClick,int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAcountView = inflater.inflate(R.layout.my_center_window, null);
        title_text = (TextView) mAcountView.findViewById(R.id.title_text);
        hint_content = (TextView) mAcountView.findViewById(R.id.hint_content);
        cancel_text = (TextView) mAcountView.findViewById(R.id.cancel_text);
        empty_cancel_text =(TextView) mAcountView.findViewById(R.id.empty_cancel_text);
        btoom_rl = (RelativeLayout)mAcountView.findViewById(R.id.btoom_rl);
        // Type 1 asks to confirm clearing all cached data. Its two button backgrounds are swapped
        // compared with types 2 to 4.
        if(type==1){
        	hint_content.setText("确定要清空所有的缓存的数据？");
        	empty_cancel_text.setText("清空缓存");
	        cancel_text.setBackgroundResource(R.drawable.empty_cancel_select);
        	empty_cancel_text.setBackgroundResource(R.drawable.cancel_select);
        	empty_cancel_text.setSelected(false);
	        empty_cancel_text.setOnClickListener(itemsOnClick);
        }else if(type==2){
        	// Type 2 is a logout notice saying history data is kept and the account can be used
        	// again at the next login.
        	hint_content.setText("退出后不会删除任何历史数据，下次登录仍然\r\n可以使用本账号");
        	empty_cancel_text.setText("确定");
	        empty_cancel_text.setOnClickListener(itemsOnClick);
        	cancel_text.setBackgroundResource(R.drawable.cancel_select);
        	empty_cancel_text.setBackgroundResource(R.drawable.empty_cancel_select);
        }else if(type ==3 ){
 	       // Type 3 is a not-logged-in notice, rendered from HTML in black text.
 	       hint_content.setText(Html.fromHtml("<font color=black>亲，你还没登录哦！</font>"));
        	empty_cancel_text.setText("确定");
	        empty_cancel_text.setOnClickListener(itemsOnClick);
        	cancel_text.setBackgroundResource(R.drawable.cancel_select);
        	empty_cancel_text.setBackgroundResource(R.drawable.empty_cancel_select);
        }else if(type == 4){//此账号在其他设备上登陆
        	cancel_text.setBackgroundResource(R.drawable.cancel_select);
        	empty_cancel_text.setBackgroundResource(R.drawable.empty_cancel_select);
	       hint_content.setText(Html.fromHtml("<font color=black>您的帐号已在其他设备上登录,是否重新登录</font>"));
	       empty_cancel_text.setText("确定");
	       // This confirm ignores itemsOnClick. It dismisses, then starts LoginActivity with extra
	       // type=1 and request code 1, so the result returns to the passed activity's
	       // onActivityResult.
	       empty_cancel_text.setOnClickListener(new View.OnClickListener() {
	    	 
				@Override
				public void onClick(View v) {
					 dismiss();
					 context.startActivityForResult(new Intent(context, LoginActivity.class).putExtra("type", 1),1);
					
				}
			});
        }else if(type == 5){
        	// Type 5 hides the bottom row and attaches no caller listener.
        	btoom_rl.setVisibility(View.GONE);
        }
         
        // Attached after the type branches so every type gets a cancel button that dismisses.
        cancel_text.setOnClickListener( new View.OnClickListener() {
             
            public void onClick(View v) {
                dismiss();
            }
        });
      
         
        //设置弹出窗体的View
        this.setContentView(mAcountView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Backdrop in semi-transparent black: the alpha 0xcc is 204 of 255, about 80% opaque.
        ColorDrawable dw = new ColorDrawable(0xcc000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
         
    }
    
    public TextView getHint_content() {
		return hint_content;
	}

	/**
	 * Unlike the getter, this takes a String and replaces the prompt's text on the existing view.
	 */
	public void setHint_content(String hint_content) {
		this.hint_content.setText(hint_content);
	}
}
