/*
 * Plain data holder for one row of a following or fans list; every field is a string and there is
 * no logic beyond getters and setters.
 */
package com.elvomex.cookbook.bean;

/**
 * 关注/粉丝列表的一行。
 */
public class FansData {

	private String address; // 所在城市
	/**
	 * Stored as given; the class does not check which of friend_id and fans_id is set for a row.
	 */
	private String friend_id;
	private String member_name; // 昵称
	private String path; // 头像
	/**
	 * Opaque string; nothing in this class interprets it.
	 */
	private String type;
	private String run; // 关注状态（关注列表）
	private String fans_id;
	private String state; // 关注状态（粉丝列表）

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRun() {
		return run;
	}

	public void setRun(String run) {
		this.run = run;
	}

	public String getFans_id() {
		return fans_id;
	}

	public void setFans_id(String fans_id) {
		this.fans_id = fans_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
