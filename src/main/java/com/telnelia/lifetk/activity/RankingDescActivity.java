/*
 * Shows a ranking explanation that arrives as an HTML string under the TAG extra, rendered with
 * Html.fromHtml into one TextView below an action bar whose back button closes the screen; if
 * reading or rendering the text throws, the screen closes.
 */
package com.telnelia.lifetk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.telnelia.lifetk.R;
import com.telnelia.lifetk.customview.ActionBar;

/**
 * 排名说明页面
 */
public class RankingDescActivity extends AppCompatActivity {
    public static final String TAG = "RankingDescActivity";
    private ActionBar actionBar;
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_desc);
        actionBar = findViewById(R.id.action_bar);
        actionBar.setBackFinish(this);
        text = findViewById(R.id.text);
        try{
            String rankDesc = getIntent().getStringExtra(TAG);
            text.setText(Html.fromHtml(rankDesc));
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }

    }
}
