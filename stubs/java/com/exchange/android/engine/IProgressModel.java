// Stand-in for the exchange engine's IProgressModel (a progress indicator shown during an exchange);
// written from the app's call sites.
package com.exchange.android.engine;

import android.content.Context;

public interface IProgressModel {
	void show(Context context, String message);

	void dismiss();

	void setProgress(int progress);
}
