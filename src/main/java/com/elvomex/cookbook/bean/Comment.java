/*
 * Plain data holder for one comment row, carrying the text, time and commenter details as strings,
 * with no logic beyond getters and setters.
 */
package com.elvomex.cookbook.bean;

/**
 * 一条评论（菜谱或朋友圈）。
 */
public class Comment {

	/**
	 * Identifies the comment itself, as opposed to user_id, which identifies its author.
	 */
	private String comment_id;
	private String content; // 评论内容
	private String create_time; // 评论时间
	private String member_name; // 评论人昵称
	private String path; // 评论人头像
	/**
	 * Id of the item the comment is attached to, stored as given.
	 */
	private String product_id;
	private String user_id; // 评论人ID

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Kept as the raw string received; no date parsing happens here.
	 */
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
