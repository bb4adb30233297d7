/*
 * Sends "addShareNum" requests and reads back the new share count. prmShare shows the given
 * dialog, puts the id under MOMENTS_ID for type 1 or PRODUCT_ID for type 2 (any other type sends
 * no id), and passes the request to ServicesBase.connectService. parsePrmShareData returns
 * SHARE_NUM only for that service with a positive response code.
 */
package com.elvomex.cookbook.exchange;

import android.content.Context;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

public class PordectApi
{
	public static void prmShare(String id,LoadingProgressDialog mProgressDialog,int type,Context context)
	{
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("addShareNum");
			if (type == 1) {
				uoi.set("MOMENTS_ID", id);
			} else if (type == 2) {
				uoi.set("PRODUCT_ID", id);
			}
			ServicesBase.connectService(context,uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
		public static String parsePrmShareData(Uoi uoi, Uoo uoo) {
			// Stays empty for other services, non-positive codes, or a failed read of SHARE_NUM.
			String share_num = "";
			if (uoi.sService.equals("addShareNum") && uoo.iCode > 0) {
				try {
					share_num = uoo.getString("SHARE_NUM");
				} catch (JException e) {
					e.printStackTrace();
				}
			}
			return share_num;
		}
}
