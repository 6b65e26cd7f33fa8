/*
 * Binds VisitorInfo records from the list given to the base ViewHolderAdapter into rows inflated
 * from item_info_main. onCreateViewHolder inflates a row and caches its child views in
 * InfoViewHolder. onBindViewHolder then fills those cached views from the record at the position.
 * Because rows are reused, each branch writes its view, including empty text and the default icon,
 * so no value from an earlier record stays. The avatar loads asynchronously through Glide and is
 * drawn as a circle once the bitmap arrives.
 */
package com.telnelia.lifetk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.toolsfinal.adapter.ViewHolderAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.bean.VisitorInfo;

import java.util.List;

public class MainInfoAdapter extends ViewHolderAdapter<MainInfoAdapter.InfoViewHolder, VisitorInfo> {
    public MainInfoAdapter(Context context, List<VisitorInfo> datas) {
        super(context, datas);
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params to the row
        // while leaving attachment to the list.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_info_main, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InfoViewHolder holder, int position) {
        VisitorInfo visitorInfo = getDatas().get(position);
        holder.tvName.setText("客户姓名:" + visitorInfo.clientName);
        holder.tvPhone.setText(visitorInfo.clientMobile);
        if (!TextUtils.isEmpty(visitorInfo.clientID)) {
            // Keeps the first and last four characters around ten asterisks, so ABCDEFGHIJKLMNOPQR
            // shows as ABCD**********OPQR, and the result is 18 characters whatever the input
            // length. Fewer than four characters makes substring throw, and four to seven
            // characters repeat some characters on both sides.
            String id = visitorInfo.clientID.substring(0, 4) + "**********" + visitorInfo.clientID.substring(visitorInfo.clientID.length() - 4);
            holder.tvIdCard.setText(id);
        } else {
            holder.tvIdCard.setText("");
        }

        if (!TextUtils.isEmpty(visitorInfo.clientAddr)) {
            holder.tvAddress.setText(visitorInfo.clientAddr);
        } else {
            holder.tvAddress.setText("");
        }

        // clientIcon is a path appended to the server base. When it is empty, the default icon
        // is used instead.
        if (!TextUtils.isEmpty(visitorInfo.clientIcon)) {
            Glide.with(getContext())
                    .load(Common.SERVER_HOST + visitorInfo.clientIcon)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.ivIcon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the loaded bitmap in a drawable clipped to a circle, in place
                            // of the plain bitmap the parent target would set.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.ivIcon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            // Also replaces any avatar left over in a recycled row, and cancels one still loading.
            Glide.clear(holder.ivIcon);
            holder.ivIcon.setImageResource(R.mipmap.icon_default);
        }

        // Two or more visits show the badge with a fixed 2 plus the service marker, so vCount 3
        // still shows 2 here while tvVisitNum shows 3. INVISIBLE keeps the row the same size in
        // both cases.
        if (visitorInfo.vCount >= 2) {
            holder.tvVisit2.setVisibility(View.VISIBLE);
            holder.tvVisit2.setText("2");
            holder.tvHaveService.setVisibility(View.VISIBLE);
        } else {
            holder.tvVisit2.setVisibility(View.INVISIBLE);
            holder.tvHaveService.setVisibility(View.INVISIBLE);
        }

        // Concatenating with an empty string makes the count text; passing the int alone would
        // call the setText overload that treats it as a string resource id.
        holder.tvVisitNum.setText(visitorInfo.vCount + "");

        holder.tvPrize.setText("得奖项目：" + visitorInfo.giftName);
    }

    /**
     * Looks up each child view once per inflated row, so binding needs no findViewById calls.
     */
    public class InfoViewHolder extends ViewHolder {
        private final TextView tvName;
        private final TextView tvPhone;
        private final TextView tvIdCard;
        private final TextView tvAddress;
        private final ImageView ivIcon;
        private final TextView tvVisit2;
        private final TextView tvVisitNum;
        private final TextView tvHaveService;
        private final TextView tvPrize;


        public InfoViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvIdCard = itemView.findViewById(R.id.tv_id_card);
            tvAddress = itemView.findViewById(R.id.tv_address);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvVisit2 = itemView.findViewById(R.id.tv_visit2);
            tvVisitNum = itemView.findViewById(R.id.tv_visit_num);
            tvHaveService = itemView.findViewById(R.id.tv_have_service);
            tvPrize = itemView.findViewById(R.id.tv_prize);
        }
    }
}
