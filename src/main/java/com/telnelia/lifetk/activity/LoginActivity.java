/*
 * Handles the login screen. Typed or saved credentials are checked for a non-empty, 14-character
 * work number and a non-empty password. The password is then MD5-hashed and sent to the server's
 * login call. On success, the returned user data and token are stored in APP.user, and
 * MainActivity opens. Two checkboxes are saved as preference flags: "remember" stores the number
 * and password and fills them back in. "Auto-login" always turns "remember" on and submits the
 * stored credentials as soon as the screen is built. Pressing back asks for confirmation before
 * closing.
 */
package com.telnelia.lifetk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.toolsfinal.coder.MD5Coder;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.MainActivity;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.MineBean;
import com.telnelia.lifetk.customview.CustomDialog;
import com.telnelia.lifetk.service.Service;
import com.telnelia.lifetk.utils.DialogUtils;
import com.github.fenlaza.util.PreferencesUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户登录页面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etNumber;
    private EditText etPwd;
    private Button btnLogin;
    private Button btnRegist;
    private CheckBox cbRemember;
    private CheckBox cbAutoLogin;
    private TextView tvFindPwd;
    /**
     * These mirror the two checkboxes and their preference flags; login() reads remember to decide
     * whether to store the credentials it is given.
     */
    private boolean remember, autoLogin;
    /**
     * A new dialog is created for each login attempt, and every callback branch dismisses it.
     */
    private SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        etNumber = findViewById(R.id.et_number);
        etPwd = findViewById(R.id.et_pwd);
        btnLogin = findViewById(R.id.btn_login);
        btnRegist = findViewById(R.id.btn_regist);
        cbRemember = findViewById(R.id.cb_remember);
        cbAutoLogin = findViewById(R.id.cb_auto_login);
        tvFindPwd = findViewById(R.id.tv_find_pwd);
        btnLogin.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
        remember = PreferencesUtils.getBoolean(this, Common.SP_REMEMBER);
        autoLogin = PreferencesUtils.getBoolean(this, Common.SP_AUTO_LOGIN);
        // Auto-login runs before the fields are filled and the listeners are attached, so it uses
        // the stored values directly and they pass through the same checks as typed input.
        if (autoLogin) {
            String number = PreferencesUtils.getString(this, Common.SP_NUMBER);
            String pwd = PreferencesUtils.getString(this, Common.SP_PWD);
            login(number, pwd);
        }
        if (remember) {
            etNumber.setText(PreferencesUtils.getString(this, Common.SP_NUMBER));
            etPwd.setText(PreferencesUtils.getString(this, Common.SP_PWD));
        }
        // The checkboxes are restored before their listeners are attached, so this does not
        // rewrite the preferences or trigger the coupling between the two boxes.
        cbRemember.setChecked(remember);
        cbAutoLogin.setChecked(autoLogin);

        cbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                remember = isChecked;
                PreferencesUtils.putBoolean(LoginActivity.this, Common.SP_REMEMBER, isChecked);
                // Unchecking remember also unchecks auto-login, which fires the auto-login
                // listener and saves false, so auto-login is never left on without remember.
                if (cbAutoLogin.isChecked() && !isChecked) {
                    cbAutoLogin.setChecked(false);
                }
            }
        });
        cbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoLogin = isChecked;
                PreferencesUtils.putBoolean(LoginActivity.this, Common.SP_AUTO_LOGIN, isChecked);
                // Checking auto-login forces remember on; that fires the remember listener, which
                // saves the flag as well.
                if (isChecked) {
                    cbRemember.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_find_pwd:
                startActivity(new Intent(this, FindPwdVERActivity.class));
                break;
            case R.id.btn_login:
                // Typed values are trimmed here, but stored values passed by auto-login are not.
                final String number = etNumber.getText().toString().trim();
                final String pwd = etPwd.getText().toString().trim();
                login(number, pwd);
                break;
            case R.id.btn_regist:
                startActivity(new Intent(this, RegistActivity.class));
                break;
        }
    }

    private void login(final String number, String pwd) {
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "工号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (number.length() != 14) {
            Toast.makeText(this, "请输入14位的工号", Toast.LENGTH_SHORT).show();
        } else {
            // The raw password, not its hash, is stored because it is later put back into etPwd
            // and hashed again by this method; saving happens before the request, so the values
            // are kept even if the login fails.
            if (remember) {
                PreferencesUtils.putString(this, Common.SP_NUMBER, number);
                PreferencesUtils.putString(this, Common.SP_PWD, pwd);
            }
            String md5Pwd = MD5Coder.getMD5Code(pwd);
            progressDialog = DialogUtils.showProgressDialog(LoginActivity.this, "登录中");
            Service service = APP.getRetrofit().create(Service.class);
            Call<JsonResponse<MineBean>> call = service.login(md5Pwd, number);
            call.enqueue(new Callback<JsonResponse<MineBean>>() {
                @Override
                public void onResponse(Call<JsonResponse<MineBean>> call, Response<JsonResponse<MineBean>> response) {

                    if (response != null && response.body() != null && response.body().resultCode.equals("0")) {
                        progressDialog.dismiss();
                        // The token comes from the response's ext field rather than from data;
                        // later screens read APP.user.userNo and APP.user.token for their
                        // requests.
                        APP.user = response.body().data;
                        APP.user.token = response.body().ext;
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else if (response != null && response.body() != null) {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonResponse<MineBean>> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        // The first listener only closes the dialog, while the second also finishes the activity.
        CustomDialog dialog = DialogUtils.showConfirmDialog(this, "提示", "是否退出程序？", "否", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
