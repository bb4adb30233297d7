/*
 * Shows saved Product entries as rows, each with a square picture and a name. At most one row,
 * chosen by setPosition, is marked for deletion: its picture is dimmed and its delete area is
 * shown. Clicks on the picture and the delete area go to the OnClickListener, and long presses on
 * the picture go to the OnLongClickListener; the picture carries its row position as a tag.
 */
package com.elvomex.cookbook.adapter.mycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.WindowUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Product;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {
	private Context context;
	private OnClickListener mOnClickListener;
	private ImageSpecialLoader imageSpecialLoader;
	private ArrayList<Product> listProduct;
	private int imig_height;
	private OnLongClickListener mOnLongClickListener;

	/**
	 * The row marked for deletion. The start value of -1 matches no row.
	 */
	private int position = -1;

	public CollectAdapter(Context context, OnClickListener mOnClickListener,
			ImageSpecialLoader imageSpecialLoader,
			OnLongClickListener mOnLongClickListener) {
		super();
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.imageSpecialLoader = imageSpecialLoader;
		// Each square picture's side is half of the window width less 16 pixels; for example, a
		// 720-pixel window gives (720 - 16) / 2 = 352.
		this.imig_height = (WindowUtils.getWindowWidth(context) - 16) / 2;
		this.mOnLongClickListener = mOnLongClickListener;
	}

	public ArrayList<Product> getListProduct() {
		return listProduct;
	}

	public void setListProduct(ArrayList<Product> listProduct) {
		this.listProduct = listProduct;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getCount() {
		return listProduct == null ? 0 : listProduct.size();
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
		// A fresh row is inflated on every call, so nothing carries over from a recycled view and
		// every state below is set outright.
		view = LayoutInflater.from(context).inflate(R.layout.collect_item_layout,
				null);
		ImageView food_picture_img = (ImageView) view
				.findViewById(R.id.food_picture_img);
		TextView food_name_text = (TextView) view
				.findViewById(R.id.food_name_text);
		RelativeLayout delete_rl = (RelativeLayout) view
				.findViewById(R.id.delete_rl);
		LayoutParams lp = (LayoutParams) food_picture_img.getLayoutParams();
		lp.width = imig_height;
		lp.height = imig_height;
		food_picture_img.setLayoutParams(lp);
		// This compares the field, not the parameter of the same name. The marked row gets its
		// picture darkened by 50 and its delete area shown. Every other row is reset to normal
		// light and has its delete area hidden.
		if (this.position == position) {
			ImageUtils.changeLight(food_picture_img, -50);
			delete_rl.setVisibility(View.VISIBLE);
		} else {
			ImageUtils.changeLight(food_picture_img, 0);
			delete_rl.setVisibility(View.GONE);
		}
		if (listProduct != null) {
			Product mProduct = listProduct.get(position);
			imageSpecialLoader.loadImage(position, food_picture_img, 300, 400,
					mProduct.getPath());
			food_name_text.setText(mProduct.getName());
			food_picture_img.setTag(position);
			delete_rl.setOnClickListener(mOnClickListener);
			food_picture_img.setOnClickListener(mOnClickListener);
			food_picture_img.setOnLongClickListener(mOnLongClickListener);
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

}
