/*
 * Shows short toasts in two ways. show(Context, String) inflates R.layout.toast, puts the text
 * into notify_view_text and places it with gravity 0x31 and a y offset of 200. The other three
 * overloads use the standard Toast.makeText, taking either a String or a string resource id.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zb.s20151026132644538.R;

public class ToastUtil {

    public static void show(Context context, String info) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.notify_view_text);
        textView.setText(info);
        // The layout is inflated from the given context, while the Toast itself is created on that
        // context's application context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(0x31, 0, 200);
        toast.setView(layout);
        toast.show();
    }

    public static void show(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
    public static void showDefault(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void showDefault(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

}
