/*
 * Shows a paged ranking list, either today's or a cumulative period, chosen by the int extra
 * stored under TAG. Above the list sits a header with the signed-in user's own rank, name, like
 * count, number suffix and count. onCreate binds the views, then initData sets up the listeners
 * and requests the first page. getRankList is the one request path, used by the first load, by
 * swipe refresh (which resets pageNo to 1) and by load-more. pageNo is shared state that moves
 * forward only after a successful page that is not the last. Liking an entry sends a like request
 * and then asks the refresh layout to refresh.
 */
package com.telnelia.lifetk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.GridViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.adapter.RankingAdapter;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.RankList;
import com.telnelia.lifetk.bean.Ranking;
import com.telnelia.lifetk.customview.ActionBar;
import com.telnelia.lifetk.service.Service;
import com.telnelia.lifetk.utils.DateUtils;
import com.telnelia.lifetk.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 排名页面
 */
public class RankingActivity extends AppCompatActivity {
    /**
     * Intent extra key under which callers pass the int rank type.
     */
    public static final String TAG = "RankingActivity";
    public static final String CURRENT = "RankingActivity_CURRENT";
    public static final String CUMULATIVE = "RankingActivity_CUMULATIVE";
    private ActionBar actionBar;
    /**
     * Compared with Common.CURRENT_RANK to pick the title and date format, and sent to the server
     * unchanged as the rank type.
     */
    private int rankType;
    private TextView tvDate;
    private TextView tvDesc;
    private TextView tvOrder;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvLike;
    private TextView tvAccessAmount;
    private GridViewFinal gvRanking;
    private FrameLayout flLoading;
    private SwipeRefreshLayoutFinal refreshRanking;
    private List<Ranking> rankingList;
    private RankingAdapter rankingAdapter;
    /**
     * Next page to request: it starts at 1, the refresh listener resets it, and it goes up by one
     * after each successful page that is not the last.
     */
    private int pageNo=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // When the extra is missing, getIntExtra returns the default 0, and that 0 is sent to the
        // server as the rank type.
        try{
            rankType = getIntent().getIntExtra(TAG,0);
        }catch (Exception e){
            e.printStackTrace();
        }

