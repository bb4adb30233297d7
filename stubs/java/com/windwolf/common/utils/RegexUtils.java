// Stands in for the windwolf library's com.windwolf.common.utils.RegexUtils (written from the app's callers).
package com.windwolf.common.utils;

import java.util.regex.Pattern;

public class RegexUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern POSTCODE = Pattern.compile("^\\d{6}$");

	/** Mainland China mobile number: 11 digits starting with 13-19. */
	public boolean checkMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public boolean checkEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** Six-digit PRC postcode. */
	public boolean checkPostcode(String s) {
		return s != null && POSTCODE.matcher(s).matches();
	}
}
