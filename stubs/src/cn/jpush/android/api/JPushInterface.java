// Stand-in for JPush: push registration; this build registers with no push service.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }
}
