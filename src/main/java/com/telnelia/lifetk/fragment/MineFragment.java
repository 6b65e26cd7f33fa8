/*
 * Shows the logged-in user's profile and installed version, with entries for notices, password
 * change, logout and update check. Logout clears APP.user and the auto-login flag, then returns to
 * login. The update check compares the server's version string with the installed one. On a
 * mismatch it downloads the file from the given URL to the external storage root under a progress
 * dialog, then opens it with the package-archive type. The pd and downLoad fields are shared
 * between the download callbacks and the progress listener.
 */
package com.telnelia.lifetk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telnelia.lifetk.Common;
import com.telnelia.lifetk.R;
import com.telnelia.lifetk.activity.ChangePwdActivity;
import com.telnelia.lifetk.activity.LoginActivity;
import com.telnelia.lifetk.activity.NoticeActivity;
import com.telnelia.lifetk.application.APP;
import com.telnelia.lifetk.bean.CheckVersion;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.customview.ActionBar;
import com.telnelia.lifetk.customview.LogoutDialog;
import com.telnelia.lifetk.service.Service;
import com.telnelia.lifetk.utils.OkHttpHelper;
import com.telnelia.lifetk.utils.PackageUtil;
import com.telnelia.lifetk.utils.UIProgressResponseListener;
import com.github.fenlaza.util.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;

public class MineFragment extends Fragment implements View.OnClickListener{

    private ActionBar actionBar;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvPhone;
    private TextView tvAddr;
    private TextView tvCurrentVersion;
    private LinearLayout llLogout;
    private LinearLayout llChangePwd;
    private LinearLayout llCheckVersion;
    private LinearLayout llNotice;
    /**
     * Only declared here, never assigned.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Kept as a field so its own confirm listener can dismiss it.
     */
    private LogoutDialog logoutDialog;
    /**
     * Horizontal progress dialog made for each update. The download listener drives it and closes
     * it.
     */
    private ProgressDialog pd;
    /**
     * Target file of the download. It is set in onResponse before writing and read by the progress
     * listener once done, to start the install.
     */
    private File downLoad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The early return leaves the views unbound, so nothing below runs without a user.
        if (APP.user == null){
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        actionBar = view.findViewById(R.id.action_bar);
        tvName = view.findViewById(R.id.tv_name);
        tvNum = view.findViewById(R.id.tv_number);
        tvPhone = view.findViewById(R.id.tv_phone);
        llLogout = view.findViewById(R.id.ll_logout);
        tvAddr = view.findViewById(R.id.tv_address);
        llChangePwd = view.findViewById(R.id.ll_change_pwd);
        llCheckVersion = view.findViewById(R.id.ll_check_version);
        llNotice = view.findViewById(R.id.ll_notice);

        tvCurrentVersion = view.findViewById(R.id.tv_current_version);

        initData();
    }

    private void initData() {
        tvName.setText(APP.user.userName);
        tvNum.setText(APP.user.agentID);
        tvPhone.setText(APP.user.userMobile);
        tvAddr.setText(APP.user.districtName);

        llLogout.setOnClickListener(this);
        llChangePwd.setOnClickListener(this);
        llCheckVersion.setOnClickListener(this);
        llNotice.setOnClickListener(this);

        // Shows the installed version name, the same value later compared with the server's.
        tvCurrentVersion.setText("当前版本" + PackageUtil.getPackageInfo(getContext()).versionName);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_notice:
                startActivity(new Intent(getContext(), NoticeActivity.class));
                break;
            case R.id.ll_change_pwd:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.ll_check_version:
                checkVersion();
                break;
            case R.id.ll_logout:
                // The dialog runs this listener on confirm. Logout takes effect only there, not on
                // the first tap.
                logoutDialog = new LogoutDialog(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logoutDialog.dismiss();
                        // Clears the in-memory user and turns off the stored auto-login flag
                        // before leaving.
                        APP.user = null;
                        PreferencesUtils.putBoolean(getContext(), Common.SP_AUTO_LOGIN, false);

                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                });
                logoutDialog.show();
                break;
            default:
                break;
        }
    }

    private void checkVersion() {
        Call<JsonResponse<CheckVersion>> call = APP.getRetrofit().create(Service.class).checkVersion("1");
        call.enqueue(new retrofit2.Callback<JsonResponse<CheckVersion>>() {
            @Override
            public void onResponse(Call<JsonResponse<CheckVersion>> call, Response<JsonResponse<CheckVersion>> response) {
                // Acts only when the body, its data and result code "0" are all present. Any other
                // reply shows nothing.
                if (response.body() != null && response.body().data != null && response.body().resultCode.equals("0")) {

                    // Any difference in the version string triggers a download, not only a newer
                    // one. For example, installed 1.2 against server 1.1 still downloads.
                    if (!PackageUtil.getPackageInfo(getContext()).versionName.equals(response.body().data.versionNo)) {
                        updateVersion(response.body().data.versionUrl);
                    } else {
                        Toast.makeText(getContext(), "当前已是最新版本！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<CheckVersion>> call, Throwable t) {
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateVersion(String url) {
        pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.show();
        // Downloads only when external storage is mounted. Otherwise the dialog just opened is
        // closed and the user is told.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            getFile(url, Environment.getExternalStorageDirectory().getPath());
        } else {
            pd.dismiss();
            Toast.makeText(getContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFile(String url, final String path) {
        // Takes the last path segment as the file name, e.g. "a/b/c.apk" gives "c.apk". With no
        // slash, lastIndexOf returns -1 and the whole string is used.
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        OkHttpClient client = new OkHttpClient();
        // The helper returns a client that reports download progress through this listener.
        client = OkHttpHelper.getOkClient(client, new UIProgressResponseListener() {
            @Override
            public void onUIProgressRequest(long allBytes, long currentBytes, boolean done) {
                // Byte counts are cast to int, so sizes past Integer.MAX_VALUE would wrap.
                pd.setMax((int) allBytes);
                pd.setProgress((int) currentBytes);
                // On completion the dialog closes and the saved file is opened with the
                // package-archive MIME type. This relies on downLoad having been set in
                // onResponse.
                if (done) {
                    pd.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(downLoad), "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }
        });


        Request request = new Request.Builder().url(url).get().build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                pd.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A reply that is not a success goes to the same failure path, with the HTTP
                // message.
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    File file = new File(path);
                    // The storage root is created if absent before the file is opened inside it.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    downLoad = new File(file, fileName);
                    FileOutputStream fos = new FileOutputStream(downLoad);
                    try {
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        // A read or write error is reported like a network failure. The finally
                        // block closes both streams either way.
                        onFailure(call, e);
                    } finally {
                        fos.close();
                        is.close();
                    }
                } else {
                    onFailure(call, new IOException(response.message()));
                }
            }
        });
    }
}
