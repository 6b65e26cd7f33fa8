/*
 * Searches the user's client list by keyword and shows the results in a paged grid; tapping a
 * result opens VisitorInfoActivity in MANAGE mode with that VisitorInfo. Every load goes through
 * getDataList, whether from refresh, the search button or load-more. pageNo is the shared page
 * cursor: refresh and search reset it to 1, and it moves forward after each page that is not the
 * last. The search button does not request data itself; it sets keyword and pageNo and then starts
 * an auto refresh, which is also how the first load at startup happens.
 */
package com.telnelia.lifetk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.GridViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.adapter.SearchInfoAdapter;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.SearchInfo;
import com.telnelia.lifetk.bean.VisitorInfo;
import com.telnelia.lifetk.service.Service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索页面
 */
public class SearchVisitorActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private EditText etKeyword;
    private TextView tvSearch;
    private GridViewFinal lvInfo;
    private SwipeRefreshLayoutFinal refreshInfo;
    private SearchInfoAdapter searchInfoAdapter;
    /**
     * Shared with the adapter and changed in place, so the adapter position maps straight to an
     * index in this list.
     */
    private List<VisitorInfo> list;
    /**
     * Next page to request; refresh and search reset it to 1, and a page that is not the last
     * increases it.
     */
    private int pageNo = 1;
    /**
     * Keyword from the last refresh or search, reused by load-more so that later pages match the
     * first one.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_info);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        list = new ArrayList<>();
        searchInfoAdapter = new SearchInfoAdapter(SearchVisitorActivity.this, list);
        lvInfo.setAdapter(searchInfoAdapter);
        lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchVisitorActivity.this, VisitorInfoActivity.class);
                intent.putExtra(VisitorInfoActivity.TAG, Common.MANAGE);
                // Passes the tapped VisitorInfo object itself as an extra, so its type must be one
                // that Intent extras accept.
                intent.putExtra(VisitorInfoActivity.CLIENT, list.get(position));
                startActivity(intent);
            }
        });
        lvInfo.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more goes on with the keyword of the last refresh or search click.
                getDataList(keyword);
            }
        });
        refreshInfo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // Refresh reads the live text box and keeps it as the keyword for later pages.
                getDataList(keyword = etKeyword.getText().toString().trim());
            }
        });
        // The first load also goes through the refresh listener, reading whatever the text box
        // holds, at first usually nothing.
        refreshInfo.autoRefresh();
    }

    /**
     * 获取数据
     */
    private void getDataList(String keyword) {
        Service service = APP.getRetrofit().create(Service.class);
        // Sends the user number, token, keyword and current page.
        Call<JsonResponse<SearchInfo>> call = service.queryClientList(APP.user.userNo,APP.user.token, keyword, pageNo);
        call.enqueue(new Callback<JsonResponse<SearchInfo>>() {
            @Override
            public void onResponse(Call<JsonResponse<SearchInfo>> call, Response<JsonResponse<SearchInfo>> response) {
                if (response != null&& response.body()!=null&&response.body().resultCode.equals("0")) {
                    SearchInfo info = response.body().data;
                    // A first page replaces earlier results, so a new search does not mix with the
                    // old list.
                    if (info.firstPage){
                        list.clear();
                    }
                    list.addAll(info.list);
                    searchInfoAdapter.notifyDataSetChanged();
                    // Load-more stays off on the last page or when nothing matched; otherwise
                    // pageNo moves forward, for example from 1 to 2, before the next load-more.
                    if (info.lastPage||info.totalRow==0){
                        lvInfo.setHasLoadMore(false);
                    }else {
                        lvInfo.setHasLoadMore(true);
                        pageNo = pageNo + 1;
                    }
                    refreshInfo.onRefreshComplete();
                    lvInfo.onLoadMoreComplete();
                } else {
                    // Code "4" means the account signed in elsewhere: it shows a toast, opens the
                    // login screen and closes this one without stopping the spinners.
                    if (response!=null&& response.body()!=null&&response.body().resultCode.equals("4")){
                        Toast.makeText(SearchVisitorActivity.this,"您的帐号已经在另一台设备登录，请重新登录帐号",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SearchVisitorActivity.this, LoginActivity.class));
                        finish();
                    }else{
                        Toast.makeText(SearchVisitorActivity.this,"请求失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        refreshInfo.onRefreshComplete();
                        lvInfo.onLoadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<SearchInfo>> call, Throwable t) {
                Toast.makeText(SearchVisitorActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                refreshInfo.onRefreshComplete();
                lvInfo.onLoadMoreComplete();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        refreshInfo = findViewById(R.id.refresh_info);
        lvInfo = findViewById(R.id.lv_info);
        tvSearch = findViewById(R.id.tv_search);
        etKeyword = findViewById(R.id.et_keyword);
        ivBack = findViewById(R.id.iv_back);
        tvSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Stores the trimmed text and resets to page 1 before starting the refresh; the
                // refresh listener then reads the same text box again.
                keyword = etKeyword.getText().toString().trim();
                pageNo = 1;
                refreshInfo.autoRefresh();
                break;
        }
    }
}
