/*
 * Collects a visitor's name, mobile, ID number, address and photo, and submits them to the server
 * in one of two modes chosen by the TAG string extra. In the Common.VISIT mode every field is
 * editable and save calls saveClient. In the Common.MANAGE mode a VisitorInfo parcel from the
 * intent pre-fills and locks name and mobile, and save calls editClient for that client's number.
 * The photo goes from onClick (takePicture with request code 1001) through onActivityResult,
 * optionally via the crop screen, to uploadIcon, which stores the server-returned path in iconUrl.
 * Both submit calls send whatever iconUrl holds at that moment, and a successful reply in either
 * mode opens QRCodeActivity.
 */
package com.telnelia.lifetk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.toolsfinal.BitmapUtils;

import com.bumptech.glide.Glide;
import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.VisitorInfo;
import com.telnelia.lifetk.customview.ActionBar;
import com.telnelia.lifetk.service.Service;
import com.telnelia.lifetk.utils.RegexUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 抽奖数据界面
 */
public class VisitorInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 客户信息
     */
    public static final String CLIENT = "VisitorInfoActivity_CLIENT";

    /**
     * TAG
     */
    public static final String TAG = "VisitorInfoActivity";

    /**
     * actionBar
     */
    private ActionBar actionBar;

    /**
     * 姓名
     */
    private EditText etName;

    /**
     * 手机号
     */
    private EditText etMobile;

    /**
     * 证件号码
     */
    private EditText etIdCard;

    /**
     * 地址
     */
    private EditText etAddr;

    /**
     * Marker beside the ID number field. onCreate makes it visible in the MANAGE mode, where the
     * save check requires an ID number, and invisible in the VISIT mode.
     */
    private View tvIDCardXing;

    /**
     * 保存按钮
     */
    private Button btnSave;

    /**
     * 图片
     */
    private ImageView ivCamera;

    /**
     * 服务器请求
     */
    private Service service;

    /**
     * 图片的URL路径
     */
    private String iconUrl;

    /**
     * 拍照并裁剪
     */
    private ImagePicker imagePicker;

    /**
     * 拍照
     */
    private static final int IMAGE_PICKER = 0;

    /**
     * Client read from the CLIENT extra, set only in the MANAGE mode. manage() reads its clientNo
     * and forwards the object to QRCodeActivity.
     */
    private VisitorInfo visitorInfo;
    /**
     * Mode string read from the TAG extra. onClick compares it with Common.VISIT and Common.MANAGE
     * to pick the extra validation and the request. Any other value keeps the layout defaults, and
     * save then sends nothing after validation.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_info);
        initView();
        // Created after initView but before the extras are read. manage() and visit() use this
        // instance, while uploadIcon builds its own.
        service = APP.getRetrofit().create(Service.class);
        //获取从上一个界面传来的tag值 和 visitorInfo值
        try {
            // The whole extras block sits in one try. An exception is only printed, and the views
            // keep whatever the earlier steps had already set.
            tag = getIntent().getStringExtra(TAG);
            if(tag.equals(Common.VISIT)){
                actionBar.setTitleName("抽奖活动");
                btnSave.setText("保存");
                tvIDCardXing.setVisibility(View.INVISIBLE);
            }else if(tag.equals(Common.MANAGE)){
                actionBar.setTitleName("增值服务");
                visitorInfo = getIntent().getParcelableExtra(CLIENT);
                etName.setText(visitorInfo.clientName);
                // Name and mobile are shown but locked. manage() sends neither of them, only
                // clientNo together with the ID number, address and icon path.
                etName.setEnabled(false);
                etMobile.setText(visitorInfo.clientMobile);
                etMobile.setEnabled(false);
                tvIDCardXing.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(visitorInfo.clientID))
                    etIdCard.setText(visitorInfo.clientID);
                if(!TextUtils.isEmpty(visitorInfo.clientAddr))
                    etAddr.setText(visitorInfo.clientAddr);
                // clientIcon is a path appended to Common.SERVER_HOST for display only. iconUrl is
                // not filled from it, so manage() sends iconUrl unchanged unless a new photo was
                // uploaded first.
                if(!TextUtils.isEmpty(visitorInfo.clientIcon))
                    Glide.with(this).load(Common.SERVER_HOST+visitorInfo.clientIcon).into(ivCamera);
                btnSave.setText("下一步");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 在onResume()中使按钮可被点击
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Enables save again. manage() disables it after opening QRCodeActivity, so returning to
        // this screen allows another submit.
        btnSave.setEnabled(true);
    }

    /**
     * 绑定控件
     */
    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etIdCard = findViewById(R.id.et_id_card);
        etAddr = findViewById(R.id.et_address);
        btnSave = findViewById(R.id.btn_save);
        ivCamera = findViewById(R.id.iv_camera);
        tvIDCardXing = findViewById(R.id.tv_idcard_xing);

        btnSave.setOnClickListener(this);
        ivCamera.setOnClickListener(this);

        actionBar.setBackFinish(this);

        btnSave.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                // The picker instance is kept in the field because onActivityResult later reads
                // its taken-image file and crop setting. The 1001 here is the request code matched
                // there.
                imagePicker = ImagePicker.getInstance();//拍照
                imagePicker.takePicture(this, 1001);
                break;
            case R.id.btn_save:
                String name = etName.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                String address = etAddr.getText().toString().trim();
                // Checks run in order and stop at the first failure. Name and mobile must be
                // non-empty, the mobile must pass RegexUtils, an ID number is checked only when
                // one is given, and the MANAGE mode also demands one. Example: a name, a valid
                // mobile and an empty ID pass in VISIT but stop at the last check in MANAGE.
                if(TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)){
                    Toast.makeText(this,"姓名和手机号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }else if (!RegexUtils.isMobilePhoneNumber(mobile)){
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }else if(!TextUtils.isEmpty(idCard)&&!RegexUtils.isIdCard(idCard)){
                    Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }else if (tag.equals(Common.MANAGE) && TextUtils.isEmpty(idCard)){
                    Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (tag.equals(Common.VISIT)){
                    //保存请求
                    visit(name,mobile, idCard, iconUrl, address);
                }else if(tag.equals(Common.MANAGE)){
                    manage(idCard,iconUrl,address);
                }
                break;
        }
    }

    /**
     * 修改客户信息
     *  @param idCard
     * @param iconUrl
     * @param address
     */
    private void manage(String idCard, String iconUrl, String address) {
        // Sends the logged-in user's number and token with the client number and the edited ID
        // number, address and icon path.
        Call<JsonResponse<String>> call = service.editClient(APP.user.userNo,APP.user.token,
                visitorInfo.clientNo,idCard,address,iconUrl);
        call.enqueue(new Callback<JsonResponse<String>>() {
            @Override
            public void onResponse(Call<JsonResponse<String>> call, Response<JsonResponse<String>> response) {
                // Every branch repeats the null checks on the response and its body. Only
                // resultCode "0" moves on to the QR screen, and the other codes show a fixed or
                // server-supplied message.
                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                    Intent intent = new Intent(VisitorInfoActivity.this, QRCodeActivity.class);
                    intent.putExtra(Common.VISITOR_INFO,visitorInfo);
                    startActivity(intent);
                    btnSave.setEnabled(false);
                }else if (response != null && response.body() != null && response.body().resultCode.equals("2")){
                    Toast.makeText(VisitorInfoActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                }else if (response != null && response.body() != null && response.body().resultCode.equals("5")){
                    Toast.makeText(VisitorInfoActivity.this,"该用户未达到增值服务条件",Toast.LENGTH_SHORT).show();
                }else if (response != null && response.body() != null && response.body().resultCode.equals("6")){
                    Toast.makeText(VisitorInfoActivity.this,response.body().message, Toast.LENGTH_SHORT).show();
                }else if (response != null && response.body() != null && response.body().resultCode.equals("4")){
                    // Code "4" shows its message, opens LoginActivity and closes this screen.
                    Toast.makeText(VisitorInfoActivity.this,"您的帐号已经在另一台设备登录，请重新登录帐号",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(VisitorInfoActivity.this,LoginActivity.class));
                    finish();
                }else if (response != null && response.body() != null ) {
                    Toast.makeText(VisitorInfoActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(VisitorInfoActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<String>> call, Throwable t) {
                // Called for transport errors such as no connection. Retrofit delivers HTTP error
                // statuses to onResponse with a null body instead.
                Toast.makeText(VisitorInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 抽奖接口
     *
     * @param name
     * @param mobile
     * @param idCard
     * @param iconUrl
     * @param address
     */
    private void visit(String name, String mobile, String idCard, String iconUrl, String address) {
        // Unlike manage(), no token is sent, and the argument order puts iconUrl before idCard.
        Call<JsonResponse<VisitorInfo>> call = service.saveClient(name, mobile, iconUrl, idCard, address, APP.user.userNo);
        call.enqueue(new Callback<JsonResponse<VisitorInfo>>() {
            @Override
            public void onResponse(Call<JsonResponse<VisitorInfo>> call, Response<JsonResponse<VisitorInfo>> response) {
                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                    Intent intent = new Intent(VisitorInfoActivity.this, QRCodeActivity.class);
                    // QRCodeActivity receives the VisitorInfo returned by the server, so the
                    // visitorInfo field stays unset in this mode.
                    intent.putExtra(Common.VISITOR_INFO,response.body().data);
                    startActivity(intent);
                }else if (response != null && response.body() != null && response.body().resultCode.equals("2")){
                    Toast.makeText(VisitorInfoActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                }else if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().resultCode)) {
                    Toast.makeText(VisitorInfoActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(VisitorInfoActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<VisitorInfo>> call, Throwable t) {
                Toast.makeText(VisitorInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 界面返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "requestCode:" + requestCode + ",resultCode" + resultCode);

        /** 拍照或选择照片 */
        if (resultCode == RESULT_OK && requestCode == 1001) {
            //发送广播通知图片增加了
            ImagePicker.galleryAddPic(this, imagePicker.getTakeImageFile());
            //制作图片路径
            ImageItem imageItem = new ImageItem();
            // The taken file is wrapped as the only selected item, after earlier picks are
            // cleared, so the crop screen works on this one image.
            imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();
            //清除集合
            imagePicker.clearSelectedImages();
            //添加集合
            imagePicker.addSelectedImageItem(0, imageItem, true);
            if (imagePicker.isCrop()) {//是否裁剪
                Intent intent = new Intent(this, ImageCropActivity.class);//跳转到裁剪区域
                // Cropping uses request code 1002, and its result comes back into this same
                // method.
                startActivityForResult(intent, 1002);
            }
        }

        //跳转裁剪区域后的数据
        if (data != null) {
            // Result data is matched by resultCode and by the presence of the item list, not by
            // requestCode. A result with the list uploads its first image and returns, so the 1004
            // branch below is not reached for it.
            if(resultCode == 1005){
                //原图返回
                data.getBooleanExtra("isOrigin", false);
            } else if (data.getSerializableExtra("extra_result_items") != null) {
                //运行裁剪区域数据保存到 裁剪区域
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                //得到该片的路径
                for (ImageItem imageItem : images) {
                    Log.v(TAG, imageItem.path);
                }
                // Only the first item is decoded and uploaded. Its file name becomes the multipart
                // file name.
                Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path);//得到该位图
                uploadIcon(bitmap,new File(images.get(0).path).getName());
                //上传并服务器请求，显示在该界面
                return;
            }
        }
        //选择照片
        if (resultCode == 1004) {
            // For resultCode 1004 this uploads only when data exists and requestCode is 100.
            // Otherwise it shows a no-data message.
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                //得到该片的路径
                for (ImageItem imageItem : images) {
                    Log.v(TAG, imageItem.path);
                }
                //显示在该界面
                Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path);
                uploadIcon(bitmap,new File(images.get(0).path).getName());
            }else{
                Toast.makeText(this,"没有数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 上传图片
     *
     * @param bitmap
     * @param fileName
     */
    private void uploadIcon(final Bitmap bitmap, String fileName) {

        //位图转为字节数组
        byte[] bytes = BitmapUtils.bitmapToByte(bitmap);
        // The bitmap is re-encoded through BitmapUtils instead of sending the file's own bytes,
        // and is sent under the part name upFile with the original file name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        MultipartBody.Part body = MultipartBody.Part.createFormData("upFile", fileName, fileBody);
        // A separate text part whose content is also upFile is passed as the name argument of
        // updateIcon.
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "upFile");

        //新的对象服务器请求变量
        Service service = APP.getRetrofit().create(Service.class);
        Call<JsonResponse<String>> call = service.updateIcon(name, body);
        call.enqueue(new Callback<JsonResponse<String>>() {
            @Override
            public void onResponse(Call<JsonResponse<String>> call, Response<JsonResponse<String>> response) {
                // The preview and iconUrl are both updated only on resultCode "0". A failed upload
                // leaves the earlier image and path in place for the next save.
                if (response.body() != null && response.body().resultCode.equals("0")) {
                    ivCamera.setImageBitmap(bitmap);
                    iconUrl = response.body().data;
                } else {
                    Toast.makeText(VisitorInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<String>> call, Throwable t) {
                Toast.makeText(VisitorInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
