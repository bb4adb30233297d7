// Stand-in for the juts framework's ActivityBase (an Activity that receives exchange replies);
// written from the app's call sites.
package com.juts.android;

import android.app.Activity;

import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;

public class ActivityBase extends Activity implements IExchangeCallBack {

	/** Base hook: subclasses handle the reply. */
	public void callbackByExchange(Uoi oRequest, Uoo oResponse) {
	}
}