        // initView must run first, because initData uses actionBar, gvRanking and refreshRanking
        // right away.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only CURRENT_RANK is today's ranking; any other value, including the default 0, shows
        // the cumulative title.
        if (rankType == Common.CURRENT_RANK) {
            actionBar.setTitleName("今日排名");
        } else {
            actionBar.setTitleName("累积排名");
        }
        actionBar.setBackFinish(this);
        // The adapter holds this same list instance; responses clear and append to it in place, so
        // notifyDataSetChanged is enough to redraw.
        rankingList = new ArrayList<>();
        rankingAdapter = new RankingAdapter(this, rankingList);
        gvRanking.setAdapter(rankingAdapter);
        gvRanking.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getRankList();
            }
        });
        refreshRanking.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getRankList();
            }
        });
        rankingAdapter.setLikeClickListener(new RankingAdapter.OnLikeClickListener() {
            @Override
            public void onLikeClick(View view, int position) {
                // Sends the caller's userNo and token together with the userNo of the tapped row,
                // looked up by adapter position.
                Service service = APP.getRetrofit().create(Service.class);
                Call<JsonResponse<String>> call = service.setLike(APP.user.userNo, APP.user.token, rankingList.get(position).userNo);
                call.enqueue(new Callback<JsonResponse<String>>() {
                    @Override
                    public void onResponse(Call<JsonResponse<String>> call, Response<JsonResponse<String>> response) {
                        // resultCode "0" is the success code, and the server's message is shown as
                        // is.
                        if (response != null&& response.body()!=null&&response.body().resultCode.equals("0")) {
                            Toast.makeText(RankingActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                            // Refreshing the list makes like counts that changed visible.
                            refreshRanking.autoRefresh();
                        } else {
                            if (response != null &&response.body()!=null&&!TextUtils.isEmpty(response.body().resultCode)){
                                // Code "4" shows a dialog saying the account signed in on another
                                // device; confirming it opens LoginActivity, posts Common.LOGOUT
                                // on the default EventBus and closes this screen.
                                if (response.body().resultCode.equals("4")){
                                    DialogUtils.showConfirmDialog(RankingActivity.this, "提示", "您的帐号已在另一台设备登录，请重新登录", null, "确定", null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(RankingActivity.this, LoginActivity.class));
                                            EventBus.getDefault().post(Common.LOGOUT);
                                            finish();
                                        }
                                    }).show();
                                }else {
                                    Toast.makeText(RankingActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(RankingActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonResponse<String>> call, Throwable t) {
                        Toast.makeText(RankingActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // First load, with pageNo still at its initial value of 1.
        getRankList();
    }

    /**
     * 获取排名列表
     */
    private void getRankList(){
        Service service = APP.getRetrofit().create(Service.class);
        // The request carries only the user number, rank type and page; unlike the like call, it
        // sends no token.
        Call<JsonResponse<RankList>> call = service.getRankList(APP.user.userNo,rankType,pageNo);
        call.enqueue(new Callback<JsonResponse<RankList>>() {
            @Override
            public void onResponse(Call<JsonResponse<RankList>> call, Response<JsonResponse<RankList>> response) {
                if (response != null&& response.body()!=null&&response.body().resultCode.equals("0")) {
                    RankList rankList = response.body().data;
                    // A first page replaces the list, so a refresh starts over, while later pages
                    // are appended.
                    if(rankList.rankList.firstPage){
                        rankingList.clear();
                    }
                    rankingList.addAll(rankList.rankList.list);
                    rankingAdapter.notifyDataSetChanged();
                    // CURRENT_RANK shows a single day, other types a start-to-end range; dates
                    // arrive as yyyy-MM-dd and are shown as yyyy年MM月dd日.
                    if (rankType == Common.CURRENT_RANK) {
                        tvDate.setText("日期："+ DateUtils.StringToDate(rankList.rankInfo.datetime, "yyyy-MM-dd", "yyyy年MM月dd日"));
                    } else {
                        tvDate.setText("日期："+DateUtils.StringToDate(rankList.rankInfo.rankTimeStart, "yyyy-MM-dd", "yyyy年MM月dd日")+"至"+DateUtils.StringToDate(rankList.rankInfo.rankTimeEnd, "yyyy-MM-dd", "yyyy年MM月dd日"));
                    }
                    // Load-more is turned off on the last page or when there are no rows at all.
                    // Otherwise pageNo moves forward: after page 1 arrives with more to come,
                    // pageNo becomes 2 and the next loadMore asks for page 2.
                    if(rankList.rankList.lastPage||rankList.rankList.totalRow==0){
                        gvRanking.onLoadMoreComplete();
                        gvRanking.setHasLoadMore(false);
                    }else{
                        pageNo = pageNo + 1;
                        gvRanking.onLoadMoreComplete();
                        gvRanking.setHasLoadMore(true);
                    }
                    tvDesc.setText("活动人力："+rankList.rankInfo.districtName+"活动人力"+rankList.rankInfo.userAmount+"人");
                    tvOrder.setText(rankList.userRank.rownum+"");
                    tvName.setText(rankList.userRank.userName);
                    tvLike.setText(rankList.userRank.likeCount+"");
                    // Shows only the last four characters of agentID, for example "12345678"
                    // becomes "5678".
                    tvNum.setText(rankList.userRank.agentID.substring(rankList.userRank.agentID.length()-4));
                    tvAccessAmount.setText(rankList.userRank.count+"");
                    // Hides the loading overlay once data has arrived and stops the refresh
                    // spinner.
                    flLoading.setVisibility(View.GONE);
                    refreshRanking.onRefreshComplete();

                } else {
                    // Uses the server's message when a resultCode is present and a generic failure
                    // text otherwise. Every error path hides the overlay and ends both the refresh
                    // and the load-more states, so the user can try again.
                    if (response != null&&response.body()!=null&&!TextUtils.isEmpty(response.body().resultCode)) {
                        Toast.makeText(RankingActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                        flLoading.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(RankingActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        flLoading.setVisibility(View.GONE);
                    }
                    refreshRanking.onRefreshComplete();
                    gvRanking.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<RankList>> call, Throwable t) {
                // Transport failure, such as no network: the same cleanup as a server error.
                Toast.makeText(RankingActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                flLoading.setVisibility(View.GONE);
                refreshRanking.onRefreshComplete();
                gvRanking.onLoadMoreComplete();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binds every view that initData and the callbacks use, so it must run before them.
        actionBar = findViewById(R.id.action_bar);
        tvDate = findViewById(R.id.tv_date);
        tvDesc = findViewById(R.id.tv_desc);
        tvOrder = findViewById(R.id.tv_order);
        tvName = findViewById(R.id.tv_name);
        tvNum = findViewById(R.id.tv_num);
        tvAccessAmount = findViewById(R.id.tv_access_amount);
        tvLike = findViewById(R.id.tv_like);
        gvRanking = findViewById(R.id.gv_ranking);
        flLoading = findViewById(R.id.fl_loading);
        refreshRanking = findViewById(R.id.refresh_ranking);
    }
}
