package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.NewPicActivity;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SearchTreeUser;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageItem;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageList;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroupTree;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment_MultiSelect;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.view.MarqueeTextView;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

/*
 * Builds the form controls for the service detail screen: map, client and tree pickers,
 * yes/no radio groups, image lists and rating/evaluation items, and wires their click and
 * change handlers.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements
        OnClickListener, OnItemClickListener, NetworkCallback {
    private MyGridView gridView;
    private MyGridView showGridView;
    private ImageGridAdapter adapter;
    private Context mContext;
    private SinopecMenuModule menuModule;
    private String title;
    /**
     * These statics hold the control whose picker was opened last, so the picker screen can write
     * its result back. Every click overwrites them, and they are shared by all instances of this
     * fragment.
     */
    public static TextView currenTextViewAddress, currenTextViewClient;
    public static UIInput currentUIInput;
    public static UISearchGroup currentUISearchGroup;
    public static LinearLayout currentUISearchGroupLayout = null;
    public static UISearchGroupTree currentUISearchGroupTree;
    /**
     * It is passed on later with a cast to Serializable. That cast only holds while the map stays
     * a HashMap.
     */
    public static Map<String, List<SearchTreeUser>> defaultSearchTreeMap = new HashMap<>();
    public static MarqueeTextView currenUserTree_tv;
    /**
     * This value is applied with COMPLEX_UNIT_SP, so it is scaled by the user's font setting.
     */
    private int text_size = 15;//单位SP

    /**
     * Copies edited text back into the bound model object. A UIInput gets both value and
     * tag.value, a UIEmulate gets only tag.text, and any other object type is ignored.
     */
    public class MyTextWatcher implements TextWatcher {
        private Object object;

        public MyTextWatcher(Object object) {
            this.object = object;
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            if (object instanceof UIInput) {
                UIInput uiInput = (UIInput) object;
                uiInput.value = s.toString();
                uiInput.tag.value = s.toString();
            } else if (object instanceof UIEmulate) {
                UIEmulate emulate = (UIEmulate) object;
                emulate.tag.text = s.toString();
            }

        }
    }

    private void createMap(RelativeLayout mapView,
                           final UIInput uiInput) {
        final TextView textView = (TextView) mapView
                .findViewById(R.id.map_tv);
        // An empty title keeps the label's text from the layout.
        if (!TextUtils.isEmpty(uiInput.title)) {
            textView.setText(uiInput.title.trim());
        }
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        ImageView map_iv = (ImageView) mapView.findViewById(R.id.map_img);
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before opening the map screen so the chosen address goes to this input and
                // label. The icon handler below does the same.
                currentUIInput = uiInput;
                currenTextViewAddress = textView;
                Fragment clientFragment = new ConvenientServiceMapFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("uiInput", uiInput);
                clientFragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(
                        clientFragment, getActivity());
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
                ((ActivityInTab) mContext).startNewActivity2(
                        clientFragment, getActivity());
            }
        });
    }

    /**
     * Linked fields are built into layout2. It is attached to the parent only when the group has
     * "other" entries, and it is remembered on click either way.
     */
    private void createClient(RelativeLayout mapView,
                              final UISearchGroup uiSearchGroup, final String link_parent, final LinearLayout layout) {
        final TextView textView = (TextView) mapView
                .findViewById(R.id.client_tv);
        if (!TextUtils.isEmpty(uiSearchGroup.title)) {
            textView.setText(uiSearchGroup.title.trim());
        }
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        final LinearLayout layout2 = new LinearLayout(mContext);
        layout2.setOrientation(LinearLayout.VERTICAL);
        if ((uiSearchGroup.other != null) && (uiSearchGroup.other.size() > 0)) {
            layout.addView(layout2);
            // When the group already has both a value and a name, the linked fields are loaded by
            // the task. Otherwise they are built straight from "other". Neither value nor name may
            // be null here.
            if (!uiSearchGroup.value.equalsIgnoreCase("") && !uiSearchGroup.name.equalsIgnoreCase("")) {
                getSearchSelectOtherTask(uiSearchGroup, layout2);
            } else {
                for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                    Object object = uiSearchGroup.other.get(j);
                    if (object instanceof UIInput) {
                        UIInput uiInput = (UIInput) object;
                        createLinkInput(uiInput, layout2);
                    } else if (object instanceof UISearchGroup) {
                        UISearchGroup uGroup = (UISearchGroup) object;
                        // Each linked search group receives the parent's current value.
                        createLinkSearchGroup(uGroup, layout2, uiSearchGroup.value, true);
                    }
                }
            }
        }


        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentUISearchGroup = uiSearchGroup;
                currenTextViewClient = textView;
                currentUISearchGroupLayout = layout2;
                Fragment fragment = null;
                // The type picks the picker: "radio" for single choice, "checkgroup" for
                // multi-choice, "detail" for the submit screen.
                if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
                    fragment = new ContactBelongFragment();
                } else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
                    fragment = new ContactBelongFragment_MultiSelect();
                } else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
                    fragment = new ConvenientServiceAboutSubmitFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uisearchgroup", uiSearchGroup);
                bundle.putString("link_parent", link_parent);
                fragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(
                        fragment, getActivity());
            }
        });
        ImageView iv_right = (ImageView) mapView
                .findViewById(R.id.iv_right);
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUISearchGroup = uiSearchGroup;
                currenTextViewClient = textView;
                currentUISearchGroupLayout = layout2;
                Fragment fragment = null;
                if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
                    fragment = new ContactBelongFragment();
                } else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
                    fragment = new ContactBelongFragment_MultiSelect();
                } else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
                    fragment = new ConvenientServiceAboutSubmitFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uisearchgroup", uiSearchGroup);
                bundle.putString("link_parent", link_parent);
                fragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(
                        fragment, getActivity());
            }
        });
    }

    /**
     * Only the arrow icon opens the tree picker. The label just shows the selection as a scrolling
     * marquee.
     */
    private void createSearchTree(RelativeLayout mapView,
                                  final UISearchGroupTree uiSearchGroupTree, final LinearLayout layout) {
        final MarqueeTextView textView = (MarqueeTextView) mapView
                .findViewById(R.id.client_tv);
        // A marquee scrolls only on a single-line view that holds focus, which is why the focus
        // flags are set.
        textView.setSingleLine(true);
        textView.setEllipsize(TruncateAt.MARQUEE);
        textView.setFocusableInTouchMode(true);
        textView.setFocusable(true);
        // -1 repeats the marquee without limit.
        textView.setMarqueeRepeatLimit(-1);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        final LinearLayout layout2 = new LinearLayout(mContext);
        layout2.setOrientation(LinearLayout.VERTICAL);

        ImageView iv_right = (ImageView) mapView
                .findViewById(R.id.iv_right);
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUISearchGroupTree = uiSearchGroupTree;
                currenUserTree_tv = textView;
                Fragment fragment = new ConvenientServiceUserTreeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uiSearchGroupTree", uiSearchGroupTree);
                bundle.putSerializable("defaultSearchTreeMap", (Serializable) defaultSearchTreeMap);
                fragment.setArguments(bundle);
                ((ActivityInTab) mContext)
                        .startNewActivity2(fragment, getActivity());
            }
        });
    }

    /**
     * Builds one button per option and uses each index as the button id. The change listener below
     * relies on that.
     */
    private void createYorN(final LinearLayout layout,
                            final UISelectGroup uiSelectGroup) {
        final RadioGroup rGroup = new RadioGroup(mContext);
        rGroup.removeAllViews();
        rGroup.clearCheck();
        rGroup.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rGroup.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(rGroup);
        layout.addView(relativeLayout);
        RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(
                TextUtils.Dp2Px(mContext, 35), TextUtils.Dp2Px(mContext, 35));
        int marginLeft = 10;
        for (int i = 0; i < uiSelectGroup.options.size(); i++) {
            TagDigitalButton rButton = new TagDigitalButton(
                    mContext);
            rButton.setTextAppearance(mContext,
                    R.style.style_approve_tab_text);
            rButton.setGravity(Gravity.CENTER);
            rll.setMargins(marginLeft, 0, TextUtils.Dp2Px(mContext, marginLeft),
                    0);
            rButton.setLayoutParams(rll);
            rButton.setText(uiSelectGroup.options.get(i).name);
            rButton.setTextSize(16);
            rButton.setTextColor(Color.BLACK);
            rButton.setTag(uiSelectGroup.options.get(i));
            // The id equals the child index, so checkedId can be compared with the loop index in
            // onCheckedChanged.
            rButton.setId(i);
            rGroup.addView(rButton, i);
            // A read-only group gets no click handler, so taps never change the model value.
            if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
                rButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIOption option = (UIOption) v.getTag();
                        uiSelectGroup.tag.value = option.value;
                        uiSelectGroup.value = option.value;
                    }
                });
            }
            // performClick runs the click handler above, so a preselected option writes its value
            // into the model. The change listener is attached only after this loop, so colour and
            // background are set here by hand.
            if ("true".equals(uiSelectGroup.options.get(i).checked)) {
                rButton.performClick();
                rButton.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                rButton.setBackgroundResource(R.drawable.radio_bool_yes);
            } else {
                rButton.setBackgroundResource(R.drawable.radio_bool_no);
                rButton.setChecked(false);
            }

        }
        // Restyles on every change: the checked button turns orange with the "yes" background, and
        // all others turn black with the "no" background.
        if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
            rGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        // This works only because button ids were set to their child indexes.
                        if (i == checkedId) {
                            TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
                            tdb.setTextColor(mContext.getResources()
                                    .getColor(R.color.text_orange));
                            tdb.setBackgroundResource(R.drawable.radio_bool_yes);
                        } else {
                            TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
                            tdb.setTextColor(mContext.getResources()
                                    .getColor(R.color.black));
                            tdb.setBackgroundResource(R.drawable.radio_bool_no);
                        }
                    }
                }
            });
        }

    }

    private UIImageList uiImageList;
    /**
     * Holds the picked images plus the add tile appended by createImage.
     */
    private List<SelectedImage> imageList = Collections
            .synchronizedList(new ArrayList<SelectedImage>());
    private List<SelectedImage> imageListShow;
    private SelectedImage iconAdd;
    /**
     * Stays 0 until createImage parses the limit from the model.
     */
    private int maxSize = 0;
    private ImageGridAdapter showAdapter;

    /**
     * Sets up the editable image grid. The add tile is stored as non-deletable, and the click
     * handler treats deletable entries as picked images.
     */
    private void createImage(LinearLayout tdLayout, UIImageList uiImageList) {
        this.uiImageList = uiImageList;
        LinearLayout view = (LinearLayout) getActivity()
                .getLayoutInflater().inflate(
                        R.layout.image_controls_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.max_size);
        tv.setText(uiImageList.title);
        gridView = (MyGridView) view.findViewById(R.id.image_grid);
        gridView.setOnItemClickListener(this);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Tapping a non-deletable entry, which is the add tile, opens the
                // choose-or-capture dialog.
                if (position < imageList.size() && !imageList.get(position).deletable) {
                    // 添加图片
                    showDialogBtn(new String[]{"从手机选择", "拍照", "取消"});
                } else {
                    // Otherwise only the deletable entries are previewed, and the tapped position
                    // is used as an index into that filtered list.
                    ArrayList<String> imagePathList = new ArrayList<String>();
                    for (SelectedImage image : imageList) {
                        if (image.deletable) {
                            imagePathList.add(image.imagePath);
                        }
                    }
                    NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
                }
            }
        });

        iconAdd = new SelectedImage(
                null,
                BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_capture), null, false);
        imageList.add(iconAdd);

        // A non-numeric or null maxSize throws NumberFormatException here.
        maxSize = Integer.parseInt(uiImageList.maxSize);

        // gridView must already be set, because updateAdapter installs the adapter on it.
        updateAdapter();

        tdLayout.addView(view);
    }

    /**
     * Builds a view-only grid from the images in the model.
     */
    private void createShowImage(LinearLayout tdLayout, UIImageList uiImageList) {

        LinearLayout view = (LinearLayout) getActivity()
                .getLayoutInflater().inflate(
                        R.layout.image_controls_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.max_size);
        tv.setText(uiImageList.title);
        showGridView = (MyGridView) view.findViewById(R.id.image_grid);
        showGridView.setOnItemClickListener(this);
        showGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> imagePathList = new ArrayList<String>();
                for (SelectedImage image : imageListShow) {
                    // Every entry here is created non-deletable, so the filtered list matches the
                    // grid positions one to one.
                    if (!image.deletable) {
                        imagePathList.add(image.imagePath);
                    }
                }
                NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
            }
        });
        imageListShow = Collections
                .synchronizedList(new ArrayList<SelectedImage>());
        for (int i = 0; i < uiImageList.imageItems.size(); i++) {
            UIImageItem uiImageItem = uiImageList.imageItems.get(i);
            Attachment attachment = new Attachment();
            attachment.setFileUrl(uiImageItem.src);
            attachment.setLocalFilePath("");
            attachment.setType(1);
            attachment.setStatus(9);
            attachment.setProgress(0);
            attachment.setIsUploadCancel(false);
            SelectedImage image = new SelectedImage(uiImageItem.src, null, attachment, false);
            // Adding at size() appends, which keeps the server order.
            imageListShow.add(imageListShow.size(), image);
        }
        // With no images, the "no image" placeholder is shown instead.
        if (imageListShow.size() == 0) {
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_image_layout);
            layout.setVisibility(View.VISIBLE);
        }
        // This reuses iconAdd and maxSize from createImage. If that has not run yet, they are
        // still null and 0.
        showAdapter = new ImageGridAdapter(imageListShow, mActivity, iconAdd, maxSize, uiImageList);
        showGridView.setAdapter(showAdapter);

        tdLayout.addView(view);
    }

    // 更新图片适配器
    public void updateAdapter() {
        // A new adapter is built on every call instead of refreshing the old one. Must run after
        // createImage has set gridView.
        adapter = new ImageGridAdapter(imageList, mActivity,
                iconAdd, maxSize, uiImageList);
        gridView.setAdapter(adapter);
    }

    /*
        服务评价部分
     */
    private void addUIEmulate(View rbParent, final UIEmulate uiEmul) {
        TextView tv_emulateName = (TextView) rbParent.findViewById(R.id.tv_emulateName);
        RatingBar ratingBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
        EditText et_evaluate = (EditText) rbParent.findViewById(R.id.et_evaluate);
        tv_emulateName.setText(uiEmul.title);
        int starShow;
        try {
            // A null or non-numeric value counts as 0 stars.
            starShow = Integer.parseInt(uiEmul.value);
        } catch (Exception e) {
            e.printStackTrace();
            starShow = 0;
        }
        // Ratings below minshow make the item required. For example, with minshow 3 and value 2,
        // required becomes "true". Nothing here sets it back.
        if(starShow < uiEmul.minshow){
            uiEmul.required = "true";
        }
        if (uiEmul.showtext == false) {
            et_evaluate.setVisibility(View.GONE);
        }
        // A value above the bar's maximum is not applied, and the bar keeps its default.
        if (starShow <= ratingBar.getMax()) {
            ratingBar.setProgress(starShow);
        }
        // Read-only items show the stored text and accept no input.
        if ("true".equalsIgnoreCase(uiEmul.readonly)) {
            et_evaluate.setEnabled(false);
            ratingBar.setEnabled(false);
            et_evaluate.setText(uiEmul.text);
        } else {
            if (!TextUtils.isEmpty(uiEmul.alt)) {
                et_evaluate.setHint(uiEmul.alt);
            } else {
                et_evaluate.setHint("请输入");
            }
            // Typed text goes only to tag.text, through MyTextWatcher.
            et_evaluate.addTextChangedListener(new MyTextWatcher(uiEmul));
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The float rating is rounded before storing, so 3.5 becomes "4". Both value
                    // and tag.value are updated.
                    uiEmul.value = String.valueOf(Math.round(rating));
                    uiEmul.tag.value = String.valueOf(Math.round(rating));
                }
            });
        }

    }

}
