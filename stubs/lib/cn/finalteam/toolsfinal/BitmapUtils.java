// Stand-in for cn.finalteam.toolsfinal.BitmapUtils (toolsfinal, served by no registry here): the members the app calls.
package cn.finalteam.toolsfinal;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * The bitmap encoded as PNG.
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
