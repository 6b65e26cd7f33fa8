/*
 * Title bar view that inflates its own layout into itself. It takes the title from the titleName
 * attribute of the TitleBar styleable in XML, and setTitleName can change it later. The back
 * control has no click behaviour until setBackFinish ties it to an activity, which a click then
 * finishes.
 */
package com.telnelia.lifetk.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelia.lifetk.R;

/**
 * 页面顶部的标题栏：返回键和标题
 */
public class ActionBar extends LinearLayout {

    private TextView tvBack;
    private TextView tvTitle;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot as true makes this LinearLayout the parent of the inflated views,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_action_bar, this, true);
        tvBack = findViewById(R.id.tv_action_back);
        tvTitle = findViewById(R.id.tv_action_title);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        tvTitle.setText(typedArray.getString(R.styleable.TitleBar_titleName));
        // The TypedArray must be recycled once read, because the framework reuses these arrays.
        typedArray.recycle();
    }

    public void setBackFinish(final Activity activity) {
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitleName(String titleName) {
        tvTitle.setText(titleName);
    }
}
