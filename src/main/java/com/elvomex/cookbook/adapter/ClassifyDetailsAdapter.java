/*
 * Shows a product grid of square pictures with names. Each picture loads through the shared
 * ImageSpecialLoader, and taps on any row go to the one click listener the caller supplies.
 * setListProduct does not call notifyDataSetChanged, so the caller must refresh the adapter after
 * replacing the list.
 */
package com.elvomex.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.windwolf.common.utils.WindowUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Product;

import java.util.ArrayList;

public class ClassifyDetailsAdapter extends BaseAdapter {
	private ArrayList<Product> listProduct;
	private Context context;
	private ImageSpecialLoader imageSpecialLoader;
	private int imig_height;
	private LayoutInflater inflater;
	private View.OnClickListener mOnClickListener;

	public ClassifyDetailsAdapter(Context context,
			ImageSpecialLoader imageSpecialLoader,
			View.OnClickListener mOnClickListener) {
		super();
		this.context = context;
		this.imageSpecialLoader = imageSpecialLoader;
		// Side length of each square picture is half the window width after 16 pixels are taken
		// off. For example, a 720-pixel-wide window gives (720 - 16) / 2 = 352.
		imig_height = (WindowUtils.getWindowWidth(context) - 16) / 2;
		this.mOnClickListener = mOnClickListener;
	}

	public ArrayList<Product> getListProduct() {
		return listProduct;
	}

	public void setListProduct(ArrayList<Product> listProduct) {
		this.listProduct = listProduct;
	}

	@Override
	public int getCount() {
		return listProduct == null ? 0 : listProduct.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Product.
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
			view = LayoutInflater.from(context).inflate(R.layout.classify_details_item_layout, null);
			holder.classify_details_picture_img = (ImageView) view
					.findViewById(R.id.classify_details_picture_img);
			holder.classify_details_name_text = (TextView) view
					.findViewById(R.id.classify_details_name_text);
			holder.bg_item = (RelativeLayout) view.findViewById(R.id.bg_item);
			// The square size is applied only when a row is first inflated, and recycled rows keep
			// it.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.classify_details_picture_img
					.getLayoutParams();
			lp.width = imig_height;
			lp.height = imig_height;
			holder.classify_details_picture_img.setLayoutParams(lp);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
			// A recycled row shows the placeholder until the loader sets the new picture, so the
			// previous product's image does not stay on screen.
			holder.classify_details_picture_img
					.setImageResource(R.drawable.write_bg);
		}
		if (listProduct != null) {
			Product mProduct = listProduct.get(position);
			imageSpecialLoader.loadImage(position,
					holder.classify_details_picture_img, imig_height,
					imig_height, mProduct.getPath());
			holder.classify_details_name_text.setText(mProduct.getName());
			// The listener gets the position from the tapped view's tag and must look the product
			// up itself.
			holder.bg_item.setTag(position);
			holder.bg_item.setOnClickListener(mOnClickListener);
		}
		return view;
	}

	class Holder {
		ImageView classify_details_picture_img;
		TextView classify_details_name_text;
		RelativeLayout bg_item;
	}
}
