/*
 * Exercises the value-added service path of VisitorInfoActivity for saved clients. A client
 * without a started visit is refused. A client with a visit opens with name and mobile locked,
 * must have an ID card, and then reaches a QR code. Clients are found through
 * SearchVisitorActivity, whose refresh is then tried with the backend down. Finally the client tab
 * of MainActivity lists both clients, with the returning one's visit marker and address.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.telnelia.lifetk.activity.QRCodeActivity;
import com.telnelia.lifetk.activity.SearchVisitorActivity;
import com.telnelia.lifetk.activity.VisitorInfoActivity;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.VisitorInfo;

import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import org.junit.Test;

public class ServiceTest extends Screens {

    /** Finds the client by keyword in SearchVisitorActivity and opens it for value-added service. */
    private static VisitorInfoActivity open(String keyword) {
        SearchVisitorActivity search = start(SearchVisitorActivity.class);
        GridView list = search.findViewById(R.id.lv_info);
        // Waits for the list's first refresh to end before the keyword is typed.
        waitFor(() -> !((SwipeRefreshLayoutFinal) search.findViewById(R.id.refresh_info)).isRefreshing());
        type(search, R.id.et_keyword, keyword);
        click(search, R.id.tv_search);
        // The keyword must match exactly one client; both a name and a mobile serve as keywords
        // below.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The item click passes no view and id 0, so only position 0 matters.
        list.performItemClick(null, 0, 0);
        return next(search, VisitorInfoActivity.class);
    }

    @Test
    public void aReturningClientIsEditedAndVisitedAgain() throws Exception {
        signIn(register("陈三"), "123456");
        service.saveClient("新客户", "13600000001", null, null, null, APP.user.userNo).execute();
        VisitorInfo returning = service.saveClient("老客户", "13600000002", null, null, null, APP.user.userNo).execute().body().data;
        // Starting a visit for this client is what makes it eligible, as the two cases below show.
        service.startVisit(APP.user.userNo, APP.user.token, returning.clientNo).execute();

        VisitorInfoActivity first = open("新客户");
        // A valid ID card is entered, so the refusal comes from the missing visit and not from the
        // form.
        type(first, R.id.et_id_card, "11010119900101123X");
        click(first, R.id.btn_save);
        toast("该用户未达到增值服务条件");

        VisitorInfoActivity activity = open("13600000002");
        assertEquals("老客户", text(activity, R.id.et_name));
        assertFalse(activity.findViewById(R.id.et_name).isEnabled());
        assertFalse(activity.findViewById(R.id.et_mobile).isEnabled());
        click(activity, R.id.btn_save);
        toast("请输入身份证号");
        type(activity, R.id.et_id_card, "110101199001011234");
        type(activity, R.id.et_address, "人民路1号");
        click(activity, R.id.btn_save);
        // Decoding the QR code proves the service path reached the code screen, since the helper
        // fails when nothing decodes.
        VisitTest.qrCode(next(activity, QRCodeActivity.class));

        SearchVisitorActivity search = start(SearchVisitorActivity.class);
        SwipeRefreshLayoutFinal refresh = search.findViewById(R.id.refresh_info);
        waitFor(() -> !refresh.isRefreshing());
        refreshFailsAndEnds(refresh);

        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_info);
        // The tab's list view exists only once the fragment is shown, so the check tests for null
        // before counting.
        waitFor(() -> main.findViewById(R.id.lv_info) != null && ((GridView) main.findViewById(R.id.lv_info)).getCount() == 2);
        GridView clients = main.findViewById(R.id.lv_info);
        View row = clients.getAdapter().getView(0, null, clients);
        // The returning client comes first, with its visit marker shown and the address saved
        // through the form.
        assertEquals("客户姓名:老客户", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_visit2).getVisibility());
        assertEquals("人民路1号", ((android.widget.TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }
}
