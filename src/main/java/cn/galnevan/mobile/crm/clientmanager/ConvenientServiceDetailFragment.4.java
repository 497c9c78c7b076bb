package cn.galnevan.mobile.crm.clientmanager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * Fragment that turns the cell entries of a SinopecApproveDetailEntry form into Android views, one
 * cell at a time. It keeps the date buttons, the link containers and the first text field for
 * later use.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

    private Context mContext;
    private String title;
    private SinopecApproveDetailEntry.UIImageList uiImageList;
    /**
     * Parallel to uiDateButtonList: entry i is the date shown by button i.
     */
    public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<>();
    public List<Button> uiDateButtonList = new ArrayList<>();
    /**
     * Text size in sp for cell text. The submit button uses 16 sp instead.
     */
    private int text_size = 15;
    /**editTextbool判断是否是第一个文本*/
    public EditText editTextbool;
    public boolean edtbool = true;

    /**
     * requiredid values of options preselected in select fields. This may hold null when an option
     * has no requiredid.
     */
    public List<String> prentidList = new ArrayList<>();
    /**
     * Containers of "link" select groups, in creation order.
     */
    List<View> view_List = new ArrayList<>();

    /**
     * Builds one form cell. Widgets for content2 go into layout, while the closing 1px divider,
     * and for search groups with extra rows their sub-layout, go into childLayout. Plain content
     * with no sinopecViews becomes a label when j is 0 (right-aligned) or -1 (left-aligned); any
     * other j shows it as html, image or plain value text. Several branches return early, and then
     * the closing divider is not added.
     */
    private void addColoumnLayoutView(LinearLayout childLayout, SinopecApproveDetailEntry.SinopecTD content2, LinearLayout layout, int j) {
        if (content2.sinopecViews == null || content2.sinopecViews.size() == 0) {
            if(j == 0 || j == -1){
                TextView text = new TextView(getActivity());
                text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                text.setGravity(j == 0 ? Gravity.RIGHT : Gravity.LEFT);
                layout.addView(text);
                text.setTextColor(getResources().getColor(R.color.text_form_fist_td));
                text.setText(content2.content.contains("(html)") ?replaceHtml(content2.content):content2.content);
                // The check runs on the text as shown, after any html replacement. The span 0..1
                // colors only the leading star, for example "*Name" shows a red "*".
                if(text.getText().toString().startsWith("*")){
                    // 开头的星号标红
                    SpannableStringBuilder builder = new SpannableStringBuilder(text.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setText(builder);
                }

                text.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                text.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));
                text.setTag(null);
            }else if (content2.content.contains("(html)")) {
                createWebView(layout, content2.content);
            } else if (content2.content.contains("(image)")) {
                createImageWebView(layout, content2.content);
            } else {
                TextView text = new TextView(getActivity());
                text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layout.addView(text);
                text.setText(content2.content.contains("(html)") ? replaceHtml(content2.content) : content2.content);
                text.setTextColor(getResources().getColor(R.color.text_td_not_edit));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                text.setPadding(ScreenUtils.Dp2Px(getActivity(), 5), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 10));
                text.setTag(null);
            }
        } else {
            for (int i = 0; i < content2.sinopecViews.size(); i++) {
                if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIInput) {
                    SinopecApproveDetailEntry.UIInput input = (SinopecApproveDetailEntry.UIInput) content2.sinopecViews.get(i);
                    // Input types are matched case-insensitively. A "hidden" input ends the whole
                    // method: it builds no view, later entries in this cell are not built, and no
                    // closing divider is added.
                    if ("text".equalsIgnoreCase(input.type)) {
                        //输入框
                        EditText editText = new EditText(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // Only the first "text" or "textarea" EditText built by this fragment is
                        // kept in editTextbool. After that edtbool stays false, so later inputs in
                        // any cell do not replace it.
                        if(edtbool){
                            editTextbool = editText;
                            edtbool = false;
                        }
                        addInputEditView(editText, input, false);
                        layout.addView(editText);
                    } else if ("textarea".equalsIgnoreCase(input.type)) {
                        //输入框
                        EditText editText = new EditText(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        if(edtbool){
                            editTextbool = editText;
                            edtbool = false;
                        }
                        addInputEditView(editText, input, false);
                        layout.addView(editText);
                    } else if ("radio".equalsIgnoreCase(input.type)) {
                        //下拉框
                        TextView editText = new TextView(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        addInputView(editText, input);
                        layout.addView(editText);
                    } else if ("phone".equalsIgnoreCase(input.type) || "email".equalsIgnoreCase(input.type) || "phone_m".equalsIgnoreCase(input.type)) {
                        //输入框 手机
                        RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_phone_edit_layout, null);
                        addInput_PhoneEditView(clientView, input);
                        layout.addView(clientView);
                    } else if ("map".equalsIgnoreCase(input.type)) {
                        //输入框 地图
                        RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_map_layout, null);
                        createMap(clientView, input);
                        layout.addView(clientView);
                    }  else if ("file".equalsIgnoreCase(input.type)) {
                        //附件
                        TextView editText = new TextView(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        layout.addView(editText);
                        addInputView(editText, input);
                    }else if ("mack".equalsIgnoreCase(input.type)) {
                        //语音
                        RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_mack_layout, null);
                        addInput_Voiceinput(clientView, input);
                        layout.addView(clientView);
                    } else if ("a".equalsIgnoreCase(input.type)) {
                        //链接
                        Gson gson = new Gson();
                        if (!TextUtils.isEmpty(input.value)) {
                            // Gson throws JsonSyntaxException on malformed JSON. An empty value
                            // adds no view at all.
                            final CommonListItemBean jsonData = gson.fromJson(input.value, CommonListItemBean.class);
                            TextView text = new TextView(getActivity());
                            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            layout.addView(text);
                            text.setText(jsonData.title);
                            text.setTextColor(getResources().getColor(R.color.blue));
                            // setFlags replaces all paint flags with underline alone, and
                            // setAntiAlias then turns anti-aliasing back on.
                            text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            text.getPaint().setAntiAlias(true);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                            text.setPadding(ScreenUtils.Dp2Px(getActivity(), 5), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 10));
                            text.setTag(null);
                            /**
                             * 点击
                             */
                            text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityInTab.navigateToPage(getActivity(), new CommonListBean(), jsonData);
                                }
                            });
                        }
                    }  else if ("hidden".equalsIgnoreCase(input.type)) {
                        //隐藏域
                        return;
                    }

                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIShow) {
                    SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) content2.sinopecViews.get(i);
                    if ("phone".equalsIgnoreCase(uiShow.type)) {
                        //电话
                        View childRatingBar = View.inflate(mContext, R.layout.td_phonenum, layout);
                        addPhoneView(childRatingBar, uiShow);
                    } else if ("email".equalsIgnoreCase(uiShow.type)) {
                        //邮箱
                        View childRatingBar = View.inflate(mContext, R.layout.td_email, layout);
                        addEmailView(childRatingBar, uiShow);
                    } else if ("star".equalsIgnoreCase(uiShow.type)) {
                        //评级组件
                        View childRatingBar = View.inflate(mContext, R.layout.td_ratingbar, layout);
                        // Because childRatingBar is layout itself, this finds the first ratingBar
                        // anywhere in the cell.
                        RatingBar ratingBar = (RatingBar) childRatingBar.findViewById(R.id.ratingBar);
                        addRatingBar(ratingBar, uiShow);
                        // Gravity is set on the whole cell layout, so every child in it is aligned
                        // this way, not only the rating bar.
                        layout.setGravity(Gravity.CENTER | Gravity.RIGHT);
                    }else if ("html".equalsIgnoreCase(uiShow.type)){
                        createShowWebView(layout,uiShow);
                    }
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIDate) {
                    SinopecApproveDetailEntry.UIDate date = (SinopecApproveDetailEntry.UIDate) content2.sinopecViews.get(i);
                    //日期
                    Button button = new Button(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
                    button.setPadding(0, 0, 0, 0);
                    button.setGravity(Gravity.CENTER | Gravity.LEFT);
                    button.setLayoutParams(layoutParams);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                    addDataView(button, date);
                    layout.addView(button);
                    // The date id is kept as the button tag.
                    button.setTag(date.id);
                    // The two lists are appended together, so the same index refers to a button
                    // and the date it shows.
                    uiDateButtonList.add(button);
                    uiDateList.add(date);
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup) {
                    SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) content2.sinopecViews.get(i);
                    //YorN是或否。
                    if ("radio_bool".equals(uiSg.type)) {
                        createYorN(layout,uiSg);
                    }
                    //checkBox是多选框
                    else if ("checkgroup".equals(uiSg.type)) {
                        createCheckBox(layout,uiSg);
                    }
                    else if ("link".equals(uiSg.type)) {
                        // The "link" container is kept in view_List and filled by addSelect_Link.
                        // The return skips later entries in this cell and the closing divider.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout layout_checkgroup = new LinearLayout(getActivity());
                        layout_checkgroup.setLayoutParams(layoutParams);
                        layout_checkgroup.setOrientation(LinearLayout.VERTICAL);
                        layout_checkgroup.setGravity(Gravity.CENTER_VERTICAL);
                        layout_checkgroup.setFocusable(true);
                        layout_checkgroup.setFocusableInTouchMode(true);
                        view_List.add(layout_checkgroup);
                        layout.addView(layout_checkgroup);
                        addSelect_Link(uiSg,layout_checkgroup,false);
                        return;
                    } else {
                        // As above, ratingBar here is layout itself, so smcGroup is the first view
                        // with that id in the cell.
                        View ratingBar = View.inflate(mContext, R.layout.layout_single_multi_checkbox_group, layout);
                        SingleMultiCheckboxGroup2 smcGroup = (SingleMultiCheckboxGroup2) ratingBar.findViewById(R.id.smcGroup);
                        addUISelectGroup(smcGroup, uiSg);
                    }
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup) {
                    SinopecApproveDetailEntry.UISearchGroup uiSg = (SinopecApproveDetailEntry.UISearchGroup) content2.sinopecViews.get(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layout_clientLayout = new LinearLayout(getActivity());
                    layout_clientLayout.setLayoutParams(layoutParams);
                    layout_clientLayout.setOrientation(LinearLayout.VERTICAL);
                    layout_clientLayout.setGravity(Gravity.CENTER_VERTICAL);
                    layout_clientLayout.setFocusable(true);
                    layout_clientLayout.setFocusableInTouchMode(true);
                    RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_search_client_layout, null);
                    createClient(clientView, uiSg,"",layout_clientLayout);
                    layout.addView(clientView);
                    // The sub-layout filled by createClient is attached only when uiSg.other has
                    // entries, below its own divider. The return then skips the closing divider,
                    // so the cell still ends with a single line. With no other entries the
                    // sub-layout stays detached and the normal closing divider follows.
                    if(uiSg.other != null && uiSg.other.size() > 0){
                        View horizontalLine = new View(getActivity());
                        horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        horizontalLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
                        childLayout.addView(horizontalLine);
                        childLayout.addView(layout_clientLayout);
                        return;
                    }
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UISearchGroupTree) {
                    SinopecApproveDetailEntry.UISearchGroupTree uiSg = (SinopecApproveDetailEntry.UISearchGroupTree) content2.sinopecViews.get(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layout_clientLayout = new LinearLayout(getActivity());
                    layout_clientLayout.setLayoutParams(layoutParams);
                    layout_clientLayout.setOrientation(LinearLayout.VERTICAL);
                    layout_clientLayout.setGravity(Gravity.CENTER_VERTICAL);
                    layout_clientLayout.setFocusable(true);
                    layout_clientLayout.setFocusableInTouchMode(true);
                    RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.search_tree_client_layout, null);
                    createSearchTree(clientView, uiSg,layout_clientLayout);
                    layout.addView(clientView);
                    // Same rule as for the search group above: the sub-layout is attached only
                    // when other has entries, and then the closing divider is skipped.
                    if(uiSg.other != null && uiSg.other.size() > 0){
                        View horizontalLine = new View(getActivity());
                        horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        horizontalLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
                        childLayout.addView(horizontalLine);
                        childLayout.addView(layout_clientLayout);
                        return;
                    }
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIEmulate) {
                    View ratingBar = View.inflate(mContext, R.layout.item_of_address_list_detail_ratingbar, layout);
                    SinopecApproveDetailEntry.UIEmulate uiSg = (SinopecApproveDetailEntry.UIEmulate) content2.sinopecViews.get(i);
                    addUIEmulate(ratingBar, uiSg);
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UISelect) {
                    final SinopecApproveDetailEntry.UISelect select = (SinopecApproveDetailEntry.UISelect) content2.sinopecViews.get(i);
                    //选择框
                    Button button = new Button(getActivity());
                    LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
                    button.setLayoutParams(contentLp);
                    SinopecApproveDetailEntry.UIOption uiOp2;
                    // Every option whose checked equals "true" overwrites the button text and
                    // select.tag.value, so the last checked option wins. checked must be non-null
                    // here, or equals throws a NullPointerException.
                    for(int m = 0; m <select.options.size(); m++){
                        uiOp2 = select.options.get(m);
                        if(uiOp2.checked.equals("true")){
                            button.setText(uiOp2.name+"");
                            select.tag.value = uiOp2.value;
                            if(prentidList.size()>0){
                                // prentidList grows inside this loop, and size() is re-read on
                                // each pass, so appended entries are visited as well.
                                for(int m2 = 0; m2 < prentidList.size(); m2 ++){
                                    if(prentidList.get(m2)!=null && prentidList.get(m2).equals(uiOp2.requiredid)){
                                        continue;
                                    }else{
                                        prentidList.add(uiOp2.requiredid);
                                    }
                                }
                            }else{
                                prentidList.add(uiOp2.requiredid);
                            }
                        }
                    }
                    // This is the fallback when no checked option set a text, including a checked
                    // option with an empty name. The last option is used when its checked is
                    // "true" or empty. options must not be empty, since get(size()-1) throws
                    // IndexOutOfBoundsException on an empty list. A null name shows as the text
                    // "null" through name+"".
                    if(button.getText().toString().equals("")){
                        uiOp2 = select.options.get(select.options.size()-1);
                        if(uiOp2.checked.equals("true")){
                            button.setText(uiOp2.name+"");
                            select.tag.value = uiOp2.value;
                            if(prentidList.size()>0){
                                for(int m2 = 0; m2 < prentidList.size(); m2 ++){
                                    if(!prentidList.get(m2).equals(uiOp2.requiredid)){
                                        prentidList.add(uiOp2.requiredid);
                                    }
                                }
                            }else{
                                prentidList.add(uiOp2.requiredid);
                            }
                        }
                        if(uiOp2.checked == null || uiOp2.checked.equals("")){
                            button.setText(uiOp2.name +"");
                            select.tag.value = uiOp2.value;
                            if(prentidList.size()>0){
                                for(int m2 = 0; m2 < prentidList.size(); m2 ++){
                                    if(!prentidList.get(m2).equals(uiOp2.requiredid)){
                                        prentidList.add(uiOp2.requiredid);
                                    }
                                }
                            }else{
                                prentidList.add(uiOp2.requiredid);
                            }
                        }
                    }
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                    button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectDialog(button, select);
                        }
                    });
                    layout.addView(button);
                }
                // This check and the UIButton one are separate ifs, not part of the else-if chain
                // above.
                if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIImageList) {
                    SinopecApproveDetailEntry.UIImageList uiImageList = (SinopecApproveDetailEntry.UIImageList) content2.sinopecViews.get(i);
                    // type must be non-null. "unrealistic" goes to createImage, and any other
                    // value goes to createShowImage. The local uiImageList shadows the field of
                    // the same name, so the field is not set here.
                    if(uiImageList.type.equals("unrealistic")){
                        createImage(layout,uiImageList);
                    }else{
                        createShowImage(layout,uiImageList);
                    }
                }
                if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIButton) {
                    SinopecApproveDetailEntry.UIButton uiButton = (SinopecApproveDetailEntry.UIButton) content2.sinopecViews.get(i);
                    /** 按钮 */
                    Button button = new Button(getActivity());
                    LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
                    // The submit button uses 20 dp side margins, 50 dp top and 20 dp bottom, and
                    // 16 sp text instead of text_size.
                    contentLp.setMargins(TextUtils.Dp2Px(mContext, 20), TextUtils.Dp2Px(mContext, 50), TextUtils.Dp2Px(mContext, 20), TextUtils.Dp2Px(mContext, 20));
                    button.setLayoutParams(contentLp);
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(Color.WHITE);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    button.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                    button.setBackgroundResource(R.drawable.login_loginbtn);
                    button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
                    button.setText(uiButton.title);
                    layout.addView(button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commitRatings();
                        }
                    });

                }
            }
        }
        /** 下拉框和输入框、选择框、日期框、是否多多选框之间有条线 */
        View horizontalLine = new View(getActivity());
        horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        horizontalLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        childLayout.addView(horizontalLine);
    }

}
