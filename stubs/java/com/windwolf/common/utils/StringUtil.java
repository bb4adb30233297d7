// Stands in for the windwolf library's com.windwolf.common.utils.StringUtil (written from the app's callers).
package com.windwolf.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringUtil {

	/** True for null or the empty string. */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}

	/** Pinyin initial of every Chinese character in s; other characters are kept as they are. */
	public static String getSpells(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch);
			if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
