/*
 * Builds a QR code for a visit to the client passed in the launching intent. The requests are
 * chained: startVisit obtains a visit number, getMatrixCodeUrl exchanges it for a string, and
 * getMatrixCode renders that string as a 300 dp bitmap. Each request sends APP.user's userNo and
 * token, so a logged-in user is required. A 30-second countdown keeps the regenerate button
 * disabled and shows the seconds left on it. Once a visit number is known, regenerating skips
 * startVisit and only fetches a new QR string.
 */
package com.telnelia.lifetk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.StartVisitInfo;
import com.telnelia.lifetk.bean.VisitorInfo;
import com.telnelia.lifetk.service.Service;
import com.telnelia.lifetk.utils.BitmapUtil;
import com.telnelia.lifetk.utils.DialogUtils;
import com.telnelia.lifetk.utils.ScreenUtils;
import com.telnelia.lifetk.utils.TimeDownTool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener, TimeDownTool.OnTimeDownListener {

    private ImageView ivQRCode;
    private ImageView ivBack;
    protected int mScreenWidth;
    private ImageView qrBg;
    private Button btnGetQRCode;
    private TimeDownTool timer;
    private SweetAlertDialog progressDialog;
    private Service service;
    /**
     * Read from the intent extra; its clientNo identifies the client whose visit is started.
     */
    private VisitorInfo visitorInfo;
    /**
     * Stays null until the first successful startVisit; the regenerate button uses this to choose
     * which request to run.
     */
    private String visitNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initView();
        initData();
    }

    private void initData() {
        try {
            Intent intent = getIntent();
            visitorInfo = intent.getParcelableExtra(Common.VISITOR_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        service = APP.getRetrofit().create(Service.class);
        // The progress dialog stays up across the whole request chain; the final bitmap or any
        // failure branch dismisses it.
        progressDialog = DialogUtils.showProgressDialog(this, "生成二维码中");

        // Counts down 30000 ms in 1000 ms steps, driving onTick and onFinish below.
        timer = new TimeDownTool(30000, 1000);
        timer.setOnTimeDownListener(this);
        timer.start();

        //开始到访
        startVisit();

    }

    private void startVisit() {
        Call<JsonResponse<StartVisitInfo>> call = service.startVisit(APP.user.userNo, APP.user.token, visitorInfo.clientNo);
        call.enqueue(new Callback<JsonResponse<StartVisitInfo>>() {
            @Override
            public void onResponse(Call<JsonResponse<StartVisitInfo>> call, Response<JsonResponse<StartVisitInfo>> response) {
                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                    // Kept in a field so later regenerations reuse the same visit instead of
                    // starting a new one.
                    visitNo = response.body().data.visitNo;
                    getMatrixCodeUrl(visitNo);
                } else {
                    Toast.makeText(QRCodeActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<StartVisitInfo>> call, Throwable t) {
                Toast.makeText(QRCodeActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    private void getMatrixCodeUrl(final String visitNo) {
        Call<JsonResponse<String>> call = service.getQRCodeUrl(APP.user.userNo, APP.user.token, visitNo);
        call.enqueue(new Callback<JsonResponse<String>>() {
            @Override
            public void onResponse(Call<JsonResponse<String>> call, Response<JsonResponse<String>> response) {
                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                    // The returned data string is the exact content encoded into the QR image.
                    getMatrixCode(response.body().data);
                } else {
                    Toast.makeText(QRCodeActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<String>> call, Throwable t) {
                Toast.makeText(QRCodeActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    private void initView() {
        ivQRCode = findViewById(R.id.iv_qr_code);
        ivBack = findViewById(R.id.iv_back);
        btnGetQRCode = findViewById(R.id.btn_get_qrcode);
        ivBack.setOnClickListener(this);
        btnGetQRCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_qrcode:
                // Pressing the button starts a fresh 30-second countdown, which disables the
                // button again right away.
                timer = new TimeDownTool(30000, 1000);
                timer.setOnTimeDownListener(this);
                timer.start();
                if (visitNo == null) {
                    startVisit();
                } else {
                    getMatrixCodeUrl(visitNo);
                }
                break;
        }
    }

    private void getMatrixCode(String uri) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            Log.v("tag", uri);
            // The 300 dp size is converted to pixels with ScreenUtils.dip2px before BitmapUtil
            // encodes the string.
            Bitmap bitmap = BitmapUtil.createQRCode(uri, ScreenUtils.dip2px(this, 300));
            if(bitmap != null){
                ivQRCode.setImageBitmap(bitmap);
                progressDialog.dismiss();
            }

        } catch (WriterException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * 将二维码矩阵转换成图片
     */
    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                rawData[i + (j * w)] = color;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 根据指定的文本内容生成二维码图像
     */
    private Bitmap generateQRCode(String content) {
        Bitmap bitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500);
            bitmap = bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * bitmap to byte[]。
     */
    public byte[] bitmap2Bytes(final Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the button after the activity is
        // destroyed; initData always assigns timer before this point.
        timer.cancel();
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the button is re-enabled and labelled for regenerating the
        // code.
        btnGetQRCode.setEnabled(true);
        btnGetQRCode.setText("重新生成二维码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btnGetQRCode.setEnabled(false);
        // Integer division drops the fraction; for example, 29500 ms left shows as "29s".
        btnGetQRCode.setText(millisUntilFinished / 1000 + "s");
    }
}
