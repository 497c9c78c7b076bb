/*
 * Shows one image full-screen, taking its location from the "imageList" extra and loading it into
 * a DragView through DisplayUtils. The load callback shows a progress dialog when loading starts
 * and hides it on success or failure. Tapping the image closes the screen. When the intent carries
 * "turn_message_bk", a long press on the root view opens a three-option dialog: forward passes
 * this activity's own intent on to TurnSendAct, save copies a local file into a fixed folder under
 * a time-based name, and cancel only closes the dialog.
 */
package cn.galnevan.mobile.crm.im.utils.image.fullscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.support.dragview.DragView;
import cn.galnevan.mobile.crm.im.turnsend.TurnSendAct;
import cn.galnevan.mobile.crm.im.view.CommonListDialog;
import cn.galnevan.mobile.crm.utils.DisplayUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import zb.s20151026132644538.R;

public class FullScreenShowPicAct extends ArrowIMBaseActivity {
    @ViewInject(R.id.dragView)
    private DragView dragView;
    /**
     * 全屏显示选项弹窗
     */
    private CommonListDialog dialog;
    /**
     * The labels and dialogId are parallel arrays, so index i pairs a label with its id;
     * onClickListener acts on 10101 and 10102, while 10103 matches no case and only dismisses.
     */
    private String[] dialogText = {"转发", "保存到手机", "取消"};
    private int[] dialogId = {10101, 10102, 10103};
    /**
     * This absolute folder is created in initView if it is absent, so the save option's
     * FileOutputStream has a parent directory.
     */
    private String saveImgCache = "/sdcard/im/saveImgCache";
    @ViewInject(R.id.rootView)
    private LinearLayout rootView;
    private String url;
    private BitmapLoadCallBack<View> bitmapLoadCallBack = new BitmapLoadCallBack<View>() {

        @Override
        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            // The bitmap is set only when the container is an ImageView, but the dialog is
            // dismissed in either case.
            if (container instanceof ImageView) {
                ImageView image = (ImageView) container;
                image.setImageBitmap(bitmap);
            }
            dismissProgressDialog();
        }

        @Override
        public void onLoadFailed(View container, String uri, Drawable drawable) {
            dismissProgressDialog();
        }

        @Override
        public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
            showProgressDialog();
        }

        // Progress updates are ignored; the dialog stays until the load completes or fails.
        @Override
        public void onLoading(View container, String uri, BitmapDisplayConfig config, long total,
                              long current) {

        }
    };
    /**
     * 长按事件，弹出选项窗
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // The dialog is built on the first long press and reused afterwards.
            if (dialog == null) {
                dialog = new CommonListDialog(CTX, dialogText, dialogId, onClickListener);
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.showDialog();
            return true;
        }
    };
    /**
     * 选项点击监听事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissal comes first, so every option, cancel included, closes the dialog.
            dialog.dismissDialog();
            switch (v.getId()) {
                case 10101:// 转发
                    // Reusing the received intent forwards all of its extras, including
                    // "imageList" and "turn_message_bk".
                    Intent intent = getIntent();
                    intent.setClass(CTX, TurnSendAct.class);
                    startActivity(intent);
                    break;
                case 10102:// 保存
                    // Only a url naming an existing local file is copied; otherwise this option
                    // does nothing after the dismissal.
                    File file = new File(url);
                    if (file.exists()) {
                        //将图片复制到保存目录下，用时间作文件名
                        FileInputStream fosfrom = null;
                        FileOutputStream fosto = null;
                        try {
                            fosfrom = new FileInputStream(file);
                            // The name is the current time in milliseconds plus the extension that
                            // StringUtils.getFileType takes from the url, which keeps repeated
                            // saves of the same image from overwriting each other.
                            String fileName = System.currentTimeMillis() + "." + StringUtils.getFileType(url);
                            fosto = new FileOutputStream(new File(saveImgCache, fileName));
                            byte bt[] = new byte[1024];
                            int c;
                            // read returns -1 at end of file, so the loop copies 1024-byte chunks
                            // until it gets no more bytes.
                            while ((c = fosfrom.read(bt)) > 0) {
                                fosto.write(bt, 0, c); //将内容写到新文件当中
                            }
                            // The streams are closed before the toast reports success; the finally
                            // block closes them again, which has no further effect on file streams
                            // that are already closed.
                            fosfrom.close();
                            fosto.close();
                            ToastUtil.showShort(CTX, "图片已保存到" + saveImgCache + "目录下");
                        } catch (Exception e) {
                            // A failed copy is only logged; the user gets no toast.
                            Log.e("readfile", e.getMessage());
                        } finally {
                            try {
                                if (fosfrom != null) fosfrom.close();
                            } catch (Exception ignored) {
                            }
                            try {
                                if (fosto != null) fosto.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    break;

            }
        }
    };

    @Override
    protected int getContentViewID() {
        setShowFeature(false);
        return R.layout.s_show_image_screen_shower;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // This is done on every start so the save folder exists before any save.
        File file = new File(saveImgCache);
        if (!file.exists()) {
            file.mkdirs();
        }


        Intent intent = getIntent();
        url = intent.getStringExtra("imageList");
        // Without this extra no long-press listener is attached, so the options dialog can't be
        // opened.
        if (intent.hasExtra("turn_message_bk")) {
            rootView.setOnLongClickListener(longClickListener);
        }
        try {
            // An empty url shows the placeholder as the background, and nothing is loaded.
            if (StringUtils.isEmpty(url)) {
                dragView.setBackgroundResource(R.drawable.mini_avatar);
            } else if (url.startsWith("http")) {
                DisplayUtils.setImageViewContent(CTX, dragView, url, R.drawable.mini_avatar,
                        bitmapLoadCallBack);
            } else {
                DisplayUtils.setImageViewContent(CTX, dragView, url, R.drawable.mini_avatar,
                        bitmapLoadCallBack);
            }
        } catch (Exception e) {
            // Any exception while starting the load only shows a toast; the screen stays open.
            ToastUtil.showShort(CTX, "查看图片错误!");
        }

        // A tap on the image closes the viewer.
        dragView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
