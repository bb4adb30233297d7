/*
 * Fills an int array with drawable ids, looked up by reflection from a name prefix and a 1-based
 * index.
 */
package com.elvomex.cookbook.utils;

import com.elvomex.cookbook.R;

/**
 * 按名字读取资源 id。
 */
public class ReadRresource {

	/**
	 * 用反射取 R.drawable.<prefix>1 .. <prefix>n 填进 imageId（n 为数组长度），
	 * 如 ("no_", new int[9]) 得到 no_1..no_9。找不到的那一格留 0。
	 */
	public static void getNumber(String prefix, int[] imageId) {
		for (int j = 0; j < imageId.length; j++) {
			try {
				// Slot j reads the field named prefix plus j+1, so slot 0 gets prefix1.
				// getInt(null) works because R fields are static, and a missing name leaves that
				// slot as it was.
				imageId[j] = R.drawable.class.getDeclaredField(prefix + (j + 1)).getInt(null);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
