/*
 * Declares seven methods, each taking a Context or Activity first, followed by login info, ad
 * strings, a config or list, and a listener or callback. The interface holds no state and fixes no
 * call order.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.List;

import listener.AdLoadListener;

import model.login.AdConfig;

import model.login.LoginInfo;

public interface f_2 {

    void d(Context context, LoginInfo loginInfo, i_2 loadCallback);

    void g(Context context, RelativeLayout relativeLayout, LoginInfo loginInfo, int width, int height, g_2 bannerListener);

    void e(Activity activity, String adString, String adType);

    void a(Context context, List list, AdLoadListener loadListener);

    void b(Context context, String adString, AdConfig config, AdLoadListener loadListener);

    void f(Context context, LoginInfo loginInfo, h_2 showListener);

    void c(Context activity, boolean myBoolean, AdLoadListener loadListener);
}
