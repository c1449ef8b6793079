// Stand-in for ShareSDK's OnekeyShareTheme: the look of the share page.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	SKYBLUE
}
