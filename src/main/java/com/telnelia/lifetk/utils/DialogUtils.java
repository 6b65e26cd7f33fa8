/*
 * Builds dialogs, shows them at once, and returns each one so the caller can dismiss it later. The
 * progress, success and error variants are SweetAlertDialogs that share one bar color and are made
 * non-cancelable, so they must be closed in code. showConfirmDialog instead assembles a
 * CustomDialog through its Builder, with an optional title and an optional second button.
 */
package com.telnelia.lifetk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telnelia.lifetk.customview.CustomDialog;

public class DialogUtils {
    public static SweetAlertDialog showProgressDialog(Context context, String titleText) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(titleText);
        // With cancelable set to false, the back key and taps outside the dialog do not close it;
        // the caller must keep the returned dialog and dismiss it.
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    public static SweetAlertDialog showDoneDialog(Context context, String titleText) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(titleText);
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    public static SweetAlertDialog showErrorDialog(Context context, String titleText){
        // The error dialog is shown only for a non-null Activity context; any other context
        // returns null without showing anything, so callers must check the result.
        if (context != null) {
            if (context instanceof Activity) {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText(titleText);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            }
        }
        return null;
    }

    public static CustomDialog showConfirmDialog(Context context, String title, String msg, String leftBtnText, String rightBtnText,
                                                 DialogInterface.OnClickListener leftBtnClickListener,
                          DialogInterface.OnClickListener rightBtnClickListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // A null title leaves the builder's default title in place.
        if (null != title) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        // The right-hand text and listener become the positive button. The negative button is
        // added only when leftBtnText is non-null, which gives a single-button dialog.
        builder.setPositiveButton(rightBtnText, rightBtnClickListener);
        if (null != leftBtnText)
            builder.setNegativeButton(leftBtnText, leftBtnClickListener);
        CustomDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Same as the simpler success dialog, but the listener lets the caller react once the dialog
     * is dismissed.
     */
    public static SweetAlertDialog showDoneDialog(Context context, String msg, DialogInterface.OnDismissListener listener) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(msg);
        pDialog.setOnDismissListener(listener);
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    public interface IOnGetDateListener {
        public void onGetDate(String date);
    }
	
}
