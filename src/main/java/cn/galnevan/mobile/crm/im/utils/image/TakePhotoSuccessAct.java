/*
 * Shows a just-taken photo whose file path arrives in the "path" extra, and lets the user confirm
 * or discard it. If ImageUtils reports a nonzero degree for the file, a worker thread rotates the
 * downscaled bitmap, writes it back over the same path and posts it to a handler. The handler then
 * displays it on the main thread and dismisses the progress dialog. With a zero degree the
 * downscaled bitmap is shown at once. Save returns the path with RESULT_OK; cancel just closes.
 */
package cn.galnevan.mobile.crm.im.utils.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.utils.CompressPicUtils;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import zb.s20151026132644538.R;

public class TakePhotoSuccessAct extends ArrowIMBaseActivity implements View.OnClickListener {
    private String fileAbs = "";
    private String TAG = "CropImageActivity";
    @ViewInject(R.id.imageView)
    private ImageView imageView;
    @ViewInject(R.id.saveBtn)
    private Button saveBtn;
    @ViewInject(R.id.cancelBtn)
    private Button cancelBtn;

    @Override
    protected int getContentViewID() {
        return R.layout.c_pic_take_photo_success;
    }

    @Override
    @SuppressLint("NewApi")
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        init();
    }

    private void init() {
        // The same path is overwritten when a rotation is needed, and it is handed back unchanged
        // on save.
        fileAbs = getIntent().getStringExtra("path");
        Log.i(TAG, "得到的图片的路径是 = " + fileAbs);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setImageDisplay();
    }

    private void setImageDisplay() {
        if (StringUtils.isEmpty(fileAbs)) {
            ToastUtil.showShort(CTX, "照片路径错误!");
        } else {
            // The dialog is closed either right away in the zero-degree branch or by the handler
            // once the worker thread finishes.
            showProgressDialog(null, "正在处理图片，请稍后");
            int degree = ImageUtils.readPictureDegree(fileAbs);
            if (degree != 0) {
                // The downscaled bitmap is the one rotated and saved, so after rotation the file
                // on disk holds the smaller image.
                Bitmap bitmap = CompressPicUtils.getSmallBitmap(fileAbs);
                ReSaveImageThread thread = new ReSaveImageThread();
                thread.setBitmap(bitmap, degree);
                thread.start();
            } else {
                dismissProgressDialog();
                Bitmap bitmap = CompressPicUtils.getSmallBitmap(fileAbs);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The handler is built while the activity is constructed, so it runs on that thread's looper,
     * the main thread, which is where the image view may be touched. Returning false lets the
     * handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            dismissProgressDialog();
            Bitmap bitmap = (Bitmap) msg.obj;
            imageView.setImageBitmap(bitmap);

            return false;
        }
    });

    /**
     * setBitmap must be called before start(); starting the thread makes those field writes
     * visible inside run.
     */
    private class ReSaveImageThread extends Thread {
        Bitmap bitmap;
        int degree;

        public void setBitmap(Bitmap bitmap, int deg) {
            this.bitmap = bitmap;
            this.degree = deg;
        }

        @Override
        public void run() {
            super.run();
            bitmap = ImageUtils.rotaingBitmap(degree, bitmap);
            // Writing back to fileAbs means the path returned on save points at the rotated image.
            ImageUtils.saveBitmapToSDCard(bitmap, fileAbs);
            // Only the bitmap crosses to the main thread; the view is updated in the handler, not
            // here.
            Message message = handler.obtainMessage();
            message.obj = bitmap;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                Intent intent = new Intent();
                intent.putExtra("path", fileAbs);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
            case R.id.cancelBtn:
                finish();
                break;

        }
    }
}
