/*
 * Plain data holder for one system message as received; all fields are strings, with getters and
 * setters only.
 */
package com.elvomex.cookbook.bean;

/**
 * 系统消息。
 */
public class MessageBean {

	private String title; // 标题
	private String message_id;
	private String content; // 内容
	/**
	 * Read flag kept as a string; nothing here defines its values.
	 */
	private String status; // 是否已读
	/**
	 * member_no and user_id are stored as given; the class does not relate them.
	 */
	private String member_no;
	private String user_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
