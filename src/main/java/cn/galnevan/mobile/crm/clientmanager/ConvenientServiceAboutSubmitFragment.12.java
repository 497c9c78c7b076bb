package cn.galnevan.mobile.crm.clientmanager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;

/**
 * Holds the broadcast receiver that refreshes the title and right-side button of the submit
 * screen, and the text watcher that writes edited input back into the approval form data.
 */
public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetworkCallback {
    
    CommonTab tab;

    private String title;
    private TextView tv_right;
    TextView tv_title;
    private boolean isEdit = false;
    private SinopecApproveDetailEntry approveDetailEntry = null;
    

    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String TAG = "BtnOnclickBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                CommonTab currentTab = (CommonTab) intent.getSerializableExtra("currentTab");
                // Every receiver instance gets this broadcast, so only the fragment whose tab id
                // matches the sender's tab reacts.
                if (currentTab.tabid.equals(tab.tabid)) {
                    // The form's own title wins over the tab title, but only when the form is
                    // loaded and its title is non-empty.
                    if (approveDetailEntry != null && approveDetailEntry.form != null && !TextUtils.isEmpty(approveDetailEntry.form.title)) {
                        tv_title.setText(approveDetailEntry.form.title);
                    } else {
                        tv_title.setText(tab.title);
                    }

                    // When the form has no isEdit flag, the right button keeps whatever visibility
                    // it already had; any casing of "true" shows it.
                    if (approveDetailEntry != null && approveDetailEntry.form != null && !TextUtils.isEmpty(approveDetailEntry.form.isEdit)) {
                        if (approveDetailEntry.form.isEdit.equalsIgnoreCase("true")) {
                            tv_right.setVisibility(View.VISIBLE);
                        } else {
                            tv_right.setVisibility(View.GONE);
                        }
                    }

                    // Only pages whose type starts with "detail" get the submit action, and each
                    // matching broadcast installs a new listener.
                    if (currentTab.pageType.startsWith("detail")) {
                        tv_right.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                commitRatings();
                            }
                        });
                    }

                }
            }
        }
    }

    public class MyTextWatcher implements TextWatcher {
        private Object object;

        public MyTextWatcher(Object o) {
            object = o;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Objects of any other type are ignored, so edits to them change nothing.
            if (object instanceof SinopecApproveDetailEntry.UIInput) {
                SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                uiInput.value = s.toString();
                // The input's value is kept in both the input and its tag; both are written so
                // they stay equal.
                uiInput.tag.value = s.toString();
            } else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
                SinopecApproveDetailEntry.UIEmulate uiEmulate = (SinopecApproveDetailEntry.UIEmulate) object;
                uiEmulate.tag.text = s.toString();
            }
        }
    }

}
