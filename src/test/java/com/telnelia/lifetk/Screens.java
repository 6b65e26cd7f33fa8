package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.MineBean;
import com.telnelia.lifetk.service.Service;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;
import cn.finalteam.toolsfinal.coder.MD5Coder;

/**
 * Shared steps of the screen tests: the stand-in backend, agents, typing, clicking and waiting
 * on the main looper for the answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    private static int serial;
    protected Backend backend;
    protected Service service;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
        service = APP.getRetrofit().create(Service.class);
        APP.user = null;
    }

    /** Runs the main looper until the condition holds, letting the network answer meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        boolean held = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !held; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            held = condition.getAsBoolean();
        }
        assertTrue(held);
    }

    /** Scrolls the list to its last row until it holds count rows, letting it load more meanwhile. */
    protected static void scrollUntil(GridView list, int count) {
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getCount() == count;
        });
    }

    /** Pulls the list down while the server can't be reached: the refresh ends with a message. */
    protected void refreshFailsAndEnds(SwipeRefreshLayoutFinal refresh) throws IOException {
        backend.stop();
        try {
            refresh.autoRefresh();
            toast("请检查网络");
            assertFalse(refresh.isRefreshing());
        } finally {
            backend.restart();
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Waits for the activity that from starts, checks its kind and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return start(type, intent[0]);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text. */
    protected static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new unique 14-character work number and 11-digit mobile. */
    protected static String[] newNumbers() {
        serial++;
        return new String[]{String.format("GS%012d", serial), String.format("139%08d", serial)};
    }

    /** Registers an agent with password "123456" through the stand-in and returns its number. */
    protected String register(String name) throws IOException {
        String[] agent = newNumbers();
        assertEquals("0", service.regist(name, agent[0], MD5Coder.getMD5Code("123456"), agent[1]).execute().body().resultCode);
        return agent[0];
    }

    /** Signs in as LoginActivity does, keeping the user and token in APP.user. */
    protected MineBean signIn(String number, String password) throws IOException {
        JsonResponse<MineBean> response = service.login(MD5Coder.getMD5Code(password), number).execute().body();
        assertEquals("0", response.resultCode);
        APP.user = response.data;
        APP.user.token = response.ext;
        assertNotNull(APP.user.token);
        return APP.user;
    }
}
