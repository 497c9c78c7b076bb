package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Function ：Toast弹出窗工具类
 */

public class ToastUtil {
    /**
     * One Toast is shared by every call, so a new message replaces the text of the one already on
     * screen instead of queueing another. It is built with the application Context of the first call; later
     * Context arguments are not used.
     */
    private static Toast mToast = null;;

    public static void showShort(Context context, int resid) {
        // Only the first call of any show method creates the Toast. Every later call just updates
        // its text and duration.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resid, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resid);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();

    }

    public static void showShort(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();

    }

    public static void showLong(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(msg);
        }
        mToast.show();
    }

    public static void showLong(Context context, int resid) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resid, Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(resid);
        }
        mToast.show();
    }
}
