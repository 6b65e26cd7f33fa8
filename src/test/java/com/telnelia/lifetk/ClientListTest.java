/*
 * Robolectric tests for the client list tab and its row adapter. The first test seeds twelve
 * clients for a new user, one of them with an ID number, an address and a started visit. It then
 * checks four things: a first page of ten shows that client on top with a masked ID and a prize
 * line, scrolling loads the rest, a search narrows the list to four, and a refresh with the
 * keyword cleared plus further loading brings back all twelve. The second test checks that a
 * recycled row for a client without an icon never shows the avatar still loading for the earlier
 * client.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.lifetk.adapter.MainInfoAdapter;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.VisitorInfo;

import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ClientListTest extends Screens {

    /**
     * Builds a fresh row for position instead of reading an on-screen child, so rows that are off
     * screen can be checked too.
     */
    private static String row(GridView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theClientListPagesSearchesAndRefreshes() throws Exception {
        signIn(register("褚四"), "123456");
        for (int i = 1; i <= 11; i++) {
            service.saveClient("客户" + i, newNumbers()[1], null, null, null, APP.user.userNo).execute();
        }
        // Saved last and the only client visited. The assertions below expect it at the top with a
        // visit count of 1.
        VisitorInfo visited = service.saveClient("客户12", newNumbers()[1], null, "110101199001011234", "中山路2号", APP.user.userNo).execute().body().data;
        service.startVisit(APP.user.userNo, APP.user.token, visited.clientNo).execute();

        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_info);
        waitFor(() -> main.findViewById(R.id.lv_info) != null && ((GridView) main.findViewById(R.id.lv_info)).getCount() == 10);
        GridView list = main.findViewById(R.id.lv_info);
        assertEquals("客户姓名:客户12", row(list, 0, R.id.tv_name));
        // Only the first four and last four of the 18 ID characters remain; the ten between become
        // asterisks.
        assertEquals("1101**********1234", row(list, 0, R.id.tv_id_card));
        assertEquals("1", row(list, 0, R.id.tv_visit_num));
        assertTrue(row(list, 0, R.id.tv_prize).matches("得奖项目：\\S+"));

        // Keeps loading more until 12 rows exist, at which point the first client saved is last.
        scrollUntil(list, 12);
        assertEquals("客户姓名:客户1", row(list, 11, R.id.tv_name));

        type(main, R.id.et_keyword, "客户1");
        click(main, R.id.tv_search);
        // Four names contain 客户1: 客户1, 客户10, 客户11 and 客户12.
        waitFor(() -> list.getCount() == 4);

        type(main, R.id.et_keyword, "");
        ((SwipeRefreshLayoutFinal) main.findViewById(R.id.refresh_info)).autoRefresh();
        waitFor(() -> list.getCount() == 10);
        assertEquals("客户姓名:客户12", row(list, 0, R.id.tv_name));
        // Load more goes on with the cleared search, so every client comes.
        scrollUntil(list, 12);
        assertEquals("客户姓名:客户1", row(list, 11, R.id.tv_name));
        refreshFailsAndEnds(main.findViewById(R.id.refresh_info));
    }

    @Test
    public void aRowReusedForAClientWithNoIconDropsTheAvatarStillLoading() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        VisitorInfo pictured = new VisitorInfo();
        // Uploads a 40 by 40 PNG to get a real icon value for the first client; the second client
        // has none.
        pictured.clientIcon = service.updateIcon(RequestBody.create(MediaType.parse("multipart/form-data"), "upFile"),
                MultipartBody.Part.createFormData("upFile", "icon.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))).execute().body().data;
        GridView parent = new GridView(RuntimeEnvironment.getApplication());
        MainInfoAdapter adapter = new MainInfoAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(pictured, new VisitorInfo()));
        // The row built for the pictured client is reused for the client without an icon before
        // its avatar can arrive, which is the case under test.
        View reused = adapter.getView(0, null, parent);
        adapter.getView(1, reused, parent);
        // A separate row for the pictured client shows when the image has loaded; by then the
        // reused row must not have received it.
        ImageView loaded = adapter.getView(0, null, parent).findViewById(R.id.iv_icon);
        waitFor(() -> loaded.getDrawable() instanceof RoundedBitmapDrawable);
        assertFalse(((ImageView) reused.findViewById(R.id.iv_icon)).getDrawable() instanceof RoundedBitmapDrawable);
    }
}
