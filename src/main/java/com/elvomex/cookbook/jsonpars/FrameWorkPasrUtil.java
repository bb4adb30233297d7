/*
 * Copies rows of a framework DataSet into app beans and appends them to lists the caller passes
 * in: Moments for posts, Product for recipes and FansData for follower and followed lists. Each
 * method walks the rows by index, casts each one to Row and copies named upper-case columns
 * through the beans' setters. None of them clears the target list, so repeated calls accumulate.
 * Post rows carry a comma-separated PATHSTR column that is split into an image list, and only
 * getFriendsData skips beans the list already contains.
 */
package com.elvomex.cookbook.jsonpars;

import com.juts.framework.vo.DataSet;
import com.juts.framework.vo.Row;
import com.windwolf.common.utils.StringUtil;
import com.elvomex.cookbook.bean.FansData;
import com.elvomex.cookbook.bean.Moments;
import com.elvomex.cookbook.bean.Product;

import java.util.ArrayList;

public class FrameWorkPasrUtil {
	//解析朋友关系
	public static void getFriendsData(DataSet data,ArrayList<Moments> listFriendBean){
		int size = data.size();
		for (int i = 0; i < size; i++) {
			Moments mFriendBean = new Moments();
			// Each element is cast to Row, so any other element type throws ClassCastException and
			// ends the loop; beans added for earlier rows stay in the list.
			Row row = (Row) data.get(i);
			
			mFriendBean.setHe_name(row.getString("HE_NAME"));
			mFriendBean.setHeNo(row.getString("HE_NO"));
			mFriendBean.setHe_address(row.getString("HE_ADDRESS"));
			mFriendBean.setHe_path(row.getString("HE_PATH"));
			mFriendBean.setLikeNum(row.getString("LIKE_NUM"));
			mFriendBean.setFavoritesNum(row.getString("FAVORITES_NUM"));
			mFriendBean.setCommentNum(row.getString("COMMENT_NUM"));
			mFriendBean.setPostTime(row.getString("POST_TIME"));
			mFriendBean.setContent(row.getString("CONTENT"));
			mFriendBean.setPstatus(row.getString("PSTATUS"));
			mFriendBean.setMemberNo(row.getString("MEMBER_NO"));
			mFriendBean.setFstatus(row.getString("FSTATUS"));
			mFriendBean.setMomentsId(row.getString("MOMENTS_ID"));
			mFriendBean.setMoments_title(row.getString("MOMENTS_TITLE"));
			mFriendBean.setShareNum(row.getString("SHARE_NUM"));
			// PATHSTR is stored raw here and also split below into listImage; when
			// StringUtil.isNull judges it empty, listImage is never set on the bean.
			mFriendBean.setPathstr(row.getString("PATHSTR"));
			
			//处理图片
			if (!StringUtil.isNull(row.getString("PATHSTR"))) {
				ArrayList<String> listImage = new ArrayList<String>();
				String[] imageArr = row.getString("PATHSTR").split(",");
				if (imageArr != null) {
					for (int j = 0; j < imageArr.length; j++) {
						// Empty pieces are filtered out here: "a.jpg,,b.jpg" splits into
						// ["a.jpg","","b.jpg"] and yields listImage ["a.jpg","b.jpg"]. split
						// already drops trailing empties, so "a.jpg," gives just ["a.jpg"].
						if (!StringUtil.isNull(imageArr[j])) {
							listImage.add(imageArr[j]);
						}
					}
				}
				mFriendBean.setListImage(listImage);
			}
			// The duplicate check relies on Moments equality, so a post that is already in the
			// list from an earlier call is not added again; the other methods in this class append
			// unconditionally.
			if (!listFriendBean.contains(mFriendBean)) {
				listFriendBean.add(mFriendBean);
			}
		}
	}
	/**
	 * 解析展示列表
	 * @param data
	 * @param lsitMoments
	 */
	public static void getMomentsData(DataSet data,ArrayList<Moments> lsitMoments){
		
		int size = data.size();
		for (int i = 0; i < size; i++) {
			Moments bean = new Moments();
			Row row = (Row) data.get(i);
			bean.setCommentNum(row.getString("COMMENT_NUM"));
			bean.setContent(row.getString("CONTENT"));
			bean.setLikeNum(row.getString("LIKE_NUM"));
			bean.setFavoritesNum(row.getString("FAVORITES_NUM"));
			bean.setMomentsId(row.getString("MOMENTS_ID"));
			bean.setPostTime(row.getString("POST_TIME"));
			bean.setShareNum(row.getString("SHARE_NUM"));
			bean.setMoments_title(row.getString("MOMENTS_TITLE"));
			bean.setPstatus(row.getString("PSTATUS"));
			bean.setFstatus(row.getString("FSTATUS"));
			bean.setMemberNo(row.getString("MEMBER_NO"));
			// Unlike getFriendsData, this keeps empty pieces: "a.jpg,,b.jpg" gives three entries,
			// and the middle one is empty.
			if (!StringUtil.isNull(row.getString("PATHSTR"))) {
				ArrayList<String> listImage = new ArrayList<String>();
				String[] imageArr = row.getString("PATHSTR").split(",");
				System.out.println("========imageArr========>>>>"+imageArr.length);
				if (imageArr != null) {
					for (int j = 0; j < imageArr.length; j++) {
						listImage.add(imageArr[j]);
					}
				}
				bean.setListImage(listImage);
			}
			lsitMoments.add(bean);
		}
	}
	
