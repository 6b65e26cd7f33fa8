/*
 * Hosts the four main tabs in one container, switching fragments from a bottom radio group, and
 * closes itself on logout. Each fragment is created on its first selection and kept in a field, so
 * later switches put the same instance back into the container. The activity registers on the
 * default EventBus in onCreate and unregisters in onDestroy; while registered, any posted String
 * reaches logout, and only the LOGOUT value clears the user and finishes. Back press asks for
 * confirmation instead of leaving at once.
 */
package com.telnelia.lifetk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.customview.CustomDialog;
import com.telnelia.lifetk.fragment.InfoFragment;
import com.telnelia.lifetk.fragment.MineFragment;
import com.telnelia.lifetk.fragment.RankingFragment;
import com.telnelia.lifetk.fragment.VisitorFragment;
import com.telnelia.lifetk.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {

    private RadioGroup rgBottomBar;
    private MineFragment mineFragment;
    private VisitorFragment visitorFragment;
    private RankingFragment rankingFragment;
    private InfoFragment infoFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate; without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        rgBottomBar = findViewById(R.id.rg_bottom_bar);
        rgBottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case creates its fragment only while the field is still null, then replaces
                // whatever the container holds; an id not listed changes nothing.
                switch (checkedId) {
                    case R.id.rb_visitor:
                        if (visitorFragment == null) {
                            visitorFragment = new VisitorFragment();
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_main, visitorFragment).commit();
                        break;
                    case R.id.rb_info:
                        if (infoFragment == null) {
                            infoFragment = new InfoFragment();
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_main, infoFragment).commit();
                        break;
                    case R.id.rb_ranking:
                        if (rankingFragment == null) {
                            rankingFragment = new RankingFragment();
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_main, rankingFragment).commit();
                        break;
                    case R.id.rb_more:
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_main, mineFragment).commit();
                        break;
                }
            }
        });
        // Shows the visitor tab at start, since the listener set above only reacts to later check
        // changes.
        if (visitorFragment == null) {
            visitorFragment = new VisitorFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_main, visitorFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The negative button "否" only closes the dialog; the positive "是" closes it and finishes
        // the activity.
        CustomDialog dialog = DialogUtils.showConfirmDialog(this, "提示", "是否退出程序？", "否", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Subscribe
    public void logout(String logout) {
        // Other String events are ignored; ChangePwdActivity posts LOGOUT after a successful
        // change, so the stored user is cleared here.
        if (logout.equals(Common.LOGOUT)) {
            APP.user = null;
            finish();
        }
    }

}
