/*
 * Sends a request to the fixed exchange endpoint and uses the caller both as the reply target and
 * as the source of the Context.
 */
package com.elvomex.cookbook.exchange;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.exchange.android.engine.ExchangeProxy;
import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;

/**
 * Sends a request through ExchangeProxy. The caller (an Activity, a support Fragment or a Context)
 * must implement IExchangeCallBack: the reply comes back to its callbackByExchange on the UI thread.
 */
public final class ServicesBase {

	/**
	 * flag is always true at the call sites and is not used.
	 */
	public static void connectService(Object caller, Uoi uoi, boolean flag) {
		// Fragment 的上下文取其所在的 Activity
		Context context = caller instanceof Fragment ? ((Fragment) caller)
				.getActivity() : (Context) caller;
		// The cast throws ClassCastException if the caller does not implement IExchangeCallBack; a
		// Fragment that is not attached to an Activity gives a null context.
		ExchangeProxy.send((IExchangeCallBack) caller, context, uoi,
				Common.COMMON_UPLOADURL + "/exchange");
	}
}
