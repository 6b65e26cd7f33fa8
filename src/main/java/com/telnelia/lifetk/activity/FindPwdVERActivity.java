/*
 * First step of password recovery: requests an SMS captcha for a mobile number, then checks the
 * entered code locally before passing the number to FindPwdSetActivity. The server returns the
 * code itself in the response data, which is stored with the number it was sent to, and submit
 * compares the input against both. A TimeDownTool countdown disables the get-code text for sixty
 * seconds after each request and is cancelled when the activity is destroyed.
 */
package com.telnelia.lifetk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.customview.ActionBar;
import com.telnelia.lifetk.service.Service;
import com.telnelia.lifetk.utils.RegexUtils;
import com.telnelia.lifetk.utils.TimeDownTool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPwdVERActivity extends AppCompatActivity implements View.OnClickListener, TimeDownTool.OnTimeDownListener {

    private ActionBar actionBar;
    private EditText etMobile;
    private EditText etVerificationCode;
    private TextView tvGetCode;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_ver);
        initView();
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        btnSubmit = findViewById(R.id.btn_submit);
        etMobile = findViewById(R.id.et_mobile);
        etVerificationCode = findViewById(R.id.et_verification_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        actionBar.setBackFinish(this);
        btnSubmit.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    /**
     * Both stay null until a request succeeds; code holds the response data and codeMobile the
     * number it was requested for.
     */
    private String code;
    private String codeMobile;

    @Override
    public void onClick(View v) {
        // Read once and trimmed for both buttons, so the same value is validated and sent.
        String mobile = etMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submit checks run in order: empty fields, phone format, no code fetched yet,
                // then a mismatch.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(etVerificationCode.getText().toString())) {
                    Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show();
                } else if (!RegexUtils.isMobilePhoneNumber(mobile)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    //进入下一个Activity之前应该先检查验证码的是否一致
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
                } else if (!code.equals(etVerificationCode.getText().toString().trim()) || !mobile.equals(codeMobile)) {
                    Toast.makeText(this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, FindPwdSetActivity.class);
                    intent.putExtra(FindPwdSetActivity.TAG, mobile);
                    startActivity(intent);
                    // Finishing here means pressing back on the next screen skips this
                    // verification step.
                    finish();
                }
                break;
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    if (!RegexUtils.isMobilePhoneNumber(mobile)) {
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        Service service = APP.getRetrofit().create(Service.class);
                        // Uses the password-change captcha type rather than the registration one.
                        Call<JsonResponse<String>> call = service.getCaptcha(mobile, Common.GET_CAPTCHA_CHANGE);
                        call.enqueue(new Callback<JsonResponse<String>>() {
                            @Override
                            public void onResponse(Call<JsonResponse<String>> call, Response<JsonResponse<String>> response) {
                                if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                                    Toast.makeText(FindPwdVERActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                    code = response.body().data;
                                    // Stores the number captured when the request was made, not
                                    // the field's value when the response arrives.
                                    codeMobile = mobile;
                                } else if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().resultCode)) {
                                    Toast.makeText(FindPwdVERActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(FindPwdVERActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonResponse<String>> call, Throwable t) {
                                Toast.makeText(FindPwdVERActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                        //设置按钮的点击属性，倒数60秒。
                        timer = new TimeDownTool(60 * 1000, 1000);
                        timer.setOnTimeDownListener(this);
                        timer.start();
                    }
                }
                break;
        }

    }

    TimeDownTool timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops further ticks, which would otherwise update the views of a destroyed activity.
            timer.cancel();
        }
    }

    @Override
    public void onFinish() {
        // Allows requesting a new code once the countdown ends.
        tvGetCode.setEnabled(true);
        tvGetCode.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tvGetCode.setEnabled(false);
        // Shows whole seconds left by integer division, e.g. 45300 ms gives "45s"; disabling on
        // each tick blocks new requests while counting.
        tvGetCode.setText((millisUntilFinished / 1000) + "s");
    }
}
