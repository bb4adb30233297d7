/*
 * Binds a caller-supplied list of Moments to list rows, inflating my_homepage_items once per row
 * and caching its child views in a Holder kept as the row's tag. Each bind writes the item's
 * title, text and four counters, loads its first image through the shared ImageSpecialLoader, and
 * marks the collect and praise icons from the item's status strings. Every clickable area in a row
 * shares one listener given at construction and carries the row position as its tag, so that
 * listener can find the touched item. Data arrives only through setListMoments, which keeps the
 * caller's list itself and does not notify the list view.
 */
package com.elvomex.cookbook.adapter.mycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Moments;

import java.util.ArrayList;

public class MyHomePageAdapter extends BaseAdapter {

	/**
	 * Used only to get the LayoutInflater when a new row is built.
	 */
	private Context context;
	private ArrayList<Moments> listMoments;
	/**
	 * Shared by every clickable sub-area of every row; it tells rows apart by the Integer position
	 * stored in each view's tag.
	 */
	private View.OnClickListener mOnClickListener;
	private ImageSpecialLoader imageLoader;

	public MyHomePageAdapter(Context context, View.OnClickListener mOnClickListener,
			ImageSpecialLoader imageLoader) {
		super();
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data is set.
		return listMoments == null ? 0 : listMoments.size();
	}

	@Override
	public Object getItem(int position) {

		return listMoments.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable when the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A new Holder is built only when there is no view to recycle; recycled rows reuse the
		// Holder stored in their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_homepage_items, null);
			holder.food_title = (TextView) convertView
					.findViewById(R.id.food_title);
			holder.food_details_text = (TextView) convertView
					.findViewById(R.id.food_details_text);
			holder.share_rl = (RelativeLayout) convertView
					.findViewById(R.id.share_rl);
			holder.comment_rl = (RelativeLayout) convertView
					.findViewById(R.id.comment_rl);
			holder.collect_rl = (RelativeLayout) convertView
					.findViewById(R.id.collect_rl);
			holder.praise_rl = (RelativeLayout) convertView
					.findViewById(R.id.praise_rl);
			holder.image_rl = (RelativeLayout) convertView
					.findViewById(R.id.image_rl);
			holder.praise_img = (TextView) convertView
					.findViewById(R.id.praise_img);
			holder.collect_img = (TextView) convertView
					.findViewById(R.id.collect_img);
			holder.food_rl = (RelativeLayout)convertView.findViewById(R.id.food_rl);
			holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
			holder.praise_count = (TextView) convertView.findViewById(R.id.praise_count);
			holder.share_count = (TextView) convertView.findViewById(R.id.share_count);
			holder.collect_count = (TextView) convertView.findViewById(R.id.collect_count);
			holder.content_imageview = (ImageView) convertView.findViewById(R.id.content_imageview);
			holder.image_num_text = (TextView) convertView.findViewById(R.id.image_num_text);
			// The image area is fixed at three quarters of the screen width, using integer
			// division first; a width of 1080 gives 1080 / 4 * 3 = 810. The cast requires
			// image_rl's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.image_rl
					.getLayoutParams();
			lParams.height = CookBookAplication.SCREEN_WIDTH / 4 * 3;
			holder.image_rl.setLayoutParams(lParams);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled row still shows the previous item's picture and counter. Resetting them
			// keeps that picture off screen until the new image loads.
			holder.content_imageview.setImageResource(R.drawable.write_bg);
			holder.image_num_text.setText("");
		}

		if (listMoments != null) {
			Moments bean = listMoments.get(position);
			holder.food_details_text.setText(bean.getContent());
			holder.comment_count.setText(bean.getCommentNum());
			holder.praise_count.setText(bean.getLikeNum());
			holder.share_count.setText(bean.getShareNum());
			holder.collect_count.setText(bean.getFavoritesNum());
			holder.food_title.setText(bean.getMoments_title());
			if (bean.getListImage() != null) {

				// Only the first image is requested, at half the display size: a width of 1080
				// asks for 540 by 1080 / 4 * 3 / 2 = 405. The position is passed along with the
				// target view.
				imageLoader.loadImage(position, holder.content_imageview,
						CookBookAplication.SCREEN_WIDTH / 2, CookBookAplication.SCREEN_WIDTH / 4 * 3 / 2, bean.getListImage().get(0));
				// The counter always starts at 1, for example "1/3" for three images; when the
				// image list is null, the reset values set for recycled rows stay in place.
				holder.image_num_text .setText("1/"+bean.getListImage().size()); 
			}
			// Tags are rewritten on every bind because a recycled row still holds the position of
			// the item it showed before.
			holder.comment_rl.setTag(position);
			holder.comment_rl.setOnClickListener(mOnClickListener);
			holder.food_rl.setOnClickListener(mOnClickListener);
			holder.share_rl.setTag(position);
			holder.share_rl.setOnClickListener(mOnClickListener);
			holder.food_rl.setTag(position);
			holder.praise_rl.setTag(position);
			holder.praise_rl.setOnClickListener(mOnClickListener);
			holder.collect_rl.setTag(position);
			holder.collect_rl.setOnClickListener(mOnClickListener);
			holder.content_imageview.setTag(position);
			holder.content_imageview.setOnClickListener(mOnClickListener);

			// Both branches are needed because a recycled row keeps the previous item's selected
			// state; only the exact string "1" selects the icon.
			if (bean.getFstatus().equals("1")) {
				holder.collect_img.setSelected(true);
			} else {
				holder.collect_img.setSelected(false);
			}
			if (bean.getPstatus().equals("1")) {
				holder.praise_img.setSelected(true);
			} else {
				holder.praise_img.setSelected(false);
			}
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled, this makes whole rows not clickable, so taps reach only the
		// sub-areas wired to the shared listener.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public ArrayList<Moments> getListMoments() {
		return listMoments;
	}

	public void setListMoments(ArrayList<Moments> listMoments) {
		this.listMoments = listMoments;
	}

	/**
	 * Cache of one row's child views, filled once when the row is inflated and reused on every
	 * later bind of that row.
	 */
	class Holder {
		TextView food_title;
		TextView food_details_text;
		RelativeLayout share_rl;
		RelativeLayout comment_rl;
		RelativeLayout collect_rl;
		RelativeLayout praise_rl;
		RelativeLayout image_rl;
		TextView praise_img;
		TextView collect_img;
		RelativeLayout food_rl;
		TextView comment_count;
		TextView praise_count;
		TextView share_count;
		TextView collect_count;
		ImageView content_imageview;
		TextView image_num_text;
	}

}
