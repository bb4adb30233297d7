/*
 * Binds Moments posts to feed-style rows. Each row shows the poster's avatar, name and address, a
 * shortened post time, the title and text, the first picture with a counter, and the like, share,
 * comment and favorite counts. A type of 1 hides each row's checkbox. A type of 2, set with
 * setType, shows it and keeps each record's click flag in step with the box. Rows are reused
 * through Holder, and all click areas feed one OnClickListener; every area except the favorite
 * area carries its row position as a tag.
 */
package com.elvomex.cookbook.adapter.mycenter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Moments;
import com.elvomex.cookbook.exchange.Common;

import java.util.ArrayList;

public class FriendCollectAdapter extends BaseAdapter {
	private Context context;
	private OnClickListener mOnClickListener;
	private ImageSpecialLoader imageSpecialLoader;
	private ArrayList<Moments> listMoments;
	/**
	 * Sets the row mode: 1, the default, hides the checkbox and 2 shows it. Any other value leaves
	 * the checkbox as the reused view had it.
	 */
	private int type = 1;

	public FriendCollectAdapter(Context context,
			OnClickListener mOnClickListener,
			ImageSpecialLoader imageSpecialLoader) {
		super();
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.imageSpecialLoader = imageSpecialLoader;
	}

	public ArrayList<Moments> getListMoments() {
		return listMoments;
	}

	public void setListMoments(ArrayList<Moments> listMoments) {
		this.listMoments = listMoments;
	}

	@Override
	public int getCount() {
		return listMoments == null ? 0 : listMoments.size();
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
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.friend_collect_items_layout, null);
			holder.head_portrait_text = (ImageView) view
					.findViewById(R.id.head_portrait_text);
			holder.name_text = (TextView) view.findViewById(R.id.name_text);
			holder.location_text = (TextView) view
					.findViewById(R.id.location_text);
			holder.time_text = (TextView) view.findViewById(R.id.time_text);
			holder.food_title = (TextView) view.findViewById(R.id.food_title);
			holder.food_details_text = (TextView) view
					.findViewById(R.id.food_details_text);
			holder.head_portrait_rl = (RelativeLayout) view
					.findViewById(R.id.head_portrait_rl);
			holder.share_rl = (RelativeLayout) view.findViewById(R.id.share_rl);
			holder.comment_rl = (RelativeLayout) view
					.findViewById(R.id.comment_rl);
			holder.food_rl = (RelativeLayout) view.findViewById(R.id.food_rl);
			holder.delete_checkbox = (CheckBox) view
					.findViewById(R.id.delete_checkbox);
			holder.praise_count = (TextView) view
					.findViewById(R.id.praise_count);
			holder.comment_count = (TextView) view
					.findViewById(R.id.comment_count);
			holder.collect_img = (TextView) view.findViewById(R.id.collect_img);
			holder.image_rl = (RelativeLayout) view.findViewById(R.id.image_rl);

