// Stand-in for the juts framework's FragmentBase (a support Fragment that receives exchange replies);
// written from the app's call sites.
package com.juts.android;

import android.support.v4.app.Fragment;

import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;

public class FragmentBase extends Fragment implements IExchangeCallBack {

	public FragmentBase() {
	}

	/** Base hook: subclasses handle the reply. */
	public void callbackByExchange(Uoi oRequest, Uoo oResponse) {
	}
}
