/*
 * Binds a list of Moments posts to feed rows that show the author, time, title, text, the first
 * picture with a picture counter, and comment, praise, collect and share counts. The list is
 * handed in through setmFriendBean and read on each getView call. A row is inflated once, its
 * child views are kept in a Holder stored as the view tag, and the Holder is reused when the row
 * is recycled. Every tappable part of a row gets the row position as its tag and the one shared
 * click listener passed to the constructor, so that listener tells rows apart by reading the tag.
 * Pictures are loaded through the ImageSpecialLoader given at construction.
 */
package com.elvomex.cookbook.adapter;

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

public class FriendsAdapter extends BaseAdapter {
    private Context conetxt;
    private ArrayList<Moments> mFriendBean;
    private View.OnClickListener itemsOnClick;
    private ImageSpecialLoader imageSpecialLoader;
    /**
     * Height of the picture area, three quarters of the screen width; with a width of 1080 it is
     * 1080 / 4 * 3 = 810. The division runs first, so a width not divisible by 4 is rounded down
     * before the multiply.
     */
    private int height;

    public FriendsAdapter(Context context, View.OnClickListener itemsOnClick,
                          ImageSpecialLoader imageSpecialLoader) {
        this.conetxt = context;
        this.itemsOnClick = itemsOnClick;
        this.imageSpecialLoader = imageSpecialLoader;
        height = (CookBookAplication.SCREEN_WIDTH / 4) * 3;
    }

    public ArrayList<Moments> getmFriendBean() {
        return mFriendBean;
    }

    /**
     * Only the reference is stored, so the list redraws after the caller invokes
     * notifyDataSetChanged, and later changes to the same list object show up on the next getView.
     */
    public void setmFriendBean(ArrayList<Moments> mFriendBean) {
        this.mFriendBean = mFriendBean;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows before data arrives.
        return mFriendBean == null ? 0 : mFriendBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriendBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hold;
        if (convertView == null) {
            hold = new Holder();
            // Inflated without a parent, so the row root's XML layout parameters are not applied;
            // the Holder is filled only on this path and reused for every later binding of this
            // view.
            convertView = LayoutInflater.from(conetxt).inflate(R.layout.friends_items_layout, null);
            hold.user_head_img = (ImageView) convertView.findViewById(R.id.user_head_img);
            hold.user_nickname_text = (TextView) convertView.findViewById(R.id.user_nickname_text);
            hold.user_address_text = (TextView) convertView.findViewById(R.id.user_address_text);
            hold.time_text = (TextView) convertView.findViewById(R.id.time_text);
            hold.food_title = (TextView) convertView.findViewById(R.id.food_title);
            hold.food_details_text = (TextView) convertView.findViewById(R.id.food_details_text);
            hold.comment_rl = (RelativeLayout) convertView.findViewById(R.id.comment_rl);
            hold.praise_rl = (RelativeLayout) convertView.findViewById(R.id.praise_rl);
            hold.collect_rl = (RelativeLayout) convertView.findViewById(R.id.collect_rl);
            hold.share_rl = (RelativeLayout) convertView.findViewById(R.id.share_rl);
            hold.food_rl = (RelativeLayout) convertView.findViewById(R.id.food_rl);
            hold.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            hold.praise_count = (TextView) convertView.findViewById(R.id.praise_count);
            hold.collect_count = (TextView) convertView.findViewById(R.id.collect_count);
            hold.image_rl = (RelativeLayout) convertView.findViewById(R.id.image_rl);
            hold.praise_img = (TextView) convertView.findViewById(R.id.praise_img);
            hold.share_count = (TextView) convertView.findViewById(R.id.share_count);
            hold.collect_img = (TextView) convertView.findViewById(R.id.collect_img);
            hold.content_imageview = (ImageView) convertView.findViewById(R.id.content_imageview);
            hold.image_num_text = (TextView) convertView.findViewById(R.id.image_num_text);
            // The picture area gets the same three-quarters-of-width height as the height field;
            // the cast needs image_rl to sit directly inside a LinearLayout in the row layout.
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) hold.image_rl.getLayoutParams();
            lParams.height = CookBookAplication.SCREEN_WIDTH / 4 * 3;
            hold.image_rl.setLayoutParams(lParams);
            convertView.setTag(hold);
        } else {
            hold = (Holder) convertView.getTag();
            // A recycled row still shows the previous item's pictures and counter, so both images
            // fall back to the placeholder and the counter is cleared before the new loads start.
            hold.user_head_img.setImageResource(R.drawable.write_bg);
            hold.content_imageview.setImageResource(R.drawable.write_bg);
            hold.image_num_text.setText("");
        }

