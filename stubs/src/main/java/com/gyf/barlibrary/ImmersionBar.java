// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar): the status-bar styling chain
// the screens call; it changes nothing.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return this;
    }

    public ImmersionBar titleBar(int viewId) {
        return this;
    }

    public void init() {
    }

    public void destroy() {
    }
}
