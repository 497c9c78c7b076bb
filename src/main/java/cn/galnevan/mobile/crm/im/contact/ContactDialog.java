/*
 * Wraps an AlertDialog offering two actions for one contact: starting a chat and deleting the
 * friend. The constructor inflates the layout, creates the dialog around it and wires both
 * buttons, then stores the listener. Callers set the target position with setIndex before showing.
 * A click dismisses the dialog and passes that index to the matching listener callback, leaving
 * its meaning to the caller.
 */
package cn.galnevan.mobile.crm.im.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.utils.StringUtils;

import zb.s20151026132644538.R;

public class ContactDialog {

    private Context context;
    private AlertDialog contactDialog;
    private View view;
    private Button start_chat;
    private Button delete;
    private int index;
    private IContactDialogListener resultListener;

    public interface IContactDialogListener {
        public void onStartChat(int index);
        public void onDeleteFriend(int index);
    }

    public ContactDialog(Context context, IContactDialogListener listener){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a parent is given, inflate attaches the layout to this new LinearLayout and
        // returns that wrapper, which becomes the dialog content.
        view = inflater.inflate(R.layout.f_contact_list_dialog, new LinearLayout(context));
        initDialog();
        initView();
        initListener();
        resultListener = listener;
    }

    private void initDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        contactDialog = builder.create();
        // Zero spacing keeps AlertDialog from adding padding around the custom view.
        contactDialog.setView(view, 0, 0, 0, 0);
    }

    /**
     * Passing false installs the back-key filter; passing true leaves any filter set earlier in
     * place rather than removing it.
     */
    public void setKeyBackDismiss(boolean isDismiss) {
        if (!isDismiss) {
            contactDialog.setOnKeyListener(keylistener);
        }
    }

    //屏蔽返回键
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the initial back event (repeat count 0) is consumed, so the dialog stays open;
            // every other key event returns false and gets default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    public void setCanceledOnTouchOutside(boolean tag) {
        if (contactDialog != null) {
            contactDialog.setCanceledOnTouchOutside(tag);
        }
    }

    public void setCancelable(boolean flag) {
        if (contactDialog != null) {
            contactDialog.setCancelable(flag);
        }
    }

    private void initView(){
        start_chat = (Button) view.findViewById(R.id.start_chat_contact_dialog);
        delete = (Button)view.findViewById(R.id.delete_contact_dialog);
    }

    private void initListener(){
        start_chat.setOnClickListener(listener);
        delete.setOnClickListener(listener);
    }

    public void setIndex(int index){
        this.index = index;
    }

    public void setTitleText(String title) {
        if(StringUtils.isEmpty(title)) title = "";
        if (contactDialog != null) {
            contactDialog.setTitle(title);
        }
    }

    /**
     * Rebuilds the dialog if the field is null, but a rebuilt dialog gets only the content view,
     * not the title, cancel flags or key filter set before. The isShowing guard makes repeated
     * calls do nothing, and dismissDialog follows the same pattern.
     */
    public void showDialog() {
        if (contactDialog == null) {
            initDialog();
        }

        if (!contactDialog.isShowing()) {
            contactDialog.show();
        }
    }

    public void dismissDialog() {
        if (contactDialog == null) {
            initDialog();
        }

        if (contactDialog.isShowing()) {
            contactDialog.dismiss();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback runs; index is whatever setIndex stored
            // last, or 0 if it was never called.
            switch (v.getId()) {
                case R.id.start_chat_contact_dialog:
                    dismissDialog();
                    if(resultListener != null){
                        resultListener.onStartChat(index);
                    }
                    break;
                case R.id.delete_contact_dialog:
                    dismissDialog();
                    if(resultListener != null){
                        resultListener.onDeleteFriend(index);
                    }
                    break;
            }
        }
    };
}
