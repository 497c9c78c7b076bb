package cn.galnevan.mobile.crm.approve;

import android.content.Context;
import android.graphics.Color;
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
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.clientmanager.SingleMultiCheckboxGroup2;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

/**
 * Fragment that builds the approval form from a SinopecTable, one horizontal row per table row.
 * While building it also collects date buttons, link layouts, hidden child rows keyed by parent
 * id, and the required ids of chosen select options.
 */
public class ApproveFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
    private Context mContext;
    private SinopecApproveDetailEntry.UIImageList uiImageList;
    /**
     * Grows in step with uiDateButtonList, one entry per date control, so the same index pairs a
     * UIDate with its button.
     */
    public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<>();
    public List<Button> uiDateButtonList = new ArrayList<>();
    /**
     * Text size in sp for every label, value and button built here.
     */
    private int text_size = 15;
    /**
     * Holds only the first row seen for each parent id. That row is hidden when it is stored.
     */
    public Map<String, LinearLayout> childMap = new HashMap<>();
    /**
     * Stays true until the first text or textarea input is built. That EditText is then kept in
     * editTextbool and the flag is cleared, so later inputs never replace it.
     */
    public boolean edtbool = true;
    public EditText editTextbool;
    /**
     * Collects the requiredid of each select option that is shown as chosen.
     */
    public List<String> prentidList = new ArrayList<>();
    /**
     * Holds the vertical container made for each link-type select group, in build order.
     */
    List<View> view_List = new ArrayList<>();

    /**
     * Adds one row to childLayout for each table row. Cell layout depends on the cell count: one
     * cell spans the row, two cells give a 120dp label plus the rest, and three or more share the
     * screen width equally. A row with no cells takes the default branch, runs zero iterations and
     * stays empty.
     */
    public void addChildLayoutNew(SinopecApproveDetailEntry.SinopecTable table, LinearLayout childLayout) {
        int[] rgbColors = null;
        // A row colour is used only when rowstyle has a rowNum and a non-empty colour. The colour
        // must be exactly three comma-separated integers, such as "240,240,240", or it is ignored.
        // A part that is not a number makes Integer.parseInt throw NumberFormatException.
        if (table.rowstyle != null && table.rowstyle.rowNum != null && !TextUtils.isEmpty(table.rowstyle.color)) {
            String[] rgbColorStrs = table.rowstyle.color.split(",");
            if (rgbColorStrs != null && rgbColorStrs.length == 3) {
                rgbColors = new int[3];
                for (int i = 0; i < rgbColorStrs.length; i++) {
                    rgbColors[i] = Integer.parseInt(rgbColorStrs[i]);
                }
            }
        }

        for (int j = 0; j < table.trs.size(); j++) {
            //设置row
            SinopecApproveDetailEntry.SinopecTR sinopecTR = table.trs.get(j);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
            // The row is attached before its cells are filled. Dividers and extra layouts that
            // addColoumnLayoutView appends to childLayout therefore land below this row.
            childLayout.addView(layout);

            if (rgbColors != null) {
                // The colour goes on the whole container, not the row, so it shows only where
                // cells do not paint their own white background.
                childLayout.setBackgroundColor(Color.rgb(rgbColors[0], rgbColors[1], rgbColors[2]));
            }

            // An empty parent id counts as no parent. Only the first row for a given parent starts
            // hidden; later rows with the same parent stay visible.
            if (sinopecTR.parentid != null && !sinopecTR.parentid.equals("")) {
                if (childMap.get(sinopecTR.parentid) == null) {
                    layout.setVisibility(View.GONE);
                    childMap.put(sinopecTR.parentid, layout);
                }
            }
            int sinopecTRColoumns = sinopecTR.tds.size();
            switch (sinopecTRColoumns) {
                case 1:// 一列
                    SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopecTR.tds.get(0);

                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // Index -1 marks a single-cell row. A plain-text cell is then styled as a
                    // label but aligned left.
                    addColoumnLayoutView(childLayout, sinopecTD, layout, -1);

                    break;
                case 2:
                    LinearLayout.LayoutParams paramslift = new LinearLayout.LayoutParams(
                            ScreenUtils.Dp2Px(getActivity(), 120f), LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layoutlift = new LinearLayout(getActivity());
                    layoutlift.setLayoutParams(paramslift);
                    layoutlift.setOrientation(LinearLayout.HORIZONTAL);
                    layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout.addView(layoutlift);
                    // Index 0 is the label cell, styled and right-aligned against the value cell
                    // at index 1.
                    addColoumnLayoutView(childLayout, sinopecTR.tds.get(0), layoutlift, 0);

                    LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layoutright = new LinearLayout(getActivity());
                    layoutright.setLayoutParams(paramsright);
                    layoutright.setOrientation(LinearLayout.VERTICAL);
                    layoutright.setGravity(Gravity.CENTER_VERTICAL);
                    layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout.addView(layoutright);
                    addColoumnLayoutView(childLayout, sinopecTR.tds.get(1), layoutright, 1);
                    break;

                default:
                    for (int i = 0; i < sinopecTRColoumns; i++) {
                        // Integer division drops the remainder. For example, 1080 px over 4 cells
                        // gives 270 px each, and 1000 px over 3 gives 333 px each with 1 px
                        // unused.
                        int coloumnLayoutWidth = ScreenUtils.getScreenWidth(getActivity()) / sinopecTRColoumns;
                        LinearLayout coloumn_layout = new LinearLayout(getActivity());
                        coloumn_layout.setLayoutParams(new LinearLayout.LayoutParams(
                                coloumnLayoutWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                        coloumn_layout.setOrientation(LinearLayout.HORIZONTAL);
                        coloumn_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        layout.addView(coloumn_layout);
                        addColoumnLayoutView(childLayout, sinopecTR.tds.get(i), coloumn_layout, i);
                    }

                    break;
            }
        }

    }


    /**
     * Fills one cell. With no views, the cell shows its content text: as a label at index 0 or -1,
     * otherwise as html, image or plain value text. With views, each one is rendered in order. A
     * divider is then added to childLayout, except when a hidden input or a search group with
     * "other" entries returns early.
     */
    private void addColoumnLayoutView(LinearLayout childLayout, SinopecApproveDetailEntry.SinopecTD sinopecTD, LinearLayout coloumnLayout, int curIdx) {
        if (sinopecTD.sinopecViews == null || sinopecTD.sinopecViews.size() == 0) {
            if (curIdx == 0 || curIdx == -1) {
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Index 0 puts the label at the right, next to its value; index -1 puts it at the
                // left.
                textView.setGravity(curIdx == 0 ? Gravity.RIGHT : Gravity.LEFT);
                coloumnLayout.addView(textView);
                textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
                // content is dereferenced here, so it must not be null for a cell without views.
                textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
                // A leading "*" marks a required field, and only that first character is coloured
                // red.
                if (textView.getText().toString().startsWith("*")) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0f), ScreenUtils.Dp2Px(getActivity(), 13f),
                        ScreenUtils.Dp2Px(getActivity(), 10f), ScreenUtils.Dp2Px(getActivity(), 13f));
                textView.setTag(null);
            } else {
                // "(html)" is tested before "(image)", so content that holds both markers goes to
                // the html web view.
                if (sinopecTD.content.contains("(html)")) {
                    createWebView(coloumnLayout, sinopecTD.content);
                } else if (sinopecTD.content.contains("(image)")) {
                    createImageWebView(coloumnLayout, sinopecTD.content);
                } else {
                    TextView textView = new TextView(getActivity());
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    coloumnLayout.addView(textView);
                    textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
                    textView.setTextColor(getResources().getColor(R.color.text_td_not_edit));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 5f), ScreenUtils.Dp2Px(getActivity(), 13f),
                            ScreenUtils.Dp2Px(getActivity(), 10f), ScreenUtils.Dp2Px(getActivity(), 10f));
                    textView.setTag(null);
                }

            }
        } else {
            for (int j1 = 0; j1 < sinopecTD.sinopecViews.size(); j1++) {
                /**
                 * input控件
                 */
                if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIInput) {
                    SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews
                            .get(j1);
                    if ("text".equalsIgnoreCase(uiInput.type)) {
                        EditText editText = new EditText(getActivity());
                        editText.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // Only the first EditText built across the whole form is recorded.
                        if (edtbool) {
                            editTextbool = editText;
                            edtbool = false;
                        }
                        addInputEditView(editText, uiInput, false);
                        coloumnLayout.addView(editText);
                    } else if ("textarea".equalsIgnoreCase(uiInput.type)) {
                        EditText editText = new EditText(getActivity());
                        editText.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        if (edtbool) {
                            editTextbool = editText;
                            edtbool = false;
                        }
                        addInputEditView(editText, uiInput, false);
                        coloumnLayout.addView(editText);
                    } else if ("radio".equalsIgnoreCase(uiInput.type)) {
                        TextView textView1 = new TextView(getActivity());
                        textView1.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        addInputView(textView1, uiInput);
                        coloumnLayout.addView(textView1);
                    } else if ("phone".equalsIgnoreCase(uiInput.type)) {
                        RelativeLayout phoneView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_phone_edit_layout, null);
                        addInput_PhoneEditView(phoneView, uiInput);
                        coloumnLayout.addView(phoneView);
                    } else if ("map".equalsIgnoreCase(uiInput.type)) {
                        RelativeLayout mapView = (RelativeLayout) getActivity().getLayoutInflater()
                                .inflate(R.layout.input_map_layout, null);
                        createMap(mapView, uiInput);
                        coloumnLayout.addView(mapView);
                    } else if ("file".equalsIgnoreCase(uiInput.type)) {
                        TextView textView = new TextView(getActivity());
                        textView.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        coloumnLayout.addView(textView);
                        addInputView(textView, uiInput);
                    } else if ("mack".equalsIgnoreCase(uiInput.type)) {
                        RelativeLayout mapView = (RelativeLayout) getActivity().getLayoutInflater()
                                .inflate(R.layout.input_mack_layout, null);
                        addInput_Voiceinput(mapView, uiInput);
                        coloumnLayout.addView(mapView);
                    } else if ("hidden".equalsIgnoreCase(uiInput.type)) {
                        // a hidden input ends the cell without a divider
                        return;
                    }
                }
                /**
                 * show控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIShow) {
                    SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) sinopecTD.sinopecViews.get(j1);
                    View rbParent;
                    if ("phone".equalsIgnoreCase(uiShow.type)) {
                        // View.inflate with a root attaches the layout and returns the root.
                        // rbParent is therefore the column itself, and lookups on it search every
                        // view already in the column.
                        rbParent = View.inflate(mContext, R.layout.td_phonenum, coloumnLayout);
                        addPhoneView(rbParent, uiShow);
                    } else if ("email".equalsIgnoreCase(uiShow.type)) {
                        rbParent = View.inflate(mContext, R.layout.td_email, coloumnLayout);
                        addEmailView(rbParent, uiShow);
                    } else if ("star".equalsIgnoreCase(uiShow.type)) {
                        rbParent = View.inflate(mContext, R.layout.td_ratingbar, coloumnLayout);
                        RatingBar rBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
                        addRatingBar(rBar, uiShow);
                        // Star ratings push the whole column's content to the right.
                        coloumnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else if ("html".equalsIgnoreCase(uiShow.type)) {
                        createShowWebView(coloumnLayout, uiShow);
                    }

                }

                /**
                 * date
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIDate) {
                    final SinopecApproveDetailEntry.UIDate date = (SinopecApproveDetailEntry.UIDate) sinopecTD.sinopecViews.get(j1);
                    Button button = new Button(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40f));
                    button.setPadding(0, 0, 0, 0);
                    button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    button.setLayoutParams(layoutParams);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    addDataView(button, date);
                    coloumnLayout.addView(button);
                    // The tag carries the date id so the button can be matched to its UIDate
                    // later.
                    button.setTag(date.id);
                    uiDateButtonList.add(button);
                    uiDateList.add(date);
                }
                /**
                 * SELECT_GROUP控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISelectGroup) {
                    SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) sinopecTD.sinopecViews.get(j1);
                    // Select-group types are compared case-sensitively, unlike input types, which
                    // use equalsIgnoreCase.
                    if ("radio_bool".equals(uiSg.type)) {
                        createYorN(coloumnLayout, uiSg);
                    } else if ("checkgroup".equals(uiSg.type)) {
                        createCheckBox(coloumnLayout, uiSg);
                    } else if ("link".equals(uiSg.type)) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setLayoutParams(params);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_VERTICAL);
                        layout.setFocusable(true);
                        layout.setFocusableInTouchMode(true);
                        view_List.add(layout);
                        coloumnLayout.addView(layout);

                        addSelect_Link(uiSg, layout, false);
                    } else {
                        View rbParent = View.inflate(mContext, R.layout.layout_single_multi_checkbox_group, coloumnLayout);
                        SingleMultiCheckboxGroup2 smcGroup = (SingleMultiCheckboxGroup2) rbParent.findViewById(R.id.smcGroup);

                        addUISelectGroup(smcGroup, uiSg);

                    }
                }

                /**
                 * SEARCH_GROUP控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISearchGroup) {
                    SinopecApproveDetailEntry.UISearchGroup uiSg = (SinopecApproveDetailEntry.UISearchGroup) sinopecTD.sinopecViews.get(j1);

                    // This container is attached to the form only when the group has "other"
                    // entries, after its own divider. Otherwise createClient gets a layout that is
                    // never shown.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layout = new LinearLayout(getActivity());
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);

                    RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater()
                            .inflate(R.layout.input_search_client_layout, null);
                    createClient(clientView, uiSg, "", layout);
                    coloumnLayout.addView(clientView);

                    if (uiSg.other != null && uiSg.other.size() > 0) {
                        View horLine = new View(getActivity());
                        horLine.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
                        childLayout.addView(horLine);
                        childLayout.addView(layout);
                        // Returning skips the cell's trailing divider, since one was added above
                        // the extra layout.
                        return;
                    }

                }

                /**
                 * UIEmulate控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIEmulate) {
                    View rbParent = View.inflate(mContext, R.layout.item_of_address_list_detail_ratingbar, coloumnLayout);
                    SinopecApproveDetailEntry.UIEmulate uiSg = (SinopecApproveDetailEntry.UIEmulate) sinopecTD.sinopecViews.get(j1);

                    addUIEmulate(rbParent, uiSg);
                }

                /**
                 * select下拉控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISelect) {
                    final SinopecApproveDetailEntry.UISelect select = (SinopecApproveDetailEntry.UISelect) sinopecTD.sinopecViews.get(j1);
                    final Button button = new Button(getActivity());
                    button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40f)));

                    // Every option marked "true" sets the text and value, so the last checked
                    // option wins. checked must be non-null on every option, since equals is
                    // called on it.
                    for (int k = 0; k < select.options.size(); k++) {
                        SinopecApproveDetailEntry.UIOption option = select.options.get(k);
                        if (option.checked.equals("true")) {
                            button.setText(option.name + "");
                            select.tag.value = option.value;

                            if (prentidList.size() > 0) {
                                for (int l = 0; l < prentidList.size(); l++) {
                                    if (null == prentidList.get(l) || !prentidList.get(l).equals(option.requiredid)) {
                                        prentidList.add(option.requiredid);
                                    }
                                }
                            } else {
                                prentidList.add(option.requiredid);
                            }
                        }
                    }
                    // With no checked option, the select falls back to its last option when that
                    // option's checked is "true" or empty. options must be non-empty here, or
                    // get(size - 1) throws IndexOutOfBoundsException.
                    if (button.getText().toString().equals("")) {
                        SinopecApproveDetailEntry.UIOption option = select.options.get(select.options.size() - 1);

                        if (option.checked.equals("true")) {
                            button.setText(option.name + "");
                            select.tag.value = option.value;
                            if (prentidList.size() > 0) {
                                for (int l = 0; l < prentidList.size(); l++) {
                                    if (!prentidList.get(l).equals(option.requiredid)) {
                                        prentidList.add(option.requiredid);
                                    }
                                }
                            } else {
                                prentidList.add(option.requiredid);
                            }
                        }
                        if (option.checked == null || option.checked.equals("")) {
                            button.setText(option.name + "");
                            select.tag.value = option.value;
                            if (prentidList.size() > 0) {
                                for (int l = 0; l < prentidList.size(); l++) {
                                    if (!prentidList.get(l).equals(option.requiredid)) {
                                        prentidList.add(option.requiredid);
                                    }
                                }
                            } else {
                                prentidList.add(option.requiredid);
                            }
                        }
                    }

                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    // Padding is set after the background resource because a drawable background
                    // can replace the view's padding with its own.
                    button.setPadding(TextUtils.Dp2Px(getActivity(), 5f), 0, TextUtils.Dp2Px(getActivity(), 5f), 0);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectDialog(button, select);

                        }
                    });
                    coloumnLayout.addView(button);
                }

                // This is a separate if, not part of the else-if chain, so every view is also
                // tested for being an image list.
                if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIImageList) {
                    SinopecApproveDetailEntry.UIImageList uiImageList = (SinopecApproveDetailEntry.UIImageList) sinopecTD.sinopecViews.get(j1);

                    createImage(coloumnLayout, uiImageList);
                }
            }

        }
        // One divider is added per cell and goes into childLayout, so a row with two cells gets
        // two dividers below it.
        View horLine = new View(getActivity());
        horLine.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        childLayout.addView(horLine);
    }


}
