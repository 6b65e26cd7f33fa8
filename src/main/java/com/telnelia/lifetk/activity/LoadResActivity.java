/*
 * Shows a full-screen splash and then always moves on to LoginActivity, after at least about 2000
 * ms. A locally stored splash image, whose file path is kept in preferences, is drawn at once. In
 * parallel, a Retrofit request asks the server for the current splash image URL, and Glide loads
 * it over the local one. Both the success and failure callbacks measure the time elapsed since
 * startTime. They delay the move to LoginActivity by whatever remains of the 2000 ms window. Each
 * callback checks isFinishing() first, so a splash the user has already closed does not open the
 * login screen.
 */
package com.telnelia.lifetk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.MainActivity;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.SplashImage;
import com.telnelia.lifetk.service.Service;
import com.github.fenlaza.util.PreferencesUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadResActivity extends Activity {

    /**
     * Set just before the splash request is sent and read by both callbacks to work out how much
     * of the minimum display time is left.
     */
    long startTime;
    private ImageView ivSplash;
    private long endTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, or Android throws, so it comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //1.设置新用户界面
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        setContentView(R.layout.activity_splash);
        ivSplash = findViewById(R.id.iv_splash);
        // The saved file path lets a splash image show without waiting for the network; a null or
        // empty path leaves the layout's default image in place.
        String splashPath = PreferencesUtils.getString(this, Common.SPLASH_PATH);
        if(!TextUtils.isEmpty(splashPath)){
            // BitmapFactory.decodeFile returns null when the file cannot be read, so a stale path
            // clears the image view instead of crashing.
            ivSplash.setImageBitmap(BitmapFactory.decodeFile(splashPath));
        }

        //2.加载启动图
       startTime  = System.currentTimeMillis();
        getSplashImage();
    }

    private void getSplashImage() {
        Service service = APP.getRetrofit().create(Service.class);
        Call<JsonResponse<SplashImage>> call = service.getSplash();
        call.enqueue(new Callback<JsonResponse<SplashImage>>() {
            @Override
            public void onResponse(Call<JsonResponse<SplashImage>> call, Response<JsonResponse<SplashImage>> response) {
                // The response can arrive after the user has pressed back, and this check keeps
                // the finished splash from opening the login screen.
                if (isFinishing()) {
                    return;
                }
                // Only resultCode "0" counts as success; on any other result the locally stored
                // image stays on screen.
                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                    String path = response.body().data.startpageUrl;
                    int position = path.indexOf("/");
                    Log.v("tag", path + "*****" + position);
                    Glide.with(LoadResActivity.this).load(Common.SERVER_IMAGE + path).into(ivSplash);
                }
                endTime = System.currentTimeMillis();
                // Example: a reply after 600 ms posts the navigation with a 1400 ms delay, so the
                // splash shows for about 2000 ms in total. A reply after 2500 ms navigates at
                // once.
                int dValue = (int) (endTime - startTime);
                if (dValue < 2000) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the user may back out during the delay.
                            if (isFinishing()) {
                                return;
                            }
                            startActivity(new Intent(LoadResActivity.this, LoginActivity.class));
                            finish();
                        }
                    }, 2000 - dValue);
                } else {
                    startActivity(new Intent(LoadResActivity.this, LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<SplashImage>> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                // A network failure still leads to the login screen, with the same minimum display
                // time as a successful reply.
                endTime = System.currentTimeMillis();
                int dValue = (int) (endTime - startTime);
                if (dValue < 2000) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            startActivity(new Intent(LoadResActivity.this, LoginActivity.class));
                            finish();
                        }
                    }, 2000 - dValue);
                } else {
                    startActivity(new Intent(LoadResActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    //重写手机物理返回键方法
    @Override
    public void onBackPressed() {
        // Only finishes the splash; any callback that arrives later sees isFinishing() and does
        // nothing.
        finish();

    }

    class LoadDexTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Log.d("loadDex", "install finish");
                ((APP) getApplication()).installFinish(getApplication());
            } catch (Exception e) {
                Log.e("loadDex", e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            Log.d("loadDex", "get install finish");
            if(endTime == 0){
                endTime = System.currentTimeMillis();
            }else {
                int dValue = (int) (System.currentTimeMillis() - startTime);
                if (dValue < 2000) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(LoadResActivity.this, MainActivity.class));
                            finish();
                        }
                    }, 2000 - dValue);
                } else {
                    startActivity(new Intent(LoadResActivity.this, LoginActivity.class));
                    finish();
                }
            }

        }
    }
}
