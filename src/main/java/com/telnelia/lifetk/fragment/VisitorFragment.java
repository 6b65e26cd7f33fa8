/*
 * Fragment with two buttons: one opens VisitorInfoActivity with Common.VISIT in its TAG extra, and
 * the other opens SearchVisitorActivity. The layout is inflated in onCreateView, and the listeners
 * are attached in onViewCreated once the view tree exists. The fragment itself listens to both
 * buttons and tells them apart by view id.
 */
package com.telnelia.lifetk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.activity.SearchVisitorActivity;
import com.telnelia.lifetk.activity.VisitorInfoActivity;

/**
 * 来访页面：抽奖活动和增值服务两个入口
 */
public class VisitorFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_visitor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_visit).setOnClickListener(this);
        view.findViewById(R.id.btn_manage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_visit:
                Intent intent = new Intent(getContext(), VisitorInfoActivity.class);
                // The TAG extra chooses the mode VisitorInfoActivity opens in. Here it is
                // Common.VISIT, while ElsewhereTest opens the same activity with Common.MANAGE and
                // a CLIENT extra.
                intent.putExtra(VisitorInfoActivity.TAG, Common.VISIT);
                startActivity(intent);
                break;
            case R.id.btn_manage:
                startActivity(new Intent(getContext(), SearchVisitorActivity.class));
                break;
        }
    }
}
