/*
 * Renders Ranking entries as item_ranking rows showing rank, name, the tail of agentID, a count,
 * and a like count on a button. A caller registers an OnLikeClickListener through
 * setLikeClickListener, and each later bind routes the button's click back with that row's
 * position so the caller can act on the entry in getDatas().
 */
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

public class RankingAdapter extends ViewHolderAdapter<RankingAdapter.RankingViewHolder, Ranking> {

    private OnLikeClickListener likeClickListener;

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
        // A null entry leaves the row's views as they were.
        if (ranking != null) {
            holder.tvOrder.setText(ranking.rownum + "");
            holder.tvName.setText(ranking.userName);

            // Shows only the last four characters of agentID, so A0012345 becomes 2345; agentID
            // must be non-null with at least four characters or substring throws.
            holder.tvNum.setText(ranking.agentID.substring(ranking.agentID.length() - 4));

            holder.tvAccessAmount.setText(ranking.count + "");
            holder.btnLike.setText(ranking.likeCount + "");
            // The click handler is attached only when a listener is already set at bind time, so
            // setLikeClickListener has to come before rows are bound; the captured position is the
            // one this row was bound for.
            if (likeClickListener != null) {
                holder.btnLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeClickListener.onLikeClick(v, position);
                    }
                });
            }
        }

    }

    public void setLikeClickListener(OnLikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    public interface OnLikeClickListener {
        void onLikeClick(View view, int position);
    }

    public class RankingViewHolder extends ViewHolder {
        private final TextView tvOrder;
        private final TextView tvName;
        private final TextView tvNum;
        private final TextView tvAccessAmount;
        private final Button btnLike;

        public RankingViewHolder(View itemView) {
            super(itemView);
            tvOrder = itemView.findViewById(R.id.tv_order);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvAccessAmount = itemView.findViewById(R.id.tv_access_amount);
            btnLike = itemView.findViewById(R.id.tv_like);
        }
    }
}
