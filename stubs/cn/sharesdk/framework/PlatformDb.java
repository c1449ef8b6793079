// Stand-in for ShareSDK's PlatformDb: the account a platform holds after an authorize (user id, name, token).
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;
	private String token;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	void save(String userId, String userName, String token) {
		this.userId = userId;
		this.userName = userName;
		this.token = token;
	}

	void clear() {
		save(null, null, null);
	}
}
