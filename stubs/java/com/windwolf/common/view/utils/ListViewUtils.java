// Stands in for the windwolf library's com.windwolf.common.view.utils.ListViewUtils (written from the app's callers).
package com.windwolf.common.view.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {

	/** Makes the ListView tall enough to show all its rows (for a ListView inside a ScrollView). */
	public void setListViewHeightBasedOnChildren(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = lv.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(lv.getWidth() - lv.getPaddingLeft() - lv.getPaddingRight(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, lv);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = total + lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ lv.getPaddingTop() + lv.getPaddingBottom();
		lv.setLayoutParams(params);
	}
}
