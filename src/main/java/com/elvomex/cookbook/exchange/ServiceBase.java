/*
 * Android Service that delivers exchange results: each message sent to its handler carries a Uoi
 * request under "INPUT_DATA" and a Uoo response under "RETURN_DATA" in its bundle, and both are
 * passed to callbackByExchange, which is empty here and can be overridden.
 */
package com.elvomex.cookbook.exchange;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;

public class ServiceBase  extends  Service implements IExchangeCallBack {

	public Handler handler = new Handler()
	{        
	      
		public void handleMessage(Message msg) { 
			Uoi oRequest = (Uoi) msg.getData().getSerializable("INPUT_DATA");
			Uoo oResponse = (Uoo) msg.getData().getSerializable("RETURN_DATA");
			callbackByExchange(oRequest, oResponse);
		}
	};
	public void callbackByExchange(Uoi oRequest, Uoo oResponse) {
		
	} 

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

}
