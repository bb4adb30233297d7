// Stand-in for the exchange engine's UoAction (switches the console dump of exchanged data);
// written from the app's call sites.
package com.exchange.android.engine;

public class UoAction {
	static volatile boolean onConsoleExchangeData;

	public static void setOnConsoleExchangeData(boolean on) {
		onConsoleExchangeData = on;
	}
}