	/**
	 * 搜索菜谱列表
	 * @param data
	 * @param list
	 */
	public static void getHotList(DataSet data,ArrayList<Product> list){
		
			int size = data.size();
			for (int i = 0; i < size; i++) {
				Row row = (Row) data.get(i);
				Product bean = new Product();
				bean.setName(row.getString("NAME"));
				bean.setPath(row.getString("PATH"));
				bean.setProduct_id(row.getString("PRODUCT_ID"));
				bean.setIs_new(row.getString("IS_NEW"));
				bean.setProduct_state(row.getString("PRODUCT_STATE"));
				bean.setPopular(row.getString("POPULAR"));
				list.add(bean);
			}
	}
	
	/**
	 * 我的粉丝列表
	 * @param data
	 * @param listFriend
	 * @param type
	 */
	public static void getFriendList(DataSet data,ArrayList<FansData> listFriend,int type){
		int size = data.size();
		for (int i = 0; i < size; i++) {
			FansData fans = new FansData();
			Row row = (Row)data.get(i);
			fans.setAddress(row.getString("ADDRESS"));
			fans.setFriend_id(row.getString("FRIEND_ID"));
			fans.setMember_name(row.getString("MEMBER_NAME"));
			fans.setPath(row.getString("PATH"));
			fans.setType(row.getString("TYPE"));
			// Only type 1 copies STATE, and it goes into run rather than state; any other type
			// leaves run unset.
			if (type == 1) {
				fans.setRun(row.getString("STATE"));
			}
			listFriend.add(fans);
		}
	}
	
	/**
	 * 我的关注列表
	 * @param data
	 * @param listFriend
	 */
	public static void getFanList(DataSet data,ArrayList<FansData> listFriend){
		int size = data.size();
		for (int i = 0; i < size; i++) {
			
			FansData fans = new FansData();
			Row row = (Row)data.get(i);
			fans.setAddress(row.getString("ADDRESS"));
			fans.setFriend_id(row.getString("FRIEND_ID"));
			fans.setMember_name(row.getString("MEMBER_NAME"));
			fans.setPath(row.getString("PATH"));
			fans.setType(row.getString("TYPE"));
			// This differs from getFriendList by also copying FANS_ID and by always putting STATE
			// into state, with no type switch.
			fans.setFans_id(row.getString("FANS_ID"));
			fans.setState(row.getString("STATE"));
			listFriend.add(fans);
		}
	}
}
