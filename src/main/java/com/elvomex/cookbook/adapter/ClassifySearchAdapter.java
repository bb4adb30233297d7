/*
 * Lists search results as rows with a picture, name, brief text, comment count and like count,
 * each taken from a Product in searchList. Pictures are fetched by the shared ImageSpecialLoader
 * at 200 by 200. setSearchList only swaps the list, so the caller must notify the adapter
 * afterwards.
 */
package com.elvomex.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Product;
import com.elvomex.cookbook.exchange.Common;

import java.util.ArrayList;

public class ClassifySearchAdapter extends BaseAdapter {
	private ArrayList<Product> searchList;
	private Context context;
	private ImageSpecialLoader imageLoader;

	public ClassifySearchAdapter(Context context,
			ImageSpecialLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
	}

	public ArrayList<Product> getSearchList() {
		return searchList;
	}

	public void setSearchList(ArrayList<Product> searchList) {
		this.searchList = searchList;
	}

	@Override
	public int getCount() {
		return searchList == null ? 0 : searchList.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects setSearchList to have been given a list. With none set this throws
		// NullPointerException, though getCount then reports no rows.
		return searchList.get(position);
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
			view = LayoutInflater.from(context).inflate(R.layout.classify_search_items_layout, null);
			holder.user_head_img = (ImageView) view
					.findViewById(R.id.user_head_img);
			holder.user_nickname_text = (TextView) view
					.findViewById(R.id.user_nickname_text);
			holder.user_address_text = (TextView) view
					.findViewById(R.id.user_address_text);
			holder.comment_amount_text = (TextView) view
					.findViewById(R.id.comment_amount_text);
			holder.praise_amount_text = (TextView) view
					.findViewById(R.id.praise_amount_text);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
			// Resets the recycled picture to the placeholder so the old result's image does not
			// linger while the new one loads.
			holder.user_head_img.setImageResource(R.drawable.write_bg);
		}
		if (searchList != null) {
			Product mProduct = searchList.get(position);
			// The printed line includes Common.COMMON_BASEURL, but the loader below receives the
			// bare path.
			System.out.println("---Common.COMMON_BASEURL + mProduct.getPath()----" + Common.COMMON_BASEURL
					+ mProduct.getPath());
			// The row position goes to the loader together with the target view and the requested
			// size.
			imageLoader.loadImage(position, holder.user_head_img, 200,
					200, mProduct.getPath());
			holder.user_nickname_text.setText(mProduct.getName());
			holder.user_address_text.setText(mProduct.getBref());
			// The counts are passed to setText exactly as the Product getters return them.
			holder.comment_amount_text.setText(mProduct.getComment_num());
			holder.praise_amount_text.setText(mProduct.getLike_num());
		}
		return view;
	}

	class Holder {
		ImageView user_head_img;
		TextView user_nickname_text;
		TextView user_address_text;
		TextView comment_amount_text;
		TextView praise_amount_text;
	}
}
