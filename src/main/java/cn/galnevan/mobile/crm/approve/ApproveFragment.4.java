package cn.galnevan.mobile.crm.approve;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceAboutSubmitFragment;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceMapFragment;
import cn.galnevan.mobile.crm.clientmanager.SingleMultiCheckboxGroup2;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment_MultiSelect;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * Builds approval form widgets from SinopecApproveDetailEntry models. User edits are written back
 * into each model and its tag.
 */
public class ApproveFragment extends BaseFragment implements OnClickListener, OnItemClickListener, NetworkCallback {

    private Context mContext;
    /**
     * Multi-select values are joined with this string, both in the initial tag value and after
     * each change.
     */
    private String separator = ";#";// 多选之间分隔符

    private SinopecMenuModule menuModule;

    private String title;
    private int text_size = 15;
    /**
     * These static fields record which field opened a picker. Every click handler sets them just
     * before starting the picker fragment, so the result can be written back to the right view and
     * model. Opening another field overwrites them, and all instances share them.
     */
    public static LinearLayout currentUISearchGroupLayout = null;
    public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup;
    public static SinopecApproveDetailEntry.UIInput currentUIInput;// 坐标
    public static TextView currenTextViewAddress;// 地址
    public static TextView currenTextViewClient;// 客户信息
    private SinopecApproveDetailEntry.UIImageList uiImageList;

    private MyGridView gridView;
    private ImageGridAdapter adapter;
    private SelectedImage iconAdd;

    /**
     * Image entries are appended to this list. In editable mode it also holds the capture icon.
     */
    private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
    /**
     * Stays 0 unless the image list is editable.
     */
    private int maxSize = 0;


    /**
     * Copies edited text into the model it was created for once editing finishes.
     */
    public class MyTextWatcher implements TextWatcher

    {

        private Object object;

        public MyTextWatcher(Object object)

        {

            this.object = object;

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Input text goes to both value and tag.value. Evaluation text goes only to tag.text. Any
         * other object type is ignored.
         */
        public void afterTextChanged(Editable s) {


            if (object instanceof SinopecApproveDetailEntry.UIInput) {
                SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                uiInput.value = s.toString();
                uiInput.tag.value = s.toString();
            } else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
                SinopecApproveDetailEntry.UIEmulate emulate = (SinopecApproveDetailEntry.UIEmulate) object;
                emulate.tag.text = s.toString();

            }
        }
    }

