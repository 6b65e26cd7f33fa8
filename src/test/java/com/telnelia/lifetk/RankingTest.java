/*
 * Checks the ranking tab and the ranking lists against visits created through the service: one
 * agent has three visits today and the signed-in agent has one. The test verifies the star notice
 * and agent labels in the tab, the rules page, and today's list with its leader and likes. It then
 * registers more agents so the cumulative list spans pages, scrolls until every agent has loaded,
 * and ends with a refresh while the backend is stopped.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telnelia.lifetk.activity.RankingActivity;
import com.telnelia.lifetk.activity.RankingDescActivity;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.VisitorInfo;
import com.telnelia.lifetk.customview.ActionBar;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

public class RankingTest extends Screens {

    /**
     * Builds a fresh row view from the adapter rather than finding a laid-out child, so it works
     * for any position and shows the adapter's current data.
     */
    private static View row(GridView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(RankingActivity activity) {
        return ((TextView) ((ActionBar) activity.findViewById(R.id.action_bar)).findViewById(R.id.tv_action_title)).getText().toString();
    }

    @Test
    public void rankingsShowTheAgentAndLikesReloadTheList() throws Exception {
        // The leader visits three times today, the agent once.
        String leader = register("卫五");
        // Each agent is signed in in turn, so the second agent stays signed in for the rest of the
        // test.
        for (String number : new String[]{leader, register("蒋六")}) {
            signIn(number, "123456");
            VisitorInfo client = service.saveClient("客户", newNumbers()[1], null, null, null, APP.user.userNo).execute().body().data;
            // The leader's loop counts down from 3 and the other agent's from 1, giving three
            // visits and one.
            for (int i = number.equals(leader) ? 3 : 1; i > 0; i--) {
                service.startVisit(APP.user.userNo, APP.user.token, client.clientNo).execute();
            }
        }
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_ranking);
        waitFor(() -> main.findViewById(R.id.tv_name) != null && text(main, R.id.tv_name).equals("姓名：蒋六"));
        assertEquals("工号：" + APP.user.agentID, text(main, R.id.tv_number));
        // With one visit the notice asks for 9 more; RulesTest shows 9 visits needing 1, so the
        // first star comes at 10 visits.
        assertEquals("距离一星标兵还需9次拜访", text(main, R.id.tv_pop_notice));

        click(main, R.id.tv_ranking_desc);
        RankingDescActivity desc = next(main, RankingDescActivity.class);
        // Both sides have their HTML stripped the same way, so markup in the backend's rules does
        // not affect the comparison.
        assertEquals(android.text.Html.fromHtml(backend.rankRules).toString(), text(desc, R.id.text));

        click(main, R.id.btn_ranking_today);
        RankingActivity today = next(main, RankingActivity.class);
        GridView list = today.findViewById(R.id.gv_ranking);
        waitFor(() -> list.getCount() > 0);
        assertEquals("今日排名", title(today));
        assertEquals("日期：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(today, R.id.tv_date));
        assertTrue(text(today, R.id.tv_desc).startsWith("活动人力：城东区活动人力"));
        // The work number has 14 characters, so substring(10) keeps its last four digits.
        assertEquals(APP.user.agentID.substring(10), text(today, R.id.tv_num));
        assertEquals("1", text(today, R.id.tv_access_amount));
        // Row 0 is the leader with three visits, ahead of the agent's one.
        assertEquals("卫五", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3", ((TextView) row(list, 0).findViewById(R.id.tv_access_amount)).getText().toString());

        row(list, 0).findViewById(R.id.tv_like).performClick();
        toast("点赞成功");
        // The like count shows only after the list reloads, so the test waits on a freshly built
        // row.
        waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.tv_like)).getText().toString().equals("1"));
        row(list, 0).findViewById(R.id.tv_like).performClick();
        // A second like for the same agent on the same day is refused.
        toast("今天已经为TA点过赞了");

        // Twenty-three more agents bring the total to at least 25.
        for (int i = 0; i < 23; i++) {
            register("韩七");
        }
        click(main, R.id.btn_cumulative_ranking);
        // peek reads the intent without consuming it, so next can still take it.
        Intent cumulative = shadowOf(main).peekNextStartedActivity();
        RankingActivity total = next(main, RankingActivity.class);
        // This test checks only that tag value 0 opens the cumulative list.
        assertEquals(0, cumulative.getIntExtra(RankingActivity.TAG, -1));
        assertEquals("累积排名", title(total));
        waitFor(() -> text(total, R.id.tv_date).contains("至"));
        // Over two pages of agents: scrolling loads every one of them.
        GridView all = total.findViewById(R.id.gv_ranking);
        // Strips every non-digit from the description to read the agent total; for example, a
        // description holding 27 gives 27.
        int amount = Integer.parseInt(text(total, R.id.tv_desc).replaceAll("\\D", ""));
        assertTrue(amount >= 25);
        scrollUntil(all, amount);
        // The last row's order label equals the total, so the final rank matches the number of
        // rows loaded.
        assertEquals(amount + "", ((TextView) row(all, amount - 1).findViewById(R.id.tv_order)).getText().toString());
        refreshFailsAndEnds(total.findViewById(R.id.refresh_ranking));
    }
}
