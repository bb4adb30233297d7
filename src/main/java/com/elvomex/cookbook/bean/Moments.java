/*
 * Serializable data holder for one post, with its text, title, image paths, counters and the
 * current user's like and favorite flags. The counters are kept as strings and the adapter passes
 * them straight to TextView.setText. Identity is based on momentsId through equals, so list
 * operations such as contains, indexOf and remove match posts by id rather than by instance when
 * the id is set.
 */
package com.elvomex.cookbook.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Moments implements Serializable {

	private String heNo;
	private String shareNum;
	private String postTime;
	private String memberNo;
	private String content;
	private String momentsId;
	private String moments_title;
	/**
	 * Read by the adapter, which treats only the exact value "1" as liked.
	 */
	private String pstatus; // 是否点赞 1：已点赞 0：未点赞
	private String fstatus; // 是否收藏 1：已收藏 0：未收藏
	private String likeNum;
	private String favoritesNum;
	private String commentNum;
	/**
	 * No code shown here reads this field; it is set and read only through its accessors.
	 */
	private String pathstr;
	/**
	 * The adapter displays only element 0 and uses the size for its "1/n" counter.
	 */
	private ArrayList<String> listImage;
	private String he_name;
	private String he_address;
	private String he_path;
	private String collect_id;
	/**
	 * Plain flag with no logic attached; its accessors are named isClick and setClick.
	 */
	private boolean isClick;

	public String getHeNo() {
		return heNo;
	}

	public void setHeNo(String heNo) {
		this.heNo = heNo;
	}

	public String getPathstr() {
		return pathstr;
	}

	public void setPathstr(String pathstr) {
		this.pathstr = pathstr;
	}

	/**
	 * Leaves every field null or false; fields are then filled through the setters.
	 */
	public Moments() {
	}

	/**
	 * Fills the twelve fields passed in; heNo, pathstr, he_name, he_address, he_path, collect_id
	 * and isClick keep their defaults of null or false.
	 */
	public Moments(String shareNum, String postTime, String memberNo,
			String content, String momentsId, String moments_title,
			String pstatus, String fstatus, String likeNum,
			String favoritesNum, String commentNum,
			ArrayList<String> listImage) {
		super();
		this.shareNum = shareNum;
		this.postTime = postTime;
		this.memberNo = memberNo;
		this.content = content;
		this.momentsId = momentsId;
		this.moments_title = moments_title;
		this.pstatus = pstatus;
		this.fstatus = fstatus;
		this.likeNum = likeNum;
		this.favoritesNum = favoritesNum;
		this.commentNum = commentNum;
		this.listImage = listImage;
	}

	public String getShareNum() {
		return shareNum;
	}

	public String getMoments_title() {
		return moments_title;
	}

	public void setMoments_title(String moments_title) {
		this.moments_title = moments_title;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public String getMomentsId() {
		return momentsId;
	}

	public void setMomentsId(String momentsId) {
		this.momentsId = momentsId;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public ArrayList<String> getListImage() {
		return listImage;
	}

	public void setListImage(ArrayList<String> listImage) {
		this.listImage = listImage;
	}

	public String getPstatus() {
		return pstatus;
	}

	public void setPstatus(String pstatus) {
		this.pstatus = pstatus;
	}

	public String getFstatus() {
		return fstatus;
	}

	public String getFavoritesNum() {
		return favoritesNum;
	}

	public void setFavoritesNum(String favoritesNum) {
		this.favoritesNum = favoritesNum;
	}

	public void setFstatus(String fstatus) {
		this.fstatus = fstatus;
	}

	public String getHe_name() {
		return he_name;
	}

	public void setHe_name(String he_name) {
		this.he_name = he_name;
	}

	public String getHe_address() {
		return he_address;
	}

	public void setHe_address(String he_address) {
		this.he_address = he_address;
	}

	public String getHe_path() {
		return he_path;
	}

	public void setHe_path(String he_path) {
		this.he_path = he_path;
	}

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Moments) {
			Moments u = (Moments) o;
			if (this.momentsId != null) {
				return this.momentsId.equals(u.momentsId);
			}
		}

		return super.equals(o);
	}

}