    private void createMap(RelativeLayout mapView, final SinopecApproveDetailEntry.UIInput uiInput) {

        final TextView textView = (TextView) mapView.findViewById(R.id.map_tv);
        if (!TextUtils.isEmpty(uiInput.title)) textView.setText(uiInput.title.trim());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        ImageView map_iv = (ImageView) mapView.findViewById(R.id.map_img);


        // The title and the icon both open the same map picker with this input.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // These are set before the picker starts, so it can update this input and its
                // address text.
                currentUIInput = uiInput;
                currenTextViewAddress = textView;

                Fragment clientFragment = new ConvenientServiceMapFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("uiInput", uiInput);
                clientFragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(clientFragment, getActivity());
            }
        });
        map_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                currentUIInput = uiInput;
                currenTextViewAddress = textView;

                Fragment clientFragment = new ConvenientServiceMapFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("uiInput", uiInput);
                clientFragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(clientFragment, getActivity());
            }
        });
    }

    private void createClient(RelativeLayout mapView, final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, String link_parent, LinearLayout layout) {

        final TextView textView = (TextView) mapView.findViewById(R.id.client_tv);
        if (!TextUtils.isEmpty(uiSearchGroup.title)) textView.setText(uiSearchGroup.title.trim());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

        final LinearLayout layoutChild = new LinearLayout(mContext);
        layoutChild.setOrientation(LinearLayout.VERTICAL);
        // The child layout is only added to the form when there are linked fields.
        if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
            layout.addView(layoutChild);

            //判断给搜索所带的参数是否为空，不为空时发请求回显数据。
            if (!uiSearchGroup.value.equalsIgnoreCase("") && !uiSearchGroup.name.equalsIgnoreCase("")) {
                getSearchSelectOtherTask(uiSearchGroup, layoutChild);
            } else {
                for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                    Object object = uiSearchGroup.other.get(j);
                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                        createLinkInput(uiInput, layoutChild);
                    } else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
                        SinopecApproveDetailEntry.UISearchGroup uGroup = (SinopecApproveDetailEntry.UISearchGroup) object;
                        createLinkSearchGroup(uGroup, layoutChild, uiSearchGroup.value);
                    }
                }
            }
        }

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                currentUISearchGroup = uiSearchGroup;
                currenTextViewClient = textView;
                currentUISearchGroupLayout = layoutChild;

                Fragment fragment = null;
                // The picker depends on type: "radio" opens ContactBelongFragment, "checkgroup"
                // opens ContactBelongFragment_MultiSelect and "detail" opens
                // ConvenientServiceAboutSubmitFragment.
                if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
                    fragment = new ContactBelongFragment();

                }
                else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
                    fragment = new ContactBelongFragment_MultiSelect();
                }
                else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
                    fragment = new ConvenientServiceAboutSubmitFragment();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uisearchgroup", uiSearchGroup);
                bundle.putString("link_parent", link_parent);
                fragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(fragment, getActivity());
            }
        });

        ImageView iv_right = (ImageView) mapView.findViewById(R.id.iv_right);
        // The arrow icon behaves exactly like tapping the title.
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                currentUISearchGroup = uiSearchGroup;
                currenTextViewClient = textView;
                currentUISearchGroupLayout = layoutChild;
                Fragment clientFragmene = null;
                if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
                    clientFragmene = new ContactBelongFragment();

                }
                else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
                    clientFragmene = new ContactBelongFragment_MultiSelect();
                }
                else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
                    clientFragmene = new ConvenientServiceAboutSubmitFragment();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uisearchgroup", uiSearchGroup);
                bundle.putString("link_parent", link_parent);
                clientFragmene.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(clientFragmene, getActivity());
            }
        });
    }

    private void createYorN(LinearLayout layout, final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup) {

        RadioGroup rGroup = new RadioGroup(mContext);
        rGroup.removeAllViews();
        rGroup.clearCheck();
        rGroup.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rGroup.setOrientation(RadioGroup.HORIZONTAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(rGroup);
        layout.addView(relativeLayout);

        RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(TextUtils.Dp2Px(mContext, 35), TextUtils.Dp2Px(mContext, 35));
        int marginLeft = 10;
        for (int i = 0; i < uiSelectGroup.options.size(); i++) {

            TagDigitalButton rButton = new TagDigitalButton(mContext);
            rButton.setTextAppearance(mContext, R.style.style_approve_tab_text);
            rButton.setGravity(Gravity.CENTER);
            rll.setMargins(marginLeft, 0, TextUtils.Dp2Px(mContext, marginLeft), 0);
            rButton.setLayoutParams(rll);
            rButton.setText(uiSelectGroup.options.get(i).name);
            rButton.setTextSize(16);
            rButton.setTextColor(Color.BLACK);
            rButton.setTag(uiSelectGroup.options.get(i));
            // Each button's id is its option index. The checked-change listener below relies on
            // this: it compares child position with checkedId, so ids must stay equal to
            // positions.
            rButton.setId(i);
            rGroup.addView(rButton, i);
            // A readonly group gets no click or check listeners, so the user cannot change its
            // value.
            if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {

                rButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SinopecApproveDetailEntry.UIOption option = (SinopecApproveDetailEntry.UIOption) v.getTag();
                        uiSelectGroup.tag.value = option.value;
                        uiSelectGroup.value = option.value;
                    }
                });
            }

            // The checked-change listener is only attached after this loop, so the initial state
            // is styled here by hand. performClick runs the click listener above, which copies the
            // pre-checked option's value into the model. When readonly, no click listener is
            // attached, so the model value is not rewritten.
            if ("true".equals(uiSelectGroup.options.get(i).checked)) {
                rButton.performClick();
                rButton.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                rButton.setBackgroundResource(R.drawable.radio_bool_yes);
            } else {
                rButton.setBackgroundResource(R.drawable.radio_bool_no);
                rButton.setChecked(false);
            }
        }
        if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (i == checkedId) {
                            TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
                            tdb.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                            tdb.setBackgroundResource(R.drawable.radio_bool_yes);
                        } else {
                            TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
                            tdb.setTextColor(mContext.getResources().getColor(R.color.black));
                            tdb.setBackgroundResource(R.drawable.radio_bool_no);
                        }
                    }
                }
            });
        }
    }

    private void createImage(LinearLayout tdLayout,
                             SinopecApproveDetailEntry.UIImageList uiImageList){
        this.uiImageList = uiImageList;
        //初始化界面
        LinearLayout view = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.image_controls_layout, null);
        TextView tv = (TextView)view.findViewById(R.id.max_size);
        tv.setText(uiImageList.title);

        gridView = (MyGridView) view.findViewById(R.id.image_grid);
        gridView.setOnItemClickListener(this);
        // Any type other than "unrealistic" shows the images already on the entry. "unrealistic"
        // adds the capture entry instead and reads the size limit.
        if (!uiImageList.type.equals("unrealistic")) {//展示已有图片
            for (int i = 0; i < uiImageList.imageItems.size(); i++) {
                SinopecApproveDetailEntry.UIImageItem uiImageItem = uiImageList.imageItems.get(i);
                Attachment attachment = new Attachment();
                attachment.setFileUrl(uiImageItem.src);
                attachment.setLocalFilePath("");
                attachment.setType(1);
                attachment.setStatus(9);
                attachment.setProgress(0);
                attachment.setIsUploadCancel(false);
                SelectedImage image = new SelectedImage(uiImageItem.src, null, attachment,false);
                imageList.add(imageList.size() , image);
            }
            // The empty-state layout is shown only when the list holds no images after loading.
            if (imageList.size() == 0) {
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_image_layout);
                layout.setVisibility(View.VISIBLE);
            }

        }else{//可编辑，加入拍照入口
            // The capture entry has a bitmap but no path or attachment, unlike the loaded images.
            iconAdd = new SelectedImage(null, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_capture), null,false);
            imageList.add(iconAdd);
            // maxSize must be an integer string, or parseInt throws NumberFormatException.
            this.maxSize = Integer.parseInt(uiImageList.maxSize);
        }

        updateAdapter();
        tdLayout.addView(view);
    }

    /**
     * The adapter is created once. iconAdd, maxSize and uiImageList are fixed at that point, and
     * later calls only refresh the data. createImage must have set gridView before the first call.
     */
    public void updateAdapter() {
        if (adapter == null) {
            adapter = new ImageGridAdapter(imageList, mActivity, iconAdd , this.maxSize,uiImageList);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
    private void addUIEmulate(View rbParent, SinopecApproveDetailEntry.UIEmulate uiEmul) {
        TextView tv_emulateName = (TextView) rbParent.findViewById(R.id.tv_emulateName);
        RatingBar ratingBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
        EditText et_evaluate = (EditText) rbParent.findViewById(R.id.et_evaluate);
        tv_emulateName.setText(uiEmul.title);

        int starShow = 0;
        try{
            starShow = Integer.parseInt(uiEmul.value);
        }catch(Exception e){
            e.printStackTrace();
        }
        // A missing or non-numeric value leaves starShow at 0 and only prints the stack trace. A
        // score below minshow makes the field required: value "2" with minshow 3 sets required to
        // "true".
        if (starShow < uiEmul.minshow) {
            uiEmul.required = "true";
        }
        if (!uiEmul.showtext) {
            et_evaluate.setVisibility(View.GONE);
        }
        // A score above the bar's maximum is not applied, and the bar keeps its default progress.
        if(starShow <= ratingBar.getMax()){
            ratingBar.setProgress(starShow);
        }
        // When readonly, the stored text is shown and both controls are disabled. Otherwise a hint
        // is shown and edits are tracked.
        if (("true").equalsIgnoreCase(uiEmul.readonly)) {
            et_evaluate.setEnabled(false);
            ratingBar.setEnabled(false);
            et_evaluate.setText(uiEmul.text);
        } else {
            if (!TextUtils.isEmpty(uiEmul.alt)) {
                et_evaluate.setHint(uiEmul.alt);
            } else {
                // This default hint is used only when the model has no alt text.
                et_evaluate.setHint("请输入");
            }

            et_evaluate.addTextChangedListener(new MyTextWatcher(uiEmul));
            ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Math.round turns fractional ratings into whole numbers, e.g. 3.5 becomes
                    // "4". Both the field and its tag get the same value.
                    uiEmul.value = String.valueOf(Math.round(rating));
                    uiEmul.tag.value = String.valueOf(Math.round(rating));
                }
            });
        }
    }

    private void addUISelectGroup(SingleMultiCheckboxGroup2 smcGroup, SinopecApproveDetailEntry.UISelectGroup uiSg) {
        smcGroup.setChoiceMode("radio".equals(uiSg.type));
        // The tag keeps the group's type alongside the joined value.
        uiSg.tag.type = uiSg.type;
        // The initial tag value joins the pre-checked option values with the separator. For
        // checked "A" and "B", "A;#B;#" is trimmed to "A;#B".
        String str = "";
        for (SinopecApproveDetailEntry.UIOption option : uiSg.options) {
            smcGroup.append(option);
            if ("true".equals(option.checked)) {
                str += option.value + separator;
            }
        }
        if (str.lastIndexOf(separator) > 0) {
            str = str.substring(0, str.lastIndexOf(separator));
        }
        uiSg.tag.value = str;


        smcGroup.setOnCheckChangedListener(new SingleMultiCheckboxGroup2.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(SingleMultiCheckboxGroup2 group, int position, boolean checked) {
                // The value is rebuilt from all checked options on every change, not just the one
                // at this position.
                List<SinopecApproveDetailEntry.UIOption> checkedOptions = smcGroup.getCheckedUIOptionValues();
                StringBuffer sb = new StringBuffer();
                for (SinopecApproveDetailEntry.UIOption opti : checkedOptions) {
                    sb.append(opti.value + separator);
                }

                String checkValues = sb.toString();
                // 去掉选择字符串后面的分隔符
                if (!TextUtils.isEmpty(checkValues)
                        && checkValues.endsWith(separator)) {
                    checkValues = checkValues.substring(0,
                            checkValues.length() - separator.length());
                    uiSg.tag.value = checkValues;
                }
            }
        });
    }

    private void addEmailView(View rbParent, SinopecApproveDetailEntry.UIShow uiShow) {
        TextView tv_email = (TextView) rbParent.findViewById(R.id.tv_email);
        ImageView btn_mail = (ImageView) rbParent.findViewById(R.id.btn_mail);
        //邮箱为空时button不显示
        if (!TextUtils.isEmpty(uiShow.value)) {
            btn_mail.setVisibility(View.VISIBLE);
        } else {
            btn_mail.setVisibility(View.GONE);
        }
        btn_mail.setTag(uiShow.value);
        tv_email.setText(uiShow.value);
        btn_mail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String acceptor = (String) view.getTag();
                // ACTION_SENDTO with a mailto URI offers only apps that handle mail, through a
                // chooser.
                Uri uri = Uri.parse("mailto:" + acceptor); // 邮件类应用的入口
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
            }
        });
    }

    private void addPhoneView(View rbParent, SinopecApproveDetailEntry.UIShow uiShow) {
        TextView tv_phoneNum = (TextView) rbParent.findViewById(R.id.tv_phoneNum);
        ImageView btn_cell = (ImageView) rbParent.findViewById(R.id.btn_cell);
        ImageView btn_msg = (ImageView) rbParent.findViewById(R.id.btn_msg);

        btn_cell.setTag(uiShow.value);
        btn_msg.setTag(uiShow.value);
        tv_phoneNum.setText(uiShow.value);
        //手机号为空时button不显示

        if (!TextUtils.isEmpty(uiShow.value)) {
            btn_cell.setVisibility(View.VISIBLE);
            btn_msg.setVisibility(View.VISIBLE);
        } else {
            btn_cell.setVisibility(View.GONE);
            btn_msg.setVisibility(View.GONE);
        }

        btn_cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String acceptor = (String) view.getTag();
                // The call starts only if the package holds CALL_PHONE; otherwise the tap does
                // nothing.
                if (mContext.getPackageManager().checkPermission(
                        android.Manifest.permission.CALL_PHONE, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + acceptor)));
                }
            }
        });
        btn_msg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    String acceptor = (String) view.getTag();
                    if (mContext.getPackageManager().checkPermission(
                            android.Manifest.permission.SEND_SMS, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        // This opens a messaging app with the recipient filled in. It runs only if
                        // SEND_SMS is granted.
                        Uri uri = Uri.parse("smsto:" + acceptor);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                }
            }
        });
    }

}
