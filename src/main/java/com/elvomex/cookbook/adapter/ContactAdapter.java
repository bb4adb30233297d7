/*
 * Shows one row per contact map, with the value under "name" and a request button whose taps all
 * go to one listener given to the constructor. Unlike the other adapters here, setListMap
 * refreshes the list itself by calling notifyDataSetChanged.
 */
package com.elvomex.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvomex.cookbook.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> listMap;
	private Context context;
	private View.OnClickListener mOnClickListener;
	public ContactAdapter(Context context,View.OnClickListener mOnClickListener) {
		super();
		this.context = context;
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public int getCount() {
		return listMap == null ? 0 : listMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole map for the row, and throws NullPointerException if no list has been
		// set.
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_item_layout, null);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.request_btn = (Button) convertView.findViewById(R.id.request_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (listMap != null) {
			// An entry without a "name" key gets null text.
			holder.name_text.setText(listMap.get(position).get("name"));
			// The listener reads this tag to know which row's button was pressed. The tag is
			// rewritten on every bind because rows are recycled.
			holder.request_btn.setTag(position);
			holder.request_btn.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}

	public ArrayList<HashMap<String, String>> getListMap() {
		return listMap;
	}

	public void setListMap(ArrayList<HashMap<String, String>> listMap) {
		this.listMap = listMap;
		notifyDataSetChanged();
	}

	class Holder {
		TextView name_text;
		Button request_btn;
	}
}
