/*
 * Binds VisitorInfo records into item_search_info rows, a text-only variant of the main visitor
 * row with no address, avatar or second-visit badge. onCreateViewHolder inflates the row and
 * InfoViewHolder caches its views. onBindViewHolder writes each cached view from the record at the
 * position and clears the ID text when it is empty, so reused rows carry nothing over.
 */
package com.telnelia.lifetk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.finalteam.toolsfinal.adapter.ViewHolderAdapter;

import com.telnelia.lifetk.R;
import com.telnelia.lifetk.bean.VisitorInfo;

import java.util.List;

public class SearchInfoAdapter extends ViewHolderAdapter<SearchInfoAdapter.InfoViewHolder, VisitorInfo> {
    public SearchInfoAdapter(Context context, List<VisitorInfo> datas) {
        super(context, datas);
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_info, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        VisitorInfo visitorInfo = getDatas().get(position);
        holder.tvName.setText("客户姓名：" + visitorInfo.clientName);
        holder.tvPhone.setText(visitorInfo.clientMobile);

        if (!TextUtils.isEmpty(visitorInfo.clientID)) {
            // Masked like the main list: first four and last four characters around ten asterisks,
            // so ABCDEFGHIJKLMNOPQR shows ABCD**********OPQR; fewer than four characters makes
            // substring throw.
            String idcard = visitorInfo.clientID.substring(0, 4) + "**********"+ visitorInfo.clientID.substring(visitorInfo.clientID.length() - 4);
            holder.tvIdcard.setText(idcard);
        } else {
            holder.tvIdcard.setText("");
        }

        // The service marker appears only from the second visit on; INVISIBLE keeps its space so
        // rows stay aligned.
        if (visitorInfo.vCount >= 2) {
            holder.tvHaveService.setVisibility(View.VISIBLE);
        } else {
            holder.tvHaveService.setVisibility(View.INVISIBLE);
        }

        // Concatenation avoids setText(int), which would look the count up as a resource id.
        holder.tvVisitNum.setText(visitorInfo.vCount+"");

        holder.tvPrize.setText("得奖项目："+visitorInfo.giftName);
    }

    public class InfoViewHolder extends ViewHolder {

        private TextView tvName;
        private TextView tvIdcard;
        private TextView tvPhone;
        private TextView tvVisitNum;
        private TextView tvHaveService;
        private TextView tvPrize;


        public InfoViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvIdcard = itemView.findViewById(R.id.tv_idcard);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvVisitNum = itemView.findViewById(R.id.tv_visit_num);
            tvHaveService = itemView.findViewById(R.id.tv_have_service);
            tvPrize = itemView.findViewById(R.id.tv_prize);
        }
    }


}
