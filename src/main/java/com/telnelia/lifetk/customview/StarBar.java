/*
 * Shows visit progress toward five star levels as a compound layout. It holds a progress bar, five
 * star icons, a notice bubble with the visits still needed for the next level, and a label naming
 * the highest level reached. progress comes from the starProgress attribute or from setProgress.
 * setLocation rebuilds every part from that one value on each measure pass and each setProgress
 * call.
 */
package com.telnelia.lifetk.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnelia.lifetk.R;
import com.telnelia.lifetk.utils.ScreenUtils;

public class StarBar extends LinearLayout {

    private static final String TAG = "StarBar";
    /**
     * Number of visits counted so far; it is the single input all drawing derives from.
     */
    private int progress;// 进度

    private LinearLayout llLevelContainer;
    private ProgressBar progressBar;
    private TextView tvStarText1;
    private TextView tvPopNotice;
    private ImageView ivOneStar;
    private ImageView ivTwoStar;
    private ImageView ivThreeStar;
    private ImageView ivFourStar;
    private ImageView ivFiveStar;

    /**
     * Thresholds in ascending order: index i matches stageName[i] and the (i+1)-th star icon.
     * maxStage is the full scale of the bar, so the last threshold, 100, sits at 100/120 of the
     * width.
     */
    private int[] stage = {10, 30, 50, 80, 100};
    private int maxStage = 120;
    private String[] stageName = {"一星活动标兵", "二星活动标兵", "三星活动标兵", "四星活动标兵", "五星活动标兵",};

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public StarBar(Context context) {
        this(context, null);
    }


    public StarBar( Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {

        View view = LayoutInflater.from(context).inflate(R.layout.widget_star_layout, this, true);
        progressBar = view.findViewById(R.id.progress_bar);
        tvStarText1 = view.findViewById(R.id.tv_star_one_text);
        llLevelContainer = view.findViewById(R.id.ll_level_container);
        ivOneStar = view.findViewById(R.id.iv_one_star);
        ivTwoStar = view.findViewById(R.id.iv_two_star);
        ivThreeStar = view.findViewById(R.id.iv_three_star);
        ivFourStar = view.findViewById(R.id.iv_four_star);
        ivFiveStar = view.findViewById(R.id.iv_five_star);
        tvPopNotice = view.findViewById(R.id.tv_pop_notice);

        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        progress = tArray.getInteger(R.styleable.StarBar_starProgress, 0);
        tArray.recycle();

        tvStarText1.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Placement is redone after each measure because the margins below depend on measured
        // widths.
        setLocation();
    }

    private void setLocation() {

        // Scales progress to a percentage of maxStage with integer division, e.g. 60 visits gives
        // 60 * 100 / 120 = 50.
        progressBar.setProgress(progress * 100 / maxStage);

        // Every star is reset and the notice starts at the distance to the first star. Each check
        // below that passes lights one more star and overwrites the text, so the last passing
        // check wins. Example: at 35 the first two checks pass, two stars light and the text asks
        // for 50 - 35 = 15 more visits for three stars.
        int dValue = stage[0] - progress;
        tvPopNotice.setText("距离一星标兵还需" + dValue + "次拜访");
        tvPopNotice.setVisibility(VISIBLE);
        tvStarText1.setVisibility(INVISIBLE);
        ivOneStar.setImageResource(R.mipmap.star_normal);
        ivTwoStar.setImageResource(R.mipmap.star_normal);
        ivThreeStar.setImageResource(R.mipmap.star_normal);
        ivFourStar.setImageResource(R.mipmap.star_normal);
        ivFiveStar.setImageResource(R.mipmap.star_normal);

        if (progress >= stage[0]) {
            ivOneStar.setImageResource(R.mipmap.star_selected);
            dValue = stage[1] - progress;
            tvPopNotice.setText("距离二星标兵还需" + dValue + "次拜访");
        }

        if (progress >= stage[1]) {
            ivTwoStar.setImageResource(R.mipmap.star_selected);
            dValue = stage[2] - progress;
            tvPopNotice.setText("距离三星标兵还需" + dValue + "次拜访");
        }

        if (progress >= stage[2]) {
            ivThreeStar.setImageResource(R.mipmap.star_selected);
            dValue = stage[3] - progress;
            tvPopNotice.setText("距离四星标兵还需" + dValue + "次拜访");
        }

        if (progress >= stage[3]) {
            ivFourStar.setImageResource(R.mipmap.star_selected);
            dValue = stage[4] - progress;
            tvPopNotice.setText("距离五星标兵还需" + dValue + "次拜访");
        }

        // At 100 or more no further distance applies, and the notice is hidden below.
        if (progress >= stage[4]) {
            ivFiveStar.setImageResource(R.mipmap.star_selected);
        }

        //刚开始加载控件的时候，控件长度没获取到，所以控件的margin都是0
        int parentWidth = llLevelContainer.getMeasuredWidth();
        int centerLeft;
        if (progress < stage[stage.length - 1]) {
            LinearLayout.LayoutParams popLp = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 66), LinearLayout.LayoutParams.WRAP_CONTENT);
            // Centres the bubble over the progress point and clamps it at the left edge. Example:
            // width 600, progress 60 and bubble width 132 give 60 * 600 / 120 - 66 = 234.
            // Multiplying before dividing keeps integer precision.
            centerLeft = progress * parentWidth / maxStage - tvPopNotice.getMeasuredWidth() / 2;
            if (centerLeft < 0) {
                centerLeft = 0;
            }
            popLp.setMargins(centerLeft, 0, 0, 0);
            tvPopNotice.setLayoutParams(popLp);
        } else {
            tvPopNotice.setVisibility(INVISIBLE);
        }

        // Walks the thresholds from the highest down. The first one reached sets the label and
        // stops the loop, so only the top level earned is named. If none is reached, the label
        // stays invisible from the reset above.
        for (int i = stage.length - 1; i >= 0; i--) {
            if (progress < stage[i]) {
                continue;
            }
            tvStarText1.setVisibility(VISIBLE);
            tvStarText1.setText(stageName[i]);
            // Centres the label under its threshold mark, e.g. stage 30 at width 600 gives 150
            // minus half the label width.
            centerLeft = stage[i] * parentWidth / maxStage - tvStarText1.getMeasuredWidth() / 2;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (centerLeft < 0) {
                centerLeft = 0;
            }
            lp.setMargins(centerLeft, 0, 0, 0);
            tvStarText1.setLayoutParams(lp);
            break;
        }
    }

    /**
     * Stores the value as given, with no range check, and refreshes every part at once.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setLocation();
    }
}
