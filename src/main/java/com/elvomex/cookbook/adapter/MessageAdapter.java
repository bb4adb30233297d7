/*
 * Lists messages with a title, body text and a red dot that marks some of them. The list comes in
 * through setListMsg. getView inflates each row once, keeps its views in a Holder and rebinds the
 * text and the dot on every call. The dot depends first on the message's status and then on the
 * comma-separated id list in CookBookAplication.MSG_ID, which is read directly on every bind.
 */
package com.elvomex.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.windwolf.common.utils.StringUtil;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.MessageBean;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MessageBean> listMsg;

	public MessageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listMsg == null ? 0 : listMsg.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the message at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item_layout, null);
			hold = new Holder();
			hold.picture_img = (ImageView) convertView
					.findViewById(R.id.picture_img);
			hold.red_img = (ImageView) convertView.findViewById(R.id.red_img);
			hold.title_text = (TextView) convertView
					.findViewById(R.id.title_text);
			hold.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		if (listMsg != null) {
			MessageBean mb = listMsg.get(position);
			// Status "1" shows the dot at first, but the id check below can replace this result.
			if (mb.getStatus().equals("1")) {
				hold.red_img.setVisibility(View.VISIBLE);
			} else {
				hold.red_img.setVisibility(View.GONE);
			}
			hold.title_text.setText(mb.getTitle());
			hold.content_text.setText(mb.getContent());
			// With no ids stored, the dot is hidden. Otherwise the ids are split on commas and the
			// dot shows when this message's id equals one of them: ids "a,b" with id "b" hide the
			// dot on "a", then show it on "b" and stop. The status result is kept only when the
			// split yields no entries.
			if (StringUtil.isNull(CookBookAplication.MSG_ID)) {
				hold.red_img.setVisibility(View.GONE);
			} else {
				String[] msgid = CookBookAplication.MSG_ID.split(",");
				if (msgid != null) {
					for (int i = 0; i < msgid.length; i++) {
						if (mb.getMessage_id().equals(msgid[i])) {
							hold.red_img.setVisibility(View.VISIBLE);
							break;
						} else {
							hold.red_img.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		return convertView;
	}

	class Holder {
		ImageView picture_img;
		ImageView red_img;
		TextView title_text;
		TextView content_text;
	}

	public ArrayList<MessageBean> getListMsg() {
		return listMsg;
	}

	public void setListMsg(ArrayList<MessageBean> listMsg) {
		this.listMsg = listMsg;
	}

}
