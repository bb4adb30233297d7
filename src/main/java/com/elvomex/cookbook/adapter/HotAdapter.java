/*
 * Shows products as cells with a square picture, a name and a badge that appears for new or
 * popular items. The product list is set through setListProduct and read in getView. getView
 * inflates a cell once, sizes its picture, stores a Holder in the view tag and reuses that Holder
 * when the cell is recycled. Tapping the picture reaches the listener given to the constructor,
 * with the position as the view's tag.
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

public class HotAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Product> listProduct;
    private Context context;
    private View.OnClickListener mOnClickListener;
    /**
     * Side of the square picture: half the window width after taking off 16 pixels, e.g. (1080 -
     * 16) / 2 = 532.
     */
    private int imig_height;
    private ImageSpecialLoader imageSpecialLoader;

    public HotAdapter(Context context, ImageSpecialLoader imageSpecialLoader, View.OnClickListener mOnClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageSpecialLoader = imageSpecialLoader;
        imig_height = (WindowUtils.getWindowWidth(context) - 16) / 2;
        this.mOnClickListener = mOnClickListener;

    }

    @Override
    public int getCount() {
        return listProduct == null ? 0 : listProduct.size();
    }

    @Override
    public Object getItem(int position) {
        return listProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Holder hold;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hot_item_layout, null);
            hold = new Holder();
            hold.food_picture_img = (ImageView) convertView.findViewById(R.id.food_picture_img);
            hold.food_name_text = (TextView) convertView.findViewById(R.id.food_name_text);
            hold.new_textview = (TextView) convertView.findViewById(R.id.new_textview);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hold.food_picture_img.getLayoutParams();
            lp.width = imig_height;
            lp.height = imig_height;
            hold.food_picture_img.setLayoutParams(lp);
            convertView.setTag(hold);
        } else {
            hold = (Holder) convertView.getTag();
            // A recycled cell falls back to the placeholder so the previous product's picture does
            // not show while the new one loads.
            hold.food_picture_img.setImageResource(R.drawable.write_bg);
        }
        if (listProduct != null) {
            Product bean = listProduct.get(position);
            hold.food_name_text.setText(bean.getName());
            // Either flag equal to "1" shows the badge. Otherwise the badge is hidden again, which
            // a recycled cell needs.
            if (bean.getIs_new().equals("1") || bean.getPopular().equals("1")) {
                hold.new_textview.setVisibility(View.VISIBLE);
            } else {
                hold.new_textview.setVisibility(View.GONE);
            }
            // The position tag is rewritten on each bind so the shared listener sees this cell's
            // current product, not the one it held before recycling.
            hold.food_picture_img.setTag(position);
            hold.food_picture_img.setOnClickListener(mOnClickListener);
            // The loader is given a 300 by 350 size, independent of the cell side computed in the
            // constructor.
            imageSpecialLoader.loadImage(position, hold.food_picture_img, 300, 350,
                    bean.getPath());
        }
        return convertView;
    }

    class Holder {
        ImageView food_picture_img;
        TextView food_name_text;
        TextView new_textview;
    }

    public ArrayList<Product> getListProduct() {
        return listProduct;
    }

    public void setListProduct(ArrayList<Product> listProduct) {
        this.listProduct = listProduct;
    }

    /**
     * All rows report themselves disabled, so only the picture listener responds to taps.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
