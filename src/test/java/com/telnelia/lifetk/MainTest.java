/*
 * Robolectric tests of the main screen, run against the backend that Screens starts before each
 * test. Agents are registered and signed in straight through the service, then MainActivity is
 * started and its tabs and buttons are clicked. The tests check which fragment fills the
 * container, which activity is launched next, and how back presses and a posted logout event end
 * the activity. The last test runs with no one signed in, because Screens clears APP.user before
 * every test.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telnelia.lifetk.activity.LoginActivity;
import com.telnelia.lifetk.activity.SearchVisitorActivity;
import com.telnelia.lifetk.activity.VisitorInfoActivity;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.fragment.InfoFragment;
import com.telnelia.lifetk.fragment.MineFragment;
import com.telnelia.lifetk.fragment.RankingFragment;
import com.telnelia.lifetk.fragment.VisitorFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends Screens {

    /**
     * Looks up the fragment that currently occupies the main container, so the tests can tell the
     * active tab by its class.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_main);
    }

    @Test
    public void theVisitorTabOpensBothEntriesAndBackAsksToQuit() throws Exception {
        // Sign-in goes straight through the service, so APP.user already holds the agent and token
        // when MainActivity is set up.
        signIn(register("孙七"), "123456");
        MainActivity activity = start(MainActivity.class);
        // The visitor tab is the one shown right after setup, with no click.
        assertTrue(shown(activity) instanceof VisitorFragment);
        activity.findViewById(R.id.btn_visit).performClick();
        // getNextStartedActivity consumes the intent, so the check after the manage click sees
        // only the intent that button started.
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitorInfoActivity.class.getName(), visit.getComponent().getClassName());
        // The extra marks the visit entry, and PhotoTest passes the same value to open
        // VisitorInfoActivity directly.
        assertEquals(Common.VISIT, visit.getStringExtra(VisitorInfoActivity.TAG));
        activity.findViewById(R.id.btn_manage).performClick();
        assertEquals(SearchVisitorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish at once: it shows a dialog, and its negative button leaves the
        // activity running.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        assertFalse(activity.isFinishing());
        // A second back press shows a new dialog, and only its positive button finishes the
        // activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragmentWithTheAgentsDataAndLogoutCloses() throws Exception {
        String number = register("周八");
        signIn(number, "123456");
        MainActivity activity = start(MainActivity.class);
        // The tab switch may land only after looper work, so the test waits instead of asserting
        // at once.
        click(activity, R.id.rb_info);
        waitFor(() -> shown(activity) instanceof InfoFragment);
        click(activity, R.id.rb_ranking);
        // The ranking tab shows the signed-in agent's work number after a label, so the wait
        // covers both the fragment and its loaded text.
        waitFor(() -> shown(activity) instanceof RankingFragment && text(activity, R.id.tv_number).equals("工号：" + number));
        click(activity, R.id.rb_more);
        // The account tab shows the registered name without a prefix.
        waitFor(() -> shown(activity) instanceof MineFragment && text(activity, R.id.tv_name).equals("周八"));
        click(activity, R.id.rb_visitor);
        waitFor(() -> shown(activity) instanceof VisitorFragment);

        // Posting the logout constant on the default EventBus is enough, since the checks right
        // after it expect APP.user cleared and the activity finishing without running the looper.
        EventBus.getDefault().post(Common.LOGOUT);
        assertNull(APP.user);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theClientAndAccountTabsSendToSignInWhenNoOneIsSignedIn() {
        // APP.user is null here because Screens resets it before every test.
        MainActivity activity = start(MainActivity.class);
        click(activity, R.id.rb_info);
        // The client tab starts LoginActivity instead of its fragment, and next consumes that
        // intent, so the account tab must start a fresh one.
        next(activity, LoginActivity.class);
        click(activity, R.id.rb_more);
        next(activity, LoginActivity.class);
    }
}
