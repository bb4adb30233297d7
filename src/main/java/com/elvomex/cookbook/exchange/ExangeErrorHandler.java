/*
 * Reports exchange errors by joining the response's iCode and sMsg as "code:message" and posting
 * that text to mHandler, whose handleMessage body is empty. The handler is bound to the looper of
 * the thread that creates this object.
 */
package com.elvomex.cookbook.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.exchange.android.engine.IErrorHandle;
import com.juts.framework.vo.OVO;

public class ExangeErrorHandler implements IErrorHandle
{
	
	private Context context;
	@Override
	public void handle(Context context, OVO uoo) {
		this.context = context;
		
		Message msg = new Message();
		msg.obj = uoo.iCode + ":"
				+ uoo.sMsg;
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};


}
