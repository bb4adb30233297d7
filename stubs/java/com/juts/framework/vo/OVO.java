// Stand-in for the juts framework's OVO (the base of an exchange reply: code and message);
// written from the app's call sites.
package com.juts.framework.vo;

import java.io.Serializable;

public class OVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public int iCode;
	public String sMsg;
}
