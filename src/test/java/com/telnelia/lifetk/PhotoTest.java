/*
 * Drives the client photo path in VisitorInfoActivity by hand. It answers the camera intent by
 * writing a small PNG to the file the ImagePicker expects, builds ImageCropActivity from the crop
 * intent to get its result, and feeds each result back to the visitor screen. Once the image
 * replaces the placeholder, saving opens QRCodeActivity. The icon path of the saved client is then
 * fetched over HTTP and compared with the bytes the backend stored.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.telnelia.lifetk.activity.QRCodeActivity;
import com.telnelia.lifetk.activity.VisitorInfoActivity;
import com.telnelia.lifetk.bean.VisitorInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PhotoTest extends Screens {

    @Test
    public void thePhotoIsTakenCroppedUploadedShownAndSavedWithTheClient() throws Exception {
        signIn(register("郑一"), "123456");
        VisitorInfoActivity activity = start(VisitorInfoActivity.class, new Intent().putExtra(VisitorInfoActivity.TAG, Common.VISIT));
        ImageView camera = activity.findViewById(R.id.iv_camera);
        // Kept to detect the change: the wait below compares by identity, so any new drawable
        // counts.
        Drawable placeholder = camera.getDrawable();
        click(activity, R.id.iv_camera);

        // The camera writes its picture to the file the picker named.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File picture = ImagePicker.getInstance().getTakeImageFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 80 by 60 bitmap compressed as PNG at quality 100 gives the picker a real,
            // decodable image file.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Only create is run, and the assertion expects the cropper to have set result code 1004
        // by then.
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).create().get();
        assertEquals(1004, shadowOf(cropper).getResultCode());
        // The cropper's result code and result intent are handed back to the visitor screen as if
        // the cropper had finished.
        shadowOf(activity).receiveResult(crop.intent, 1004, shadowOf(cropper).getResultIntent());
        waitFor(() -> camera.getDrawable() != placeholder);
        // Clears the started-activity queue, so next later finds the QR screen and not leftovers
        // from the camera and crop steps.
        shadowOf(activity).clearNextStartedActivities();

        type(activity, R.id.et_name, "冯二");
        type(activity, R.id.et_mobile, "13712345678");
        click(activity, R.id.btn_save);
        VisitorInfo saved = next(activity, QRCodeActivity.class).getIntent().getParcelableExtra(Common.VISITOR_INFO);
        assertNotNull(saved.clientIcon);
        // The icon field is a path appended to Common.SERVER_HOST, so fetching it checks that the
        // upload is served.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(Common.SERVER_HOST + saved.clientIcon).build()).execute().body().bytes();
        assertArrayEquals(backend.file(saved.clientIcon), served);
        // Two empty arrays would also be equal, so the length must be non-zero as well.
        assertTrue(served.length > 0);
    }
}
