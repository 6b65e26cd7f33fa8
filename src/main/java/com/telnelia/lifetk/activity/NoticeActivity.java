/*
 * Loads the notice text once, when the screen is created, and shows it as formatted HTML. A
 * loading overlay covers the screen until the request ends. Every outcome hides the overlay:
 * success, a server error message, an empty reply or a network failure.
 */
package com.telnelia.lifetk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.lifetk.R;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.Notice;
import com.telnelia.lifetk.customview.ActionBar;
import com.telnelia.lifetk.service.Service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeActivity extends AppCompatActivity {
    public static final String TAG = "NoticeActivity";
    private ActionBar actionBar;
    private TextView tvNotice;
    private FrameLayout flLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        actionBar = findViewById(R.id.action_bar);
        tvNotice = findViewById(R.id.tv_notice);
        flLoading = findViewById(R.id.fl_loading);
        flLoading.setVisibility(View.VISIBLE);
        // The action bar's back control is wired to finish this activity.
        actionBar.setBackFinish(this);
        Service service = APP.getRetrofit().create(Service.class);
        Call<JsonResponse<Notice>> call = service.getNotice();
        call.enqueue(new Callback<JsonResponse<Notice>>() {
            @Override
            public void onResponse(Call<JsonResponse<Notice>> call, Response<JsonResponse<Notice>> response) {
                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                    // The content is parsed twice: the first fromHtml turns escaped entities into
                    // markup text, and the second renders that markup. For example,
                    // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and then a bold "Hi".
                    CharSequence text = Html.fromHtml(response.body().data.informContent);
                    tvNotice.setText(Html.fromHtml(text.toString()));
                    flLoading.setVisibility(View.GONE);
                } else if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().resultCode)) {
                    Toast.makeText(NoticeActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    flLoading.setVisibility(View.GONE);
                } else {
                    Toast.makeText(NoticeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    flLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<Notice>> call, Throwable t) {
                Toast.makeText(NoticeActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                flLoading.setVisibility(View.GONE);
            }
        });
    }
}
