/*
 * Binds FansData records to the rows of a follower list, reusing rows through Holder. Each row
 * shows an avatar, name and address, plus a follow button whose background follows the record's
 * state; the button is hidden where the fans id matches the value stored under member. Avatar and
 * button clicks go to the shared OnClickListener with the row position as the view tag. The list
 * comes from setListFranData, and getCount is zero while it is null.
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

import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.FansData;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter {
	private Context context;
	private OnClickListener mOnClickListener;
	private ImageSpecialLoader imageLoader;
	private ArrayList<FansData> listFranData;

	public FansAdapter(Context context, OnClickListener mOnClickListener,
			ImageSpecialLoader imageLoader) {
		super();
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return listFranData == null ? 0 : listFranData.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs a non-null list set through setListFranData. It returns the record itself, not its
		// position.
		return listFranData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its lookups are cached. A reused row instead gets its avatar
		// reset to the placeholder before this row's avatar is requested.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.fans_items_layout, null);
			holder.head_fans_portrait_img = (ImageView) view
					.findViewById(R.id.head_fans_portrait_img);
			holder.user_name_text = (TextView) view
					.findViewById(R.id.user_name_text);
			holder.location_text = (TextView) view
					.findViewById(R.id.location_text);
			holder.attention_text = (TextView) view
					.findViewById(R.id.attention_text);
			holder.attention_list_rl = (RelativeLayout) view
					.findViewById(R.id.attention_list_rl);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
			holder.head_fans_portrait_img.setImageResource(R.drawable.write_bg);
		}
		// Odd positions take the background colour and even ones the foreground colour, which
		// gives alternating stripes.
		if (position % 2 == 1) {
			holder.attention_list_rl.setBackgroundColor(context.getResources()
					.getColor(R.color.background));
		} else {
			holder.attention_list_rl.setBackgroundColor(context.getResources()
					.getColor(R.color.foreground));
		}
		if (listFranData != null) {
			FansData fans = listFranData.get(position);
			// A state of "1" gives the concerns-on background, and any other value gives the fans
			// select background. Both branches set it, so a reused row never keeps the previous
			// background.
			if (fans.getState().equals("1")) {
				holder.attention_text.setBackgroundResource(R.drawable.btn_concerns_on);
			} else {
				holder.attention_text
						.setBackgroundResource(R.drawable.fans_btn_select);
			}
			// Visibility is set in both branches, so a reused row that hid the button shows it
			// again.
			if (fans.getFans_id().equals(
					CookBookAplication.systemSp.getString("member", ""))) {
				holder.attention_text.setVisibility(View.GONE);
			} else {
				holder.attention_text.setVisibility(View.VISIBLE);
			}
			imageLoader.loadImage(position, holder.head_fans_portrait_img, 200,
					200, fans.getPath());
			holder.user_name_text.setText(fans.getMember_name());
			holder.location_text.setText(fans.getAddress());
			holder.head_fans_portrait_img.setTag(position);
			holder.head_fans_portrait_img.setOnClickListener(mOnClickListener);
			holder.attention_text.setTag(position);
			holder.attention_text.setOnClickListener(mOnClickListener);
		}
		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	class Holder {
		ImageView head_fans_portrait_img;
		TextView user_name_text, location_text, attention_text,
				already_attention_text;
		RelativeLayout attention_list_rl;
	}

	public ArrayList<FansData> getListFranData() {
		return listFranData;
	}

	public void setListFranData(ArrayList<FansData> listFranData) {
		this.listFranData = listFranData;
	}
}