			holder.praise_rl = (RelativeLayout) view.findViewById(R.id.praise_rl);
			holder.collect_rl = (RelativeLayout)view.findViewById(R.id.collect_rl);
			holder.praise_img = (TextView) view.findViewById(R.id.praise_img);
			holder.collec_count = (TextView) view
					.findViewById(R.id.collect_count);
			LayoutParams lParams = (LayoutParams) holder.image_rl
					.getLayoutParams();
			// The picture area's height is three quarters of the screen width, with the division
			// done first in integers. For example, 1080 gives 270 * 3 = 810, and 1078 gives 269 *
			// 3 = 807.
			lParams.height = CookBookAplication.SCREEN_WIDTH / 4 * 3;
			holder.image_rl.setLayoutParams(lParams);
			holder.content_imageview = (ImageView) view
					.findViewById(R.id.content_imageview);
			holder.image_num_text = (TextView) view
					.findViewById(R.id.image_num_text);
			holder.share_count = (TextView) view.findViewById(R.id.share_count);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
			// A recycled row first shows the placeholder avatar and picture, and no image counter.
			holder.head_portrait_text.setImageResource(R.drawable.write_bg);
			holder.content_imageview.setImageResource(R.drawable.write_bg);
			holder.image_num_text.setText("");
		}
		if (type == 1) {
			holder.delete_checkbox.setVisibility(View.GONE);
		} else if (type == 2) {
			// The listener is replaced before setChecked below. That way the programmatic check
			// fires the listener for this position, not one left on a reused view by an earlier
			// row, which would overwrite that other record's flag.
			holder.delete_checkbox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// The record's flag holds the checkbox state. It is written here
								// and read back each time the row is bound.
								listMoments.get(position).setClick(true);
							} else {
								listMoments.get(position).setClick(false);
							}
						}
					});
			if (listMoments.get(position).isClick()) {
				holder.delete_checkbox.setChecked(true);
			} else {
				holder.delete_checkbox.setChecked(false);
			}
			holder.delete_checkbox.setVisibility(View.VISIBLE);
			Log.e("",
					"listMoments.get(position).isClick()====="
							+ listMoments.get(position).isClick());
		}
		if (listMoments != null) {
			Moments mMoments = listMoments.get(position);
			imageSpecialLoader.loadImage(position, holder.head_portrait_text,
					200, 200, mMoments.getHe_path());
			holder.name_text.setText(mMoments.getHe_name());
			holder.location_text.setText(mMoments.getHe_address());
			String time = mMoments.getPostTime();
			holder.collec_count.setText(mMoments.getFavoritesNum());
			// Keeps the text from after the first hyphen up to just before the last colon. A value
			// shaped year-month-day hour:minute:second becomes month-day hour:minute. This needs a
			// colon after the first hyphen.
			String newTime = time.substring(time.indexOf("-") + 1,
					time.lastIndexOf(":"));
			holder.time_text.setText(newTime);
			// Only the first picture is loaded, at full screen width and three-quarter height. The
			// counter shows 1 over the picture count, for example 1/4 for four pictures. With no
			// picture list, a reused row keeps the placeholder and the empty counter set on reuse.
			if (mMoments.getListImage() != null) {
				imageSpecialLoader.loadImage(position,
						holder.content_imageview,
						CookBookAplication.SCREEN_WIDTH,
						CookBookAplication.SCREEN_WIDTH / 4 * 3,
						mMoments.getListImage().get(0));
				holder.image_num_text.setText("1/"
						+ mMoments.getListImage().size());
			}
			holder.food_title.setText(mMoments.getMoments_title());
			holder.food_details_text.setText(mMoments.getContent());
			holder.praise_img.setTag(position);
			holder.praise_count.setText(mMoments.getLikeNum());
			holder.share_count.setText(mMoments.getShareNum());
			holder.comment_count.setText(mMoments.getCommentNum());
			System.out.println("---------时间为：" + newTime);
			System.out.println("----头像路径："+ Common.COMMON_BASEURL+mMoments.getHe_path());
			holder.head_portrait_text.setTag(position);
			holder.food_rl.setOnClickListener(mOnClickListener);
			holder.head_portrait_text.setOnClickListener(mOnClickListener);
			holder.share_rl.setTag(position);
			holder.share_rl.setOnClickListener(mOnClickListener);
			holder.comment_rl.setTag(position);
			holder.comment_rl.setOnClickListener(mOnClickListener);
			holder.collect_rl.setOnClickListener(mOnClickListener);
			holder.praise_rl.setTag(position);
			holder.praise_rl.setOnClickListener(mOnClickListener);
			holder.content_imageview.setTag(position);
			holder.content_imageview.setOnClickListener(mOnClickListener);
			holder.food_rl.setTag(position);
			// The favorite marker is always shown as selected. The like marker is selected only
			// when pstatus is "1" and is cleared otherwise, so reused rows don't keep it.
			holder.collect_img.setSelected(true);
			if (mMoments.getPstatus().equals("1")) {
				holder.praise_img.setSelected(true);
			} else {
				holder.praise_img.setSelected(false);
			}
		}
		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Returning false stops the list from handling row clicks, so only the child listeners and the
	 * checkbox react to taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Caches each inflated row's child views; the fields are grouped by role, as the inline notes
	 * mark.
	 */
	public class Holder {// 头像

		ImageView head_portrait_text, content_imageview;
		CheckBox delete_checkbox;

		// 名字、地址、时间
		TextView name_text, location_text, time_text, food_title,
				food_details_text;

		// 收藏、转发，评论
		TextView collect_img, collec_count, share_count, comment_count,
				image_num_text,praise_img;

		// 点赞数
		TextView praise_count;

		// 头像点击、分享、评论、点赞
		RelativeLayout head_portrait_rl, share_rl, comment_rl, food_rl,image_rl,praise_rl,collect_rl;

	}
}
