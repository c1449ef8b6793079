// Stand-in for ShareSDK's Platform: a sign-in and sharing service. An action completes on the main looper
// through the PlatformActionListener the code set, with what the call gave it. An authorize signs in the
// account named by the system properties talriza.share.userid and talriza.share.username (name defaults
// to the id); with no user id set the authorize fails through onError. ShareSDK.removeCookieOnAuthorize(true)
// clears the WebView cookies at each authorize.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(db.getToken()) && !TextUtils.isEmpty(db.getUserId());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
		this.ssoDisabled = disable;
	}

	public void removeAccount() {
		db.clear();
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
		if (removeCookie) {
			CookieManager.getInstance().removeAllCookies(null);
		}
	}

	/** Signs in first when no account is held, then reports the user's details (or those of account). */
	public void showUser(final String account) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isValid()) {
					String userId = System.getProperty("talriza.share.userid");
					if (TextUtils.isEmpty(userId)) {
						if (l != null) {
							l.onError(Platform.this, ACTION_USER_INFOR, new Throwable(name
									+ ": no account to sign in (talriza.share.userid is not set)"));
						}
						return;
					}
					if (ShareSDK.removeCookieOnAuthorize) {
						CookieManager.getInstance().removeAllCookies(null);
					}
					String userName = System.getProperty("talriza.share.username", userId);
					db.save(userId, userName, UUID.randomUUID().toString());
				}
				HashMap<String, Object> res = new HashMap<String, Object>();
				if (account == null || account.equals(db.getUserId())) {
					res.put("id", db.getUserId());
					res.put("nickname", db.getUserName());
				} else {
					res.put("id", account);
				}
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		final HashMap<String, Object> res = new HashMap<String, Object>(params.map);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}

	public static class ShareParams {

		final HashMap<String, Object> map;

		public ShareParams() {
			this(new HashMap<String, Object>());
		}

		public ShareParams(HashMap<String, Object> map) {
			this.map = new HashMap<String, Object>(map);
		}

		public void setText(String text) {
			map.put("text", text);
		}

		public void setImagePath(String imagePath) {
			map.put("imagePath", imagePath);
		}

		public void setShareType(int shareType) {
			map.put("shareType", shareType);
		}
	}
}
