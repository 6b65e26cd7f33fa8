/*
 * Robolectric test of a stale session. The user signs in twice, and APP.user is then set back to
 * the first sign-in, so the app's calls carry the older token. Three places are checked with it.
 * The client list tab sends the user to login with a signed-in-elsewhere toast and finishes main.
 * Saving a client from the edit screen opens login. A like on the ranking screen brings up a
 * dialog whose confirm button signs out and clears APP.user.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.telnelia.lifetk.activity.LoginActivity;
import com.telnelia.lifetk.activity.RankingActivity;
import com.telnelia.lifetk.activity.VisitorInfoActivity;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.MineBean;
import com.telnelia.lifetk.bean.VisitorInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ElsewhereTest extends Screens {

    @Test
    public void callsWithTheTokenOfAnEarlierSignInBringLogin() throws Exception {
        String number = register("杨九");
        MineBean first = signIn(number, "123456");
        VisitorInfo client = service.saveClient("客户", newNumbers()[1], null, null, null, first.userNo).execute().body().data;
        // Made with the first token while it is still the latest one.
        service.startVisit(first.userNo, first.token, client.clientNo).execute();
        // This second sign-in issues a new token, as LoginTest also shows. Putting first back
        // makes the app send the old one.
        signIn(number, "123456");
        APP.user = first;

        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_info);
        next(main, LoginActivity.class);
        toast("您的帐号已经在另一台设备登录，请重新登录帐号");
        assertTrue(main.isFinishing());

        VisitorInfoActivity edit = start(VisitorInfoActivity.class, new Intent()
                .putExtra(VisitorInfoActivity.TAG, Common.MANAGE).putExtra(VisitorInfoActivity.CLIENT, client));
        type(edit, R.id.et_id_card, "110101199001011234");
        click(edit, R.id.btn_save);
        next(edit, LoginActivity.class);

        // A like is refused too; the dialog's button signs out.
        RankingActivity ranking = start(RankingActivity.class, new Intent().putExtra(RankingActivity.TAG, 0));
        GridView list = ranking.findViewById(R.id.gv_ranking);
        // The list has to load rows before one can be built and its like control pressed.
        waitFor(() -> list.getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_like).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        next(ranking, LoginActivity.class);
        assertNull(APP.user);
    }
}
