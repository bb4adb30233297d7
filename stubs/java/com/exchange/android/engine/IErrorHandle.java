// Stand-in for the exchange engine's IErrorHandle (told about failed exchanges);
// written from the app's call sites.
package com.exchange.android.engine;

import android.content.Context;

import com.juts.framework.vo.OVO;

public interface IErrorHandle {
	void handle(Context context, OVO uoo);
}
