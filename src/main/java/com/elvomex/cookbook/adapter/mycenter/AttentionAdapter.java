/*
 * Binds a list of FansData records to the rows of a follow list, one row per record. The caller
 * supplies the list through setListFriend, which does not notify the list itself, and getCount
 * reads zero while the list is null. getView reuses rows through Holder, fills in the avatar,
 * name, address and follow button, and sends avatar and button clicks to the single
 * OnClickListener given at construction, each view tagged with its row position.
 */
package com.elvomex.cookbook.adapter.mycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.windwolf.common.utils.StringUtil;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.FansData;

import java.util.ArrayList;

public class AttentionAdapter extends BaseAdapter {
	private Context context;
	private OnClickListener mOnClickListener;
	private ImageSpecialLoader imageSpecialLoader;
	private ArrayList<FansData> listFriend;

	public AttentionAdapter(Context context, OnClickListener mOnClickListener,
			ImageSpecialLoader imageSpecialLoader) {
		super();
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.imageSpecialLoader = imageSpecialLoader;
	}

	@Override
	public int getCount() {
		return listFriend == null ? 0 : listFriend.size();
	}

	public ArrayList<FansData> getListFriend() {
		return listFriend;
	}

	public void setListFriend(ArrayList<FansData> listFriend) {
		this.listFriend = listFriend;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		// A null view means a new row, so it is inflated and its child lookups are cached in a
		// Holder stored as the view's tag. Otherwise the Holder is reused and the avatar is reset
		// to the placeholder, clearing the picture left from the row this view last showed.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.attenition_items_layout, null);
			holder.head_portrait_img = (ImageView) view
					.findViewById(R.id.head_portrait_img);
			holder.user_name_text = (TextView) view
					.findViewById(R.id.user_name_text);
			holder.location_text = (TextView) view
					.findViewById(R.id.location_text);
			holder.cancel_attention_text = (TextView) view
					.findViewById(R.id.cancel_attention_text);
			holder.attention_list_rl = (RelativeLayout) view
					.findViewById(R.id.attention_list_rl);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
			holder.head_portrait_img.setImageResource(R.drawable.write_bg);
		}
		holder.head_portrait_img.setOnClickListener(mOnClickListener);
		holder.cancel_attention_text.setOnClickListener(mOnClickListener);
		if (listFriend != null) {
			FansData bean = listFriend.get(position);
			// The shared listener's onClick receives only the view, so these position tags are the
			// row index it gets.
			holder.head_portrait_img.setTag(position);
			holder.cancel_attention_text.setTag(position);
			imageSpecialLoader.loadImage(position, holder.head_portrait_img,
					200, 200, bean.getPath());
			holder.user_name_text.setText(bean.getMember_name());
			holder.location_text.setText(bean.getAddress());
			// A run value of "1" gives concerns-on. "0", a null or empty value, or any other value
			// gives the follow background, the layout's own.
			holder.cancel_attention_text
					.setBackgroundResource(R.drawable.btn_follow_select);
			if (!StringUtil.isNull(bean.getRun())) {
				if (bean.getRun().equals("0")) {
					holder.cancel_attention_text
							.setBackgroundResource(R.drawable.btn_follow_select);
				} else if (bean.getRun().equals("1")) {
					holder.cancel_attention_text
							.setBackgroundResource(R.drawable.btn_concerns_on);
				}
			}
			// The button is hidden on a row whose friend id equals the string saved under the key
			// member in the app-wide preferences, or an empty string if that key is absent. Other
			// rows set it visible again, which a reused row needs.
			if (bean.getFriend_id().equals(
					CookBookAplication.systemSp.getString("member", ""))) {
				holder.cancel_attention_text.setVisibility(View.GONE);
			} else {
				holder.cancel_attention_text.setVisibility(View.VISIBLE);
			}
		}
		// Stripes the rows: odd positions such as 3 take the background colour, and even ones such
		// as 0 or 4 take the foreground colour.
		if (position % 2 == 1) {
			holder.attention_list_rl.setBackgroundColor(context.getResources()
					.getColor(R.color.background));
		} else {
			holder.attention_list_rl.setBackgroundColor(context.getResources()
					.getColor(R.color.foreground));
		}
		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Returning false stops the list from handling row clicks, so taps reach only the child views'
	 * listeners.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Holds the child views found once per inflated row, so reuse skips findViewById.
	 */
	class Holder {
		ImageView head_portrait_img;
		TextView user_name_text, location_text, cancel_attention_text;
		RelativeLayout attention_list_rl;
	}
}
