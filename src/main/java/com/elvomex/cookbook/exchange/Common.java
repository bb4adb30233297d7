/*
 * Holds two public, mutable static strings used as service and upload base locations.
 */
package com.elvomex.cookbook.exchange;

public class Common {
	public static String COMMON_BASEURL = "";
	public static String COMMON_UPLOADURL = "http://203.0.113.21/CookBook";
}
