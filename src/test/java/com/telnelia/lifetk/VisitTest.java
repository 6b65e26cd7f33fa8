/*
 * Tests the lottery visit. VisitorInfoActivity checks its form in order, then QRCodeActivity shows
 * a code whose text is a visit URL on the backend. Its regenerate button becomes available after
 * the countdown and gives a new code with the same path. The static qrCode helper reads the shown
 * bitmap with ZXing and is also used by ServiceTest. The second test shows that a visit start that
 * failed at first is retried when a new code is requested.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnelia.lifetk.activity.QRCodeActivity;
import com.telnelia.lifetk.activity.VisitorInfoActivity;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.VisitorInfo;
import com.telnelia.lifetk.customview.ActionBar;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

public class VisitTest extends Screens {

    /** The text of the QR code that the screen shows, once it shows one. */
    static String qrCode(QRCodeActivity activity) throws Exception {
        // Waits for the image, copies its pixels into an int array of width times height, and
        // decodes them as a QR code.
        ImageView view = activity.findViewById(R.id.iv_qr_code);
        waitFor(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // PURE_BARCODE tells the reader that the image holds only the code, so it does not search
        // for one inside a larger picture.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void lotteryVisitSavesTheClientAndShowsANewQRCodeAfterTheCountdown() throws Exception {
        signIn(register("吴九"), "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_visit);
        VisitorInfoActivity activity = next(main, VisitorInfoActivity.class);
        ActionBar bar = activity.findViewById(R.id.action_bar);
        // The visit entry gives the screen the lottery title.
        assertEquals("抽奖活动", ((android.widget.TextView) bar.findViewById(R.id.tv_action_title)).getText().toString());

        // The checks run in order: an empty name first, then a 10-digit mobile, then a 5-character
        // ID card.
        type(activity, R.id.et_mobile, "13812345678");
        click(activity, R.id.btn_save);
        toast("姓名和手机号不能为空");
        type(activity, R.id.et_name, "钱十");
        type(activity, R.id.et_mobile, "1381234567");
        click(activity, R.id.btn_save);
        toast("请输入正确的手机号");
        type(activity, R.id.et_mobile, "13812345678");
        type(activity, R.id.et_id_card, "12345");
        click(activity, R.id.btn_save);
        toast("请输入正确的身份证号");
        // None of the refused saves opened another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty ID card is accepted on this path.
        type(activity, R.id.et_id_card, "");
        click(activity, R.id.btn_save);
        QRCodeActivity qr = next(activity, QRCodeActivity.class);
        String url = qrCode(qr);
        // The url is passed as the message, so a failed prefix check shows what was decoded.
        assertTrue(url, url.startsWith(backend.address() + "/gstk/visit/V"));

        // Thirty seconds of looper time run out the countdown before the button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(qr.findViewById(R.id.btn_get_qrcode).isEnabled());
        assertEquals("重新生成二维码", text(qr, R.id.btn_get_qrcode));
        ((ImageView) qr.findViewById(R.id.iv_qr_code)).setImageDrawable(null);
        click(qr, R.id.btn_get_qrcode);
        String again = qrCode(qr);
        assertNotEquals(url, again);
        // The text before the query string matches while the full text differs, so only the query
        // changes between codes.
        assertEquals(url.substring(0, url.indexOf('?')), again.substring(0, again.indexOf('?')));
    }

    @Test
    public void aNewQRCodeStartsTheVisitWhenTheFirstStartFailed() throws Exception {
        signIn(register("孙八"), "123456");
        // The client is saved while the backend is running, so only the visit start fails.
        VisitorInfo client = service.saveClient("客户", newNumbers()[1], null, null, null, APP.user.userNo).execute().body().data;
        backend.stop();
        QRCodeActivity qr;
        try {
            // Opening the code screen with the backend down shows the network toast.
            qr = start(QRCodeActivity.class, new Intent().putExtra(Common.VISITOR_INFO, client));
            toast("请检查网络");
        } finally {
            backend.restart();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After the countdown the button asks for a new code, which now succeeds and shows a visit
        // URL.
        click(qr, R.id.btn_get_qrcode);
        assertTrue(qrCode(qr).startsWith(backend.address() + "/gstk/visit/V"));
    }
}
