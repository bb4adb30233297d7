package com.elvomex.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.windwolf.common.utils.StringUtil;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Comment;
import com.elvomex.cookbook.exchange.Common;

import java.util.ArrayList;

/**
 * Lists comments with avatar, author, text and date, and can pad the list with invisible rows
 * after the last comment. When otherCount is -1 there is no padding; any other value is added to
 * the comment count in getCount. getView hides every row whose position lies past the end of
 * listcomment. Avatar taps go to the listener given to the constructor, with the row position in
 * the view's tag.
 */
public class FriendDetailsAdapter extends BaseAdapter {
	private ArrayList<Comment> listcomment;
	private Context context;
	private ImageSpecialLoader imageSpecialLoader;
	private View.OnClickListener mOnClickListener;
	/**
	 * -1 is the no-padding value that getCount checks.
	 */
	private int otherCount = -1;

	public FriendDetailsAdapter(Context context,
			ImageSpecialLoader imageSpecialLoader,
			View.OnClickListener mOnClickListener) {
		super();
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		this.imageSpecialLoader = imageSpecialLoader;
	}

	@Override
	public int getCount() {
		if (otherCount == -1) {
			return listcomment == null ? 0 : listcomment.size();
		} else {
			// Example: 3 comments and otherCount 2 give 5 rows, and positions 3 and 4 are drawn
			// hidden. With no list set the count is 0 whatever otherCount holds.
			return listcomment == null ? 0 : listcomment.size() + otherCount;
		}
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions inside listcomment; a padding position throws
		// IndexOutOfBoundsException.
		return listcomment.get(position);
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
			view = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, null);
			holder.head_portrait_img = (ImageView) view
					.findViewById(R.id.head_img);
			holder.user_name_text = (TextView) view
					.findViewById(R.id.name_texview);
			holder.details_text = (TextView) view
					.findViewById(R.id.comment_texview);
			holder.time_text = (TextView) view
					.findViewById(R.id.date_texview);
			holder.commit_item_rl = (RelativeLayout) view.findViewById(R.id.commit_item_rl);
			holder.line_text = (TextView) view.findViewById(R.id.line_text);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
			holder.head_portrait_img.setImageResource(R.drawable.write_bg);
		}
		if (listcomment != null) {
			if (listcomment.size() > position) {
				// Visibility is set back to VISIBLE because a recycled row may have been a hidden
				// padding row.
				holder.commit_item_rl.setVisibility(View.VISIBLE);
				holder.line_text.setVisibility(View.VISIBLE);
				Comment bean = listcomment.get(position);
				// The stored path is prefixed with Common.COMMON_BASEURL, and the image is loaded
				// at 100 by 100.
				String imageUrl = Common.COMMON_BASEURL + bean.getPath();
				imageSpecialLoader.loadImage(position,
						holder.head_portrait_img, 100, 100, imageUrl);
				holder.user_name_text.setText(bean.getMember_name());
				holder.details_text.setText(bean.getContent());
				holder.time_text.setText(bean.getCreate_time());
				// When StringUtil.isNull rejects the value, the full creation time set just above
				// stays. Otherwise only its first ten characters are kept, and a shorter value
				// makes substring throw.
				if(!StringUtil.isNull(bean.getCreate_time())){
					holder.time_text.setText(bean.getCreate_time().substring(0, 10));
				}
				// Tag and listener are set on every bind so that a recycled avatar reports its
				// current position.
				holder.head_portrait_img.setTag(position);
				holder.head_portrait_img.setOnClickListener(mOnClickListener);
			}else{
				// Extra placeholder rows beyond the comment list stay invisible
				holder.commit_item_rl.setVisibility(View.INVISIBLE);
				holder.line_text.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	public ArrayList<Comment> getListcomment() {
		return listcomment;
	}

	public void setListcomment(ArrayList<Comment> listcomment) {
		// Does not notify the adapter, so the caller must refresh it after setting comments or
		// otherCount.
		this.listcomment = listcomment;
	}

	public int getOtherCount() {
		return otherCount;
	}

	public void setOtherCount(int otherCount) {
		this.otherCount = otherCount;
	}

	class Holder {
		ImageView head_portrait_img;
		TextView user_name_text;
		TextView details_text;
		TextView time_text;
		RelativeLayout commit_item_rl;
		TextView line_text;
	}
}
