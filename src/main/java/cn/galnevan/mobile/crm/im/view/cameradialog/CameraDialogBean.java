/*
 * Holds the three arguments of an onActivityResult call so they can be passed on as one object;
 * the values are set once in the constructor and then only read.
 */
package cn.galnevan.mobile.crm.im.view.cameradialog;

import android.content.Intent;

/**
 * onActivityResult 的参数，交给 CameraDialog.setActivityForResult 处理拍照或相册的结果
 */
public class CameraDialogBean {

    private int requestCode;
    private int resultCode;
    private Intent intent;

    public CameraDialogBean(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }
}
