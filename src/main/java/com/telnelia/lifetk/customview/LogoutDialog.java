/*
 * Fixed logout confirmation that uses the same layout as CustomDialog. The confirm button runs the
 * listener supplied by the caller, while cancel only dismisses. The dialog does not dismiss itself
 * on confirm, so that listener decides what becomes of it.
 */
package com.telnelia.lifetk.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnelia.lifetk.R;

/**
 * 退出登录确认框：确定交给调用者，取消关闭对话框
 */
public class LogoutDialog extends Dialog {

    public LogoutDialog(Context context, View.OnClickListener confirmListener) {
        super(context);
        // The content view has to be set before the findViewById lookups below, or they would find
        // nothing.
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText("退出登录");
        ((TextView) findViewById(R.id.tv_dialog_message)).setText("确定退出当前帐号？");
        Button btnConfirm = findViewById(R.id.btn_dialog_positive);
        btnConfirm.setText("确定");
        btnConfirm.setOnClickListener(confirmListener);
        Button btnCancel = findViewById(R.id.btn_dialog_negative);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
