/*
 * Shows goods in cells with a square picture, a name, a description, the sale and original prices,
 * a buyer count and a badge for new items. The goods list is set through setGoodsList. getView
 * inflates a cell once, sizes its picture, keeps the child views in a Holder stored as the view
 * tag, and rebinds every field on each call. Pictures are loaded through the ImageSpecialLoader
 * passed in, and these rows set no click handling of their own.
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
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Goods;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Goods> goodsList;
	private ImageSpecialLoader imageSpecialLoader;
	/**
	 * (window width - 30) / 2, e.g. 525 for a 1080 width, used as both width and height so the
	 * picture is square.
	 */
	private int imig_height;

	public OrderAdapter(Context context, ImageSpecialLoader imageSpecialLoader) {
		this.context = context;
		this.imageSpecialLoader = imageSpecialLoader;
		imig_height = (WindowUtils.getWindowWidth(context) - 30) / 2;// 设置商品图片的宽高
	}

	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item_layout, null);
			hold = new Holder();
			hold.shop_iamgeview = (ImageView) convertView
					.findViewById(R.id.shop_iamgeview);
			hold.new_textview = (TextView) convertView
					.findViewById(R.id.new_textview);
			hold.shop_name_textview = (TextView) convertView
					.findViewById(R.id.shop_name_textview);
			hold.content_textview = (TextView) convertView
					.findViewById(R.id.content_textview);
			hold.price_textview = (TextView) convertView
					.findViewById(R.id.price_textview);
			hold.chip_textview = (TextView) convertView
					.findViewById(R.id.chip_textview);
			hold.pople_num_textview = (TextView) convertView
					.findViewById(R.id.pople_num_textview);
			// 设置商品图片的宽高
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hold.shop_iamgeview
					.getLayoutParams();
			lp.width = imig_height;
			lp.height = imig_height;
			hold.shop_iamgeview.setLayoutParams(lp);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
			// A recycled cell shows the placeholder until the new goods picture loads, instead of
			// the previous item's picture.
			hold.shop_iamgeview.setImageResource(R.drawable.write_bg);
		}
		if (goodsList != null) {
			Goods bean = goodsList.get(position);
			// Only the first image is shown, so each Goods must carry a non-empty image list; it
			// is requested at half the screen width and 300 high.
			String iamgeUrl = bean.getListImage().get(0);
			// 加载商品图片
			imageSpecialLoader.loadImage(position,
					hold.shop_iamgeview, CookBookAplication.SCREEN_WIDTH / 2,
					300, iamgeUrl);
			hold.shop_name_textview.setText(bean.getGoods_name());
			hold.content_textview.setText(bean.getGoods_desc());
			// The buyer count is followed by a fixed suffix, so a count of 12 reads "12人购买".
			hold.pople_num_textview.setText(bean.getSale_person_count()
					+ "人购买");
			hold.chip_textview.setText(bean.getGoods_price());
			hold.price_textview.setText(bean.getGoods_original_price());
			// Only "1" shows the badge; any other value hides it again, which a recycled cell
			// needs.
			if (bean.getIs_new().equals("1")) {
				hold.new_textview.setVisibility(View.VISIBLE);
			} else {
				hold.new_textview.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	private class Holder {
		ImageView shop_iamgeview;// 商品图片
		TextView new_textview;// 商品是否是新品TextView
		TextView shop_name_textview;// 商品名称TextView
		TextView content_textview;// 商品描述
		TextView price_textview;// 商品原价格
		TextView chip_textview;// 商品促销价格
		TextView pople_num_textview;// 购买该商品的人
	}

}
