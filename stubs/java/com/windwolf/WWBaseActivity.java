// Stands in for the windwolf library's com.windwolf.WWBaseActivity (written from the app's callers).
package com.windwolf;

import android.app.Activity;

/** Base activity of the windwolf library; the app only uses what Activity already offers. */
public class WWBaseActivity extends Activity {
}
