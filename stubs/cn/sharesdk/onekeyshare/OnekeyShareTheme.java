// Stand-in for ShareSDK's OnekeyShareTheme: the theme callers pick.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
