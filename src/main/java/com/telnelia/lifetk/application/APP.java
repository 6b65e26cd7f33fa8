/*
 * Application class holding process-wide state: the signed-in user and one Retrofit instance. That
 * instance is built on first use with Common.SERVER as the base URL and Gson for JSON bodies.
 */
package com.telnelia.lifetk.application;

import android.app.Application;
import android.content.Context;

import com.github.fenlaza.util.PreferencesUtils;
import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.bean.MineBean;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APP extends Application {

    public static MineBean user;//当前登录的用户
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        // Built on the first call and reused afterwards, so every Service created from it shares
        // the same base URL and converter.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Common.SERVER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * 记录安装已完成
     */
    public void installFinish(Context context) {
        // Stores true under the key INSTALL_FINISH in shared preferences.
        PreferencesUtils.putBoolean(context, "INSTALL_FINISH", true);
    }
}
