/*
 * Lets a logged-in user change the password: the submit click validates three fields, hashes the
 * old and new passwords with MD5 and sends them with the current user's number and token. The
 * server's resultCode decides the outcome; on success the activity posts LOGOUT on the EventBus so
 * the main screen clears the user and closes, then opens the login screen. The call is
 * asynchronous, and each outcome is reported with a toast.
 */
package com.telnelia.lifetk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.customview.ActionBar;
import com.telnelia.lifetk.service.Service;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePwdActivity extends AppCompatActivity implements View.OnClickListener {

    private ActionBar actionBar;
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewPwdConfirm;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        etOldPwd = findViewById(R.id.et_old_pwd);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etNewPwdConfirm = findViewById(R.id.et_new_pwd_confirm);
        btnSubmit = findViewById(R.id.btn_submit);
        actionBar.setBackFinish(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String oldPwd = etOldPwd.getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String newPwdConfirm = etNewPwdConfirm.getText().toString().trim();
                // Checks run in order: any empty field first, then a mismatch between new password
                // and confirmation, both compared after trimming; only when both pass is the
                // request sent.
                if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdConfirm)) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (!newPwd.equals(newPwdConfirm)) {
                    Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
                } else {
                    // Hashing here means the request carries the two digests, not the typed text.
                    changePwd(MD5Coder.getMD5Code(oldPwd), MD5Coder.getMD5Code(newPwd));
                }
                break;
        }
    }

    /**
     * Needs APP.user to be set, because its userNo and token are read before the call; the second
     * parameter is the already hashed new password.
     */
    private void changePwd(String oldPwd, String md5Code) {
        Service service = APP.getRetrofit().create(Service.class);
        Call<JsonResponse<String>> call = service.changePwd(APP.user.userNo, APP.user.token, oldPwd, md5Code);
        call.enqueue(new Callback<JsonResponse<String>>() {
            @Override
            public void onResponse(Call<JsonResponse<String>> call, Response<JsonResponse<String>> response) {
                // resultCode 0 means success: the server message is shown, LOGOUT is posted, and
                // the user must log in again with the new password.
                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                    Toast.makeText(ChangePwdActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(Common.LOGOUT);
                    startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
                    finish();
                } else if (response != null && response.body() != null && response.body().resultCode.equals("2")) {
                    Toast.makeText(ChangePwdActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                } else if (response != null && response.body() != null && response.body().resultCode.equals("4")) {
                    Toast.makeText(ChangePwdActivity.this, "您的帐号已经在另一台设备登录，请重新登录帐号", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(ChangePwdActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<String>> call, Throwable t) {
                Toast.makeText(ChangePwdActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
