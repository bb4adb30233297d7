// Stand-in for the exchange engine's IExchangeCallBack (receives a reply on the UI thread);
// written from the app's call sites.
package com.exchange.android.engine;

public interface IExchangeCallBack {
	void callbackByExchange(Uoi oRequest, Uoo oResponse);
}
