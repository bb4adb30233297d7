// Stand-in for ShareSDK's PlatformDb (the signed-in account of a platform); written from the app's calls.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId = "";
	private String userName = "";
	private String userIcon = "";
	private String userGender = "";
	private String token = "";

	void setAccount(String userId, String userName, String userIcon, String userGender, String token) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
		this.token = token;
	}

	/** The platform's user id (openid). */
	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** "m" or "w". */
	public String getUserGender() {
		return userGender;
	}

	public String getToken() {
		return token;
	}
}