        // Tags are set on every bind, not just on inflation, because a recycled view would
        // otherwise report the position of the row it showed before.
        hold.comment_rl.setTag(position);
        hold.comment_rl.setOnClickListener(this.itemsOnClick);
        hold.share_rl.setTag(position);
        hold.share_rl.setOnClickListener(this.itemsOnClick);
        hold.food_rl.setTag(position);
        hold.food_rl.setOnClickListener(this.itemsOnClick);
        hold.food_details_text.setTag(position);
        hold.food_details_text.setOnClickListener(this.itemsOnClick);
        hold.praise_rl.setTag(position);
        hold.praise_rl.setOnClickListener(this.itemsOnClick);
        hold.collect_rl.setTag(position);
        hold.collect_rl.setOnClickListener(this.itemsOnClick);
        hold.user_head_img.setTag(position);
        hold.user_head_img.setOnClickListener(this.itemsOnClick);
        hold.content_imageview.setTag(position);
        hold.content_imageview.setOnClickListener(itemsOnClick);

        if (mFriendBean != null) {
            Moments mb = mFriendBean.get(position);
            // The avatar request passes the row position and a 300 by 300 size along with the path
            // to the shared loader.
            imageSpecialLoader.loadImage(position, hold.user_head_img, 300, 300,
                    mb.getHe_path());
            hold.user_nickname_text.setText(mb.getHe_name());
            hold.user_address_text.setText(mb.getHe_address());
            hold.time_text.setText(mb.getPostTime());
            // The shown time keeps the text after the first '-' and before the last ':', so "aa-bb
            // cc:dd:ee" becomes "bb cc:dd". A value without ':' makes lastIndexOf return -1, and
            // substring then throws.
            String newTime = mb.getPostTime();
            newTime = newTime.substring(newTime.indexOf("-") + 1,
                    newTime.lastIndexOf(":"));
            hold.time_text.setText(newTime);
            // Only the first picture is loaded, at half the screen width and half the area height
            // (540 by 405 for a 1080 width), and the counter reads "1/" plus the count, e.g.
            // "1/3". The list must hold at least one entry; a post without a list keeps the
            // placeholder and empty counter that recycling set.
            if (mb.getListImage() != null) {
                imageSpecialLoader.loadImage(position, hold.content_imageview,
                        CookBookAplication.SCREEN_WIDTH / 2, height / 2, mb.getListImage().get(0));
                hold.image_num_text.setText("1/" + mb.getListImage().size());
            }
            hold.food_title.setText(mb.getMoments_title());
            hold.food_details_text.setText(mb.getContent());
            hold.comment_count.setText(mb.getCommentNum());
            hold.praise_count.setText(mb.getLikeNum());
            hold.collect_count.setText(mb.getFavoritesNum());
            hold.share_count.setText(mb.getShareNum());

            // Only the exact string "1" selects the icon. Any other value clears the selected
            // state, which a recycled row needs so the previous post's state does not carry over.
            if (mb.getFstatus().equals("1")) {
                hold.collect_img.setSelected(true);
            } else {
                hold.collect_img.setSelected(false);
            }

            if (mb.getPstatus().equals("1")) {
                hold.praise_img.setSelected(true);
            } else {
                hold.praise_img.setSelected(false);
            }

        }
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    class Holder {

        ImageView user_head_img;// 用户头像
        TextView user_nickname_text;//用户昵称
        TextView user_address_text;//新鲜事所在位置
        TextView time_text;//时间
        TextView food_title;//食材标题
        TextView food_details_text;//内容
        RelativeLayout comment_rl;//评论item
        RelativeLayout praise_rl;//点赞item
        RelativeLayout collect_rl;//收藏
        RelativeLayout share_rl;//分享
        RelativeLayout food_rl;//菜谱标题信息item
        TextView comment_count;//评论数目
        TextView praise_count;//点赞数目
        TextView collect_count;//收藏数目
        RelativeLayout image_rl;//图片展示信息item
        TextView share_count;//分享数目
        TextView collect_img;//收藏图标
        TextView praise_img;//点赞图标
        ImageView content_imageview;//内容图片
        TextView image_num_text;// 图片数量

    }

    /**
     * Every row reports itself disabled, so list item clicks and selection are off and taps reach
     * only the per-view listeners set in getView.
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
