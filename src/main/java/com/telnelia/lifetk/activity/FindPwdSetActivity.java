/*
 * Second step of password recovery: receives the verified mobile number from the previous screen
 * and sends an MD5 hash of the new password to reset it. The number arrives as an intent extra
 * keyed by TAG, which FindPwdVERActivity uses when starting this screen. On a resultCode of 0 the
 * screen closes; other codes show the server's message.
 */
package com.telnelia.lifetk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.telnelia.lifetk.R;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.customview.ActionBar;
import com.telnelia.lifetk.service.Service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPwdSetActivity extends AppCompatActivity implements View.OnClickListener {

    private ActionBar actionBar;
    private EditText etPwd;
    private EditText etPwdConfirm;
    private Button btnSubmit;
    private String mobile;
    /**
     * Public so the sending activity can use the same extra key; its value is the class name.
     */
    public static String TAG="FindPwdSetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_set);
        try {
            // A missing extra leaves mobile null rather than throwing.
            mobile=getIntent().getStringExtra(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        btnSubmit = findViewById(R.id.btn_submit);
        etPwd= findViewById(R.id.et_pwd);
        etPwdConfirm= findViewById(R.id.et_pwd_confirm);
        actionBar.setBackFinish(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                String pwd=etPwd.getText().toString().trim();
                String pwdConfirm=etPwdConfirm.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwdConfirm)){
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                }else if (!pwd.equals(pwdConfirm)){
                    Toast.makeText(this, "请输入相同的密码", Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(mobile)){
                    Service service= APP.getRetrofit().create(Service.class);
                    Call<JsonResponse<String>> call=service.resetPwd(mobile, MD5Coder.getMD5Code(pwd));
                    call.enqueue(new Callback<JsonResponse<String>>() {
                        @Override
                        public void onResponse(Call<JsonResponse<String>> call, Response<JsonResponse<String>> response) {
                            // Success closes only this screen; the user returns to whatever is
                            // below it in the back stack.
                            if (response!=null&&response.body()!=null&&response.body().resultCode.equals("0")){
                                Toast.makeText(FindPwdSetActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                finish();
                            }else if (response!=null&&response.body()!=null&&!TextUtils.isEmpty(response.body().resultCode)){
                                Toast.makeText(FindPwdSetActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(FindPwdSetActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonResponse<String>> call, Throwable t) {
                            Toast.makeText(FindPwdSetActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
