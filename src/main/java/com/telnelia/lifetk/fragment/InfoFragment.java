/*
 * Lists visitor records in a grid with pull-to-refresh, keyword search and paged load-more.
 * Records come from Service.queryClientList, called with the logged-in user's number and token. A
 * refresh or a search resets pageNo to 1. Each successful reply adds its page to the shared list
 * and moves pageNo forward while more pages remain. Without APP.user it opens the login screen and
 * skips all setup.
 */
package com.telnelia.lifetk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.GridViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.telnelia.lifetk.R;
import com.telnelia.lifetk.activity.LoginActivity;
import com.telnelia.lifetk.adapter.MainInfoAdapter;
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

public class InfoFragment extends Fragment implements View.OnClickListener{

    private View ivBack;
    private SwipeRefreshLayoutFinal refreshInfo;
    private GridViewFinal lvInfo;
    private TextView tvSearch;
    private EditText etKeyword;

    /**
     * Owned here and handed to the adapter; it is changed in place and then the adapter is told to
     * redraw.
     */
    private List<VisitorInfo> list;
    private MainInfoAdapter mainInfoAdapter;
    /**
     * The last submitted query. Load-more reuses it, so later pages match the same search even if
     * the text box has since changed.
     */
    private String keyword;
    /**
     * The 1-based page to request next. It only advances after a successful reply that is not the
     * last page.
     */
    private int pageNo = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The early return leaves the views unbound and no request is made.
        if (APP.user == null){
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        refreshInfo = view.findViewById(R.id.refresh_info);
        lvInfo = view.findViewById(R.id.lv_info);
        tvSearch = view.findViewById(R.id.tv_search);
        etKeyword = view.findViewById(R.id.et_keyword);
        ivBack = view.findViewById(R.id.iv_back);
        tvSearch.setOnClickListener(this);

        initData();
    }

    private void initData(){

        ivBack.setVisibility(View.GONE);
        list = new ArrayList<>();
        mainInfoAdapter = new MainInfoAdapter(getContext(), list);
        lvInfo.setAdapter(mainInfoAdapter);
        lvInfo.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getDataList(keyword);
            }
        });
        refreshInfo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // A pull re-reads the box and stores the keyword so later load-more calls keep the
                // same query.
                getDataList(keyword = etKeyword.getText().toString().trim());
            }
        });
        // The first load goes through the refresh listener. A search click uses the same route.
        refreshInfo.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_search:
                // The keyword is reset along with the page, and the refresh listener then re-reads
                // the same box.
                keyword = etKeyword.getText().toString().trim();
                pageNo = 1;
                refreshInfo.autoRefresh();
                break;
            default:
                break;
        }
    }

    private void getDataList(String keyword) {

        Service service = APP.getRetrofit().create(Service.class);
        // pageNo is read when the request is built, so it must already point at the wanted page.
        Call<JsonResponse<SearchInfo>> call = service.queryClientList(APP.user.userNo, APP.user.token, keyword, pageNo);
        call.enqueue(new Callback<JsonResponse<SearchInfo>>() {
            @Override
            public void onResponse(Call<JsonResponse<SearchInfo>> call, Response<JsonResponse<SearchInfo>> response) {
                // Result code "0" marks success, and its data carries the page and the paging
                // flags.
                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {

                    SearchInfo searchInfo = response.body().data;
                    // The server's firstPage flag, not pageNo, decides whether old rows are
                    // dropped before the new ones are added.
                    if (searchInfo.firstPage) {
                        list.clear();
                    }
                    list.addAll(searchInfo.list);
                    mainInfoAdapter.notifyDataSetChanged();
                    // Load-more stays on only when the page is not the last and total rows are
                    // nonzero. A result of 0 rows ends paging even if lastPage is false.
                    if (!searchInfo.lastPage && searchInfo.totalRow != 0) {
                        lvInfo.setHasLoadMore(true);
                        pageNo++;
                    } else {
                        lvInfo.setHasLoadMore(false);
                    }

                    refreshInfo.onRefreshComplete();
                    lvInfo.onLoadMoreComplete();
                }else if (response != null && response.body() != null && response.body().resultCode.equals("4")){
                    Toast.makeText(getContext(), "您的帐号已经在另一台设备登录，请重新登录帐号", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    getActivity().finish();
                }else {
                    Toast.makeText(getContext(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    refreshInfo.onRefreshComplete();
                    lvInfo.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<SearchInfo>> call, Throwable t) {
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                refreshInfo.onRefreshComplete();
                lvInfo.onLoadMoreComplete();
            }
        });
    }
}
