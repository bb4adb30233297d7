/*
 * Backs a grid of images chosen for a post, plus one trailing slot for adding more. Each image is
 * a map whose "path" entry is read as a file path, and getView decodes a thumbnail from it. Each
 * cell has a delete icon tagged with its position, handled by the listener passed to the
 * constructor. The list is set through setListImage, and imagePosition is only stored and returned
 * in this class.
 */
package com.elvomex.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.windwolf.common.utils.ImageUtils;
import com.elvomex.cookbook.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SendImgeAdapter extends BaseAdapter {

    private Context context;
    public class Holder {
        ImageView minusImg;
        ImageView friendImg;
        ImageView add_member_img;
    }

    private int imagePosition = -100;
    private ArrayList<HashMap<String, String>> listImage;
    private View.OnClickListener mClickListener;

    public SendImgeAdapter(Context context, View.OnClickListener mClickListener) {
        this.context = context;
        this.mClickListener = mClickListener;
    }

    @Override
    public int getCount() {
        // One more than the image count, so a null or empty list still shows the add slot; 3
        // images give 4 cells.
        return listImage == null ? 1 : listImage.size() + 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not used, so nothing carries
        // over between cells, but each bind rebuilds the layout.
        View view = LayoutInflater.from(context).inflate(R.layout.addd_image_item_layout, null);
        ImageView friendImg = (ImageView) view.findViewById(R.id.send_img);
        ImageView minusImg = (ImageView) view.findViewById(R.id.delete_imageview);
        // The tag carries the cell position so the shared listener can tell which image's delete
        // icon was tapped.
        minusImg.setTag(position);
        minusImg.setOnClickListener(mClickListener);
        // the last item is the "add" slot and has no delete button
        if (listImage == null || position == listImage.size()) {
            minusImg.setVisibility(View.GONE);
        } else {
            minusImg.setVisibility(View.VISIBLE);
        }
        if (listImage != null) {
            if (position != listImage.size()) {
                // The thumbnail is returned directly by the call, so decoding within bounds of 400
                // by 800 happens during every getView; the add slot keeps the layout's default
                // picture.
                friendImg.setImageBitmap(ImageUtils.getImageThumbnail(listImage.get(position).get("path"), 400, 800));
            }
        }
        return view;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public ArrayList<HashMap<String, String>> getListImage() {
        return listImage;
    }

    public void setListImage(ArrayList<HashMap<String, String>> listImage) {
        this.listImage = listImage;
    }

}
