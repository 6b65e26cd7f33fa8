/*
 * Shows the signed-in user's ranking card and opens the ranking list and ranking description
 * screens. onViewCreated first binds the views and shows a loading overlay, then starts an
 * asynchronous rank request for Common.CURRENT_RANK. A successful reply fills in the name, number
 * and star bar, stores the rank text in rankDesc and hides the overlay. onClick opens
 * RankingDescActivity only after rankDesc has arrived, and opens RankingActivity from either
 * button with a list type extra.
 */
package com.telnelia.lifetk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.activity.RankingActivity;
import com.telnelia.lifetk.activity.RankingDescActivity;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.MineRank;
import com.telnelia.lifetk.customview.StarBar;
import com.telnelia.lifetk.service.Service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 排名页面
 */

public class RankingFragment extends Fragment implements View.OnClickListener{

    private TextView tvRankingDesc;
    private Button btnRankingToday;
    private Button btnCumulativeRanking;
    /**
     * Stays null until a successful rank response, so taps on the description text before then do
     * nothing.
     */
    private String rankDesc;
    private TextView tvName;
    private TextView tvNum;
    private StarBar starBar;
    /**
     * Made visible in initView and hidden only on a successful response; after an error or a
     * network failure it stays on screen.
     */
    private FrameLayout flLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because the response callback writes to the view
        // fields that initView assigns.
        initView(view);
        initData();

    }

    private void initData() {
        Service service = APP.getRetrofit().create(Service.class);
        // Uses the same CURRENT_RANK type that the today button passes on, so the card shows
        // today's ranking; APP.user must already be set or this throws.
        Call<JsonResponse<MineRank>> call = service.getMineRank(APP.user.userNo, Common.CURRENT_RANK);
        // enqueue returns at once and the callback runs later, so the views are filled only after
        // the reply arrives.
        call.enqueue(new Callback<JsonResponse<MineRank>>() {
            @Override
            public void onResponse(Call<JsonResponse<MineRank>> call, Response<JsonResponse<MineRank>> response) {

                // Only the exact result code "0" counts as success; data is then read without a
                // null check, so the server must send it with that code.
                if (response != null && response.body() != null && "0".equals(response.body().resultCode)) {
                    tvName.setText("姓名："+response.body().data.userName);
                    tvNum.setText("工号："+response.body().data.agentID);
                    rankDesc = response.body().data.rankInfo;
                    // The rank count drives the star bar's progress directly.
                    starBar.setProgress(response.body().data.count);

                    flLoading.setVisibility(View.GONE);
                } else {
                    // A missing body or an empty result code gets a generic failure message; any
                    // other non-"0" code shows the server's own message text.
                    if (response == null || response.body() == null || TextUtils.isEmpty(response.body().resultCode)) {
                        Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<MineRank>> call, Throwable t) {
                // Reached when the request itself fails, for example no connection or a response
                // that cannot be parsed, rather than when the server returns an error code.
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView(View view) {
        tvRankingDesc = view.findViewById(R.id.tv_ranking_desc);
        btnRankingToday = view.findViewById(R.id.btn_ranking_today);
        btnCumulativeRanking = view.findViewById(R.id.btn_cumulative_ranking);
        tvName = view.findViewById(R.id.tv_name);
        tvNum = view.findViewById(R.id.tv_number);
        starBar = view.findViewById(R.id.star_bar);
        flLoading = view.findViewById(R.id.fl_loading);
        flLoading.setVisibility(View.VISIBLE);
        tvRankingDesc.setOnClickListener(this);
        btnRankingToday.setOnClickListener(this);
        btnCumulativeRanking.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ranking_desc:
                // This guard stops the description screen from opening with empty text before the
                // rank data has loaded.
                if(!TextUtils.isEmpty(rankDesc)) {
                    Intent intent = new Intent(getContext(), RankingDescActivity.class);
                    intent.putExtra(RankingDescActivity.TAG, rankDesc);
                    startActivity(intent);
                }
                break;
            case R.id.btn_ranking_today:
                // A variable declared in one case is in scope for the whole switch block, so the
                // next case has to use a different name, intent1.
                Intent intent = new Intent(getContext(), RankingActivity.class);
                // RankingActivity.TAG carries the list kind: CURRENT_RANK for today's ranking,
                // CUMULATIVE_RANK for the cumulative one.
                intent.putExtra(RankingActivity.TAG, Common.CURRENT_RANK);
                startActivity(intent);
                break;
            case R.id.btn_cumulative_ranking:
                Intent intent1 = new Intent(getContext(), RankingActivity.class);
                intent1.putExtra(RankingActivity.TAG, Common.CUMULATIVE_RANK);
                startActivity(intent1);
                break;
        }
    }
}
