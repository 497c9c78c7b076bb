package cn.galnevan.mobile.crm.clientmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

public class ConvenientServiceDetailFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

    private Context mContext;
    private SinopecApproveDetailEntry detailEntry;
    private String title;
    private TextView tv_right;
    TextView tv_title;
    CommonTab tab;
    private boolean isEdit = false;
    private String mark = "";
    private SinopecApproveDetailEntry approveDetailEntry=null;
    /**
     * These are static, so they are shared across all instances. ListRefreshReceiver reloads this
     * group into this layout.
     */
    public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup = null;
    public static LinearLayout currentUISearchGroupLayout =null;

    LinearLayout ll_dialog;


    private class ApproveDetailTask extends
            AsyncTask<ApproveTab, Void, SinopecApproveDetailEntry> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled load also hides the loading layout, so it does not stay on screen.
            ll_dialog.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(final SinopecApproveDetailEntry result) {
            super.onPostExecute(result);
            ll_dialog.setVisibility(View.GONE);
            // The Handler is created in onPostExecute, on the main thread, so the delayed block
            // runs there 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs even when result is null. In that case nothing else in the block
                    // happens.
                    addRequiredList();
                    if (result != null) {
                        approveDetailEntry=result;
                        if (result.form != null) {
                            // result is the detailEntry returned by doInBackground, so these reads
                            // see the same form.
                            if (!TextUtils.isEmpty(detailEntry.form.showButton)) {
                                tv_right.setText(detailEntry.form.showButton);
                            }

                            if (tab == null) {
                                if (!TextUtils.isEmpty(detailEntry.form.title)) {
                                    tv_title.setText(detailEntry.form.title);
                                }
                            } else if ((ConvenientServiceFragment.currentTab.tabid != null && ConvenientServiceFragment.currentTab.tabid.equals(tab.tabid)) || ConvenientServiceFragment.currentTab.tabid == null
                                ) {
                                if (!TextUtils.isEmpty(detailEntry.form.title)) {
                                    tv_title.setText(detailEntry.form.title);
                                }
                            }

                            // createWidget is skipped once the fragment is detached, since
                            // getActivity() is then null.
                            if (getActivity()!=null){
                                createWidget();
                            }
                            // Button visibility is only changed for the current tab or when there
                            // is no tab. isEdit must equal "true", ignoring case.
                            if (ConvenientServiceFragment.currentTab.equals(tab) || tab==null){
                                if (result.form.isEdit != null && "true".equalsIgnoreCase(result.form.isEdit)) {
                                    tv_right.setVisibility(View.VISIBLE);
                                } else {
                                    tv_right.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // An entry without a form shows a long toast and leaves this screen.
                            ToastUtil.showLong(mContext, "请在PC端处理");
                            backPrecious();
                        }
                    }
                }
            }, 200);
        }

        @Override
        protected SinopecApproveDetailEntry doInBackground(ApproveTab... tabs) {
            // An empty mark means the tab's preloaded entry is used, but only if it has at least
            // one table; otherwise detailEntry keeps its earlier value, which may be null. A
            // non-empty mark reads the entry from the file cache instead.
            if (mark.equals("")) {
                if ((tab != null && tab.detailEntry != null
                    && tab.detailEntry.form.sinopecTables.size() > 0)) {
                    detailEntry = tab.detailEntry;
                }
            } else {
                // The file cache is shared; read it under the common lock
                synchronized (Constants.lock) {
                    detailEntry = (SinopecApproveDetailEntry) FileCache
                            .getSerializableCacheFile(getActivity());
                }
            }
            return detailEntry;
        }
    }

    public class Holder {
        public HorizontalScrollView hsv;
        public LinearLayout ll_left;
        public LinearLayout ll_right;
        public LinearLayout ll_content;
        public LinearLayout ll_parent;
        public View vv_height;
        public LinearLayout ll_scroll;
        public LinearLayout ll_scrll_left;
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        public final static String TAG = "BtnOnclickBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                CommonTab commonTab = (CommonTab) intent.getSerializableExtra("currentTab");
                if(commonTab!=null) {
                    // Only a broadcast for this fragment's own tab id updates the title and
                    // button.
                    if(tab!=null && commonTab.tabid.equals(tab.tabid)) {
                        if (approveDetailEntry!= null && approveDetailEntry.form != null &&!TextUtils.isEmpty(approveDetailEntry.form.title)) {
                            tv_title.setText(approveDetailEntry.form.title);
                        } else {
                            tv_title.setText(tab.title);
                        }
                        // If isEdit is empty, the button's visibility is left as it is.
                        if (approveDetailEntry != null && approveDetailEntry.form != null && !TextUtils.isEmpty(approveDetailEntry.form.isEdit)) {
                            if (approveDetailEntry.form.isEdit.equalsIgnoreCase("true")) {
                                tv_right.setVisibility(View.VISIBLE);
                            } else {
                                tv_right.setVisibility(View.GONE);
                            }
                        }
                        // Only pages whose type starts with "detail" bind the button to
                        // commitRatings.
                        if (commonTab.pageType.startsWith("detail")) {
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
    }

    public class ListRefreshReceiver extends BroadcastReceiver {
        public final static String TAG = "SearchSelectOtherData";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                // The reload needs both the group and its layout to be set.
                if(currentUISearchGroup!=null &&currentUISearchGroupLayout!=null) {
                    getSearchSelectOtherTask(currentUISearchGroup,currentUISearchGroupLayout);
                }
            }
        }
    }


    public class MyTextWatcher implements TextWatcher {
        private Object object;

        public MyTextWatcher(Object object) {
        this.object = object;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Input fields keep the text in both value and tag.value. Emulate fields keep it only
            // in tag.text. Other object types are ignored.
            if(object instanceof SinopecApproveDetailEntry.UIInput) {
                SinopecApproveDetailEntry.UIInput uiInput=((SinopecApproveDetailEntry.UIInput) object);
                uiInput.value = s.toString();
                uiInput.tag.value=s.toString();
            }
            else if(object instanceof SinopecApproveDetailEntry.UIEmulate) {
                SinopecApproveDetailEntry.UIEmulate uiEmulate=(SinopecApproveDetailEntry.UIEmulate) object;
                uiEmulate.tag.text=s.toString();
            }
        }
    }
}
