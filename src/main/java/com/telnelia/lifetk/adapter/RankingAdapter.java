package com.telnelia.lifetk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.finalteam.toolsfinal.adapter.ViewHolderAdapter;

import com.telnelia.lifetk.R;
import com.telnelia.lifetk.bean.Ranking;

import java.util.List;

/**
 * Binds Ranking rows into item_ranking and forwards taps on the like button to an optional
 * listener.
 */
public class RankingAdapter extends ViewHolderAdapter<RankingAdapter.RankingViewHolder, Ranking> {

    private OnLikeClickListener onClickListener;

    public RankingAdapter(Context context, List<Ranking> datas) {
        super(context, datas);
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_ranking, parent, false);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, final int position) {
        final Ranking ranking = getDatas().get(position);
        if (ranking != null) {
            // Ints are appended to "" so that setText gets text, not a resource ID.
            holder.tvOrder.setText(ranking.rownum + "");
            holder.tvName.setText(ranking.userName);

            // Shows only the last four characters of agentID. agentID must be non-null and at
            // least four characters long.
            holder.tvNum.setText(ranking.agentID.substring(ranking.agentID.length() - 4));

            holder.tvAccessAmount.setText(ranking.count + "");
            holder.tvLike.setText(ranking.likeCount + "");
            // The listener field is read when the tap happens, so replacing it also affects rows
            // already bound. Rows bound while it was null get no click handler.
            if (onClickListener != null) {
                holder.tvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured when the row was bound.
                        onClickListener.onLikeClick(v, position);
                    }
                });
            }
        }

    }

    /**
     * Set this before the list is shown so every bound row gets a click handler.
     */
    public void setLikeClickListener(OnLikeClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnLikeClickListener {
        void onLikeClick(View view, int position);
    }

    public class RankingViewHolder extends ViewHolder {
        private final TextView tvOrder;
        private final TextView tvName;
        private final TextView tvNum;
        private final TextView tvAccessAmount;
        /**
         * This is a Button despite the tv prefix.
         */
        private final Button tvLike;

        public RankingViewHolder(View itemView) {
            super(itemView);
            tvOrder = itemView.findViewById(R.id.tv_order);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvAccessAmount = itemView.findViewById(R.id.tv_access_amount);
            tvLike = itemView.findViewById(R.id.tv_like);
        }
    }
}
