// Stand-in for ShareSDK's OnekeyShare (a social sharing service). It keeps what it is given;
// show() opens no share screen but makes it the static last, so a run can read what was shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public static OnekeyShare last;

    public String title;
    public String text;
    public String imageUrl;
    public String url;
    public boolean silent;
    public OnekeyShareTheme theme;
    public boolean dialogMode;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setDialogMode() {
        dialogMode = true;
    }

    public void show(Context context) {
        // The context is ignored, and each call replaces last, which is never cleared.
        last = this;
    }
}
