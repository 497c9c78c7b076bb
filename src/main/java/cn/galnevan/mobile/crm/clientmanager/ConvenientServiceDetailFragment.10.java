package cn.galnevan.mobile.crm.clientmanager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.view.TagCheckBox;

import zb.s20151026132644538.R;

/**
 * Builds form rows from SinopecApproveDetailEntry models: checkbox groups, and select rows whose
 * chosen option can bring in dependent child fields.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
    /**
     * The first other-input EditText created, set once while edtbool is still true.
     */
    public EditText editTextbool;
    private Context mContext;
    private String title;
    /**
     * Joins checked option values, e.g. "A;#B".
     */
    private String separator = ";#";
    /**
     * Text size in sp for titles, boxes and buttons.
     */
    private int text_size = 15;
    public boolean edtbool = true;

    /**
     * Appends a titled block of toggle boxes to layout, col per row, followed by a free-text input
     * when other is a UIInput. options must be non-null, and each option's checked must be
     * non-null. Toggling a box writes the checked values, joined by separator, into value and
     * tag.value, so tag must be set.
     */
    private void createCheckBox(LinearLayout layout,
                                final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup) {
        LinearLayout linearLayout_group = new LinearLayout(mContext);
        linearLayout_group.removeAllViews();
        linearLayout_group.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_layout.setMargins(TextUtils.Dp2Px(mContext, 53), 0,
                TextUtils.Dp2Px(mContext, 10), 0);
        linearLayout_group.setLayoutParams(params_layout);
        linearLayout_group.setPadding(0, TextUtils.Dp2Px(mContext, 0), 0,
                TextUtils.Dp2Px(mContext, 5));

        LinearLayout layoutlift = new LinearLayout(getActivity());
        layoutlift.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils
                .Dp2Px(getActivity(), 70), LinearLayout.LayoutParams.MATCH_PARENT));
        layoutlift.setOrientation(LinearLayout.HORIZONTAL);
        layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView tx = new TextView(getActivity());
        tx.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tx.setGravity(Gravity.LEFT);
        tx.setTextColor(this.getResources()
                .getColor(R.color.text_form_fist_td));
        tx.setText(uiSelectGroup.title);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        tx.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
                ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(
                        getActivity(), 10), ScreenUtils.Dp2Px(getActivity(),
                        13));
        tx.setTag(null);

        layoutlift.addView(tx);
        linearLayout_group.addView(layoutlift);

        // number of rows needed to show all options in the given column count
        int col = Integer.parseInt(uiSelectGroup.column);
        int laye_size = 0;
        // Ceiling division: 7 options with column "3" give 7 / 3 + 1 = 3 rows holding 3, 3 and 1
        // boxes. column must parse to a positive int: a non-numeric string throws
        // NumberFormatException and "0" throws ArithmeticException.
        if (uiSelectGroup.options.size() % col == 0) {
            laye_size = uiSelectGroup.options.size() / col;
        } else {
            laye_size = uiSelectGroup.options.size() / col + 1;
        }

        for (int j = 0; j < laye_size; j++) {

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.removeAllViews();
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    TextUtils.Dp2Px(mContext, 50));
            linearLayout.setLayoutParams(params);
            // Row j covers indexes j*col up to (j+1)*col - 1, cut off at the option count. In the
            // 7-option example, row 2 holds only index 6.
            for (int i = j * col; i < (j + 1) * col && i < uiSelectGroup.options.size(); i++) {

                final TagCheckBox cb2 = new TagCheckBox(mContext);
                cb2.setGravity(Gravity.CENTER);
                cb2.setText(uiSelectGroup.options.get(i).name);
                // Width 0 with weight 1 shares the row equally among its boxes, so the single box
                // in a short last row fills the whole row.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        0, TextUtils.Dp2Px(mContext, 30), 1);
                params1.setMargins(TextUtils.Dp2Px(mContext, 5), 0,
                        TextUtils.Dp2Px(mContext, 5), 0);
                params1.gravity = Gravity.CENTER;
                cb2.setLayoutParams(params1);
                // Removing the button drawable leaves the background selector and text color as
                // the only sign of the checked state.
                cb2.setButtonDrawable(null);
                cb2.setBackgroundResource(R.drawable.cb_like_selector);
                linearLayout.addView(cb2);
                cb2.setTag(uiSelectGroup.options.get(i));
                cb2.setTextColor(this.getResources().getColor(
                        R.color.text_td_content));
                cb2.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

                cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The option is read back from the tag set on the box, which holds this
                        // box's option from the group.
                        SinopecApproveDetailEntry.UIOption options = (SinopecApproveDetailEntry.UIOption) cb2
                                .getTag();
                        // checked is kept as the strings "true" and "false", the form the loops
                        // compare against.
                        if (isChecked) {
                            options.checked = "true";

                            cb2.setTextColor(ConvenientServiceDetailFragment.this
                                    .getResources().getColor(R.color.white));
                        } else {
                            cb2.setTextColor(ConvenientServiceDetailFragment.this
                                    .getResources().getColor(
                                            R.color.text_td_content));
                            options.checked = "false";
                        }
                        // The joined value is rebuilt from every option in the group, so its order
                        // follows the options list, not click order. Example: with values A, B and
                        // C, and A and C checked, the value is "A;#C".
                        String temp = "";
                        for (int k = 0; k < uiSelectGroup.options.size(); k++) {
                            SinopecApproveDetailEntry.UIOption curr_Option = (SinopecApproveDetailEntry.UIOption) uiSelectGroup.options
                                    .get(k);
                            if (curr_Option.checked
                                    .equalsIgnoreCase("true")) {
                                temp = temp + curr_Option.value
                                        + separator;
                            }
                        }

                        // When no box is checked, temp is "" and lastIndexOf returns -1, so value
                        // and tag.value keep their previous content rather than being cleared. A
                        // lone checked option whose value is empty gives ";#" at index 0 and is
                        // skipped the same way.
                        if (temp.lastIndexOf(separator) > 0) {
                            temp = temp.substring(0, temp
                                    .lastIndexOf(separator));
                            uiSelectGroup.value = temp;
                            uiSelectGroup.tag.value = temp;
                        }

                    }
                });
                // The listener is attached before this click, so the click both sets the checked
                // text color and writes the joined value back. The box starts unchecked, so
                // performClick turns it on.
                if (uiSelectGroup.options.get(i).checked
                        .equalsIgnoreCase("true")) {
                    cb2.performClick();
                }

            }

            linearLayout_group.addView(linearLayout);

        }

        if (uiSelectGroup.other != null && (uiSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput)) {
            SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) uiSelectGroup.other;
            EditText editText = new EditText(getActivity());
            LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            editLayoutParams.setMargins(
                    TextUtils.Dp2Px(mContext, 5),
                    TextUtils.Dp2Px(mContext, 5),
                    TextUtils.Dp2Px(mContext, 5),
                    TextUtils.Dp2Px(mContext, 5)
            );
            editText.setLayoutParams(editLayoutParams);
            // Only the first other-input EditText built by this fragment is kept in editTextbool.
            // edtbool stays false from then on.
            if (edtbool) {
                editTextbool = editText;
                edtbool = false;
            }

            addInputEditView(editText, uiInput, true);

            linearLayout_group.addView(editText);
        }
        layout.addView(linearLayout_group);

    }

    /**
     * Adds a select row; the options of the checked entry may carry child fields
     * that are laid out in the row's child container.
     */
    private void addSelect_Link(
            final SinopecApproveDetailEntry.UISelectGroup select,
            final LinearLayout layout, boolean isChild) {
        // 表格左侧部分
        LinearLayout layout2 = new LinearLayout(mContext);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setTag(select);
        // Child order of layout is fixed here: 0 is this row, 1 the divider, 2 the child
        // container, 3 the container for other when present. selectDialog finds the containers by
        // these indexes, so they hold only if layout had no children before this call.
        layout.addView(layout2);
        View horLine = new View(getActivity());
        // The divider height is 2 raw pixels, not dp.
        horLine.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2));
        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        layout.addView(horLine);

        LinearLayout layoutleft = new LinearLayout(getActivity());
        layoutleft.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils
                .Dp2Px(getActivity(), 120),
                LinearLayout.LayoutParams.MATCH_PARENT));
        layoutleft.setOrientation(LinearLayout.HORIZONTAL);
        layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout2.addView(layoutleft);
        TextView tx = new TextView(getActivity());
        tx.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tx.setGravity(Gravity.RIGHT);
        layoutleft.addView(tx);
        tx.setTextColor(this.getResources().getColor(
                R.color.text_form_fist_td));
        tx.setText(select.title);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        tx.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
                ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(
                        getActivity(), 10), ScreenUtils.Dp2Px(getActivity(),
                        13));
        // A title that starts with "*" has just that first character drawn red.
        if (tx.getText().toString().startsWith("*")) {
            SpannableStringBuilder style = new SpannableStringBuilder(tx
                    .getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            style.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx.setText(style);
        }

        // 表格右侧部分
        LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layoutright = new LinearLayout(getActivity());
        layoutright.setLayoutParams(paramsright);
        layoutright.setOrientation(LinearLayout.VERTICAL);
        layoutright.setGravity(Gravity.CENTER_VERTICAL);
        layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout2.addView(layoutright);
        final Button button = new Button(getActivity());
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                TextUtils.Dp2Px(mContext, 40)));
        LinearLayout layout_child = new LinearLayout(mContext);
        layout_child.setOrientation(LinearLayout.VERTICAL);
        layout.addView(layout_child);
        for (int j = 0; j < select.options.size(); j++) {
            SinopecApproveDetailEntry.UIOption option = select.options.get(j);
            // Only the exact lowercase "true" counts here, while createCheckBox ignores case. If
            // several options are checked, the last one sets the button text and value, and the
            // child fields of each are added.
            if (option.checked.equals("true")) {
                // Concatenating with "" turns a null name into the text "null".
                button.setText(option.name + "");
                select.tag.value = option.value;
                select.value = option.value;
                if (option.select != null) {
                    for (int i = 0; i < option.select.size(); i++) {
                        // Each pass overwrites the tag, so the container ends up tagged with the
                        // last entry of option.select.
                        layout_child.setTag(option.select.get(i));
                        // layout now has three children, so index 2 is the layout_child added just
                        // above, provided layout started empty.
                        if (layout.getChildAt(2) != null
                                && layout.getChildAt(2) instanceof LinearLayout) {
                            if (option.select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                SinopecApproveDetailEntry.UISelectGroup uiSelectGroup = (SinopecApproveDetailEntry.UISelectGroup) option.select
                                        .get(i);
                                uiSelectGroup.tag = new ApproveViewTag(
                                        uiSelectGroup.parent,
                                        uiSelectGroup.submitflag,
                                        uiSelectGroup.required,
                                        uiSelectGroup.type,
                                        uiSelectGroup.name,
                                        uiSelectGroup.value,
                                        uiSelectGroup.message, "", "select");
                                // The nested select adds its own row, divider and containers
                                // inside this child container, which becomes its layout.
                                addSelect_Link((SinopecApproveDetailEntry.UISelectGroup) option.select
                                                .get(i),
                                        (LinearLayout) layout.getChildAt(2),
                                        true);
                            } else if (option.select.get(i) instanceof SinopecApproveDetailEntry.UIInput) {
                                SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) option.select
                                        .get(i);
                                uiInput.tag = new ApproveViewTag(
                                        uiInput.parent, uiInput.submitflag,
                                        uiInput.required, uiInput.type,
                                        uiInput.name,
                                         uiInput.value,
                                         uiInput.message, uiInput.checked, "input");
                                createLinkInput(uiInput,
                                        (LinearLayout) layout.getChildAt(2));
                            } else if (option.select.get(i) instanceof SinopecApproveDetailEntry.UIDate) {
                                SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) option.select
                                        .get(i);
                                uiDate.tag = new ApproveViewTag(
                                        uiDate.parent, uiDate.submitflag,
                                        uiDate.required, uiDate.type,
                                        uiDate.name,  uiDate.value,
                                        uiDate.message, "check", "date");
                                createLinkDate(uiDate,
                                        (LinearLayout) layout.getChildAt(2));
                            } else if (option.select.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup) {
                                SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) option.select
                                        .get(i);
                                uiSearchGroup.tag = new ApproveViewTag(
                                        "", uiSearchGroup.submitflag,
                                        uiSearchGroup.required, uiSearchGroup.type,
                                        uiSearchGroup.name,
                                         uiSearchGroup.value,
                                        uiSearchGroup.message, "", "searchgroup");
                                createLinkSearchGroup(uiSearchGroup,
                                        (LinearLayout) layout.getChildAt(2),
                                        select.value, true);
                            }
                        }
                    }
                }

            }
        }
        // This container is added after the child container, so it sits at index 3.
        if (select.other != null
                && (select.other instanceof SinopecApproveDetailEntry.UISelectGroup)) {

            LinearLayout layout_child_other = new LinearLayout(mContext);
            layout_child_other.setOrientation(LinearLayout.VERTICAL);
            layout.addView(layout_child_other);

            SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) select.other;
            // A linkurl group with no options loads them through getOptionsTask. Otherwise the
            // group is built from the options it already holds.
            if (uiSg.type.equalsIgnoreCase("linkurl")
                    && (uiSg.options == null || uiSg.options.size() == 0)) {
                getOptionsTask(select, layout_child_other);
            } else {
                createSelectGroup_LinkUrl(uiSg, layout_child_other);
            }
        }
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.BLACK);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setBackgroundResource(R.drawable.approve_list_edittext2);
        button.setPadding(
                TextUtils.Dp2Px(getActivity(), 5),
                0,
                TextUtils.Dp2Px(getActivity(), 5),
                0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and layout are passed on so a pick can change the text and rebuild
                // the containers at indexes 2 and 3.
                selectDialog(button, select, layout);

            }
        });
        // The right-hand cell carries the same select as the row's tag.
        layoutright.setTag(select);
        layoutright.addView(button);
    }


    /**
     * Lets the user pick one option of select. The pick updates the button text, value and
     * tag.value, rebuilds the child container at index 2 from the option's fields, and, when other
     * is a UISelectGroup, refills the container at index 3 through getOptionsTask.
     */
    public void selectDialog(final Button view,
                             final SinopecApproveDetailEntry.UISelectGroup select,
                             final LinearLayout layout) {

        // keys and optionsvalues run parallel to select.options, so which indexes all three. Empty
        // options give a dialog with no items.
        final String[] keys = new String[select.options.size()];
        final String[] optionsvalues = new String[select.options.size()];
        for (int j = 0; j < select.options.size(); j++) {
            keys[j] = select.options.get(j).name;
            optionsvalues[j] = (select.options.get(j).value);
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(keys, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // =======================================================
                        // 如果当前选项下有对应的基层可以输入的选项
                        // =======================================================
                        if (select.options.get(which).select != null
                                && select.options.get(which).select.size() > 0) {

                            // A container is added only when missing. It lands at index 2 only if
                            // layout holds exactly the row and the divider.
                            if (null == layout.getChildAt(2)) {
                                LinearLayout layout_child = new LinearLayout(
                                        mContext);
                                layout_child.setOrientation(LinearLayout.VERTICAL);
                                layout.addView(layout_child);
                            }

                            LinearLayout linearLayout = (LinearLayout) layout
                                    .getChildAt(2);
                            // Old child fields are removed before the chosen option's fields are
                            // added, so switching options never stacks them.
                            linearLayout.removeAllViews();

                            // ===============================================
                            // 增加基层输入的其他选项组件
                            // ===============================================
                            for (int i = 0; i < select.options.get(which).select
                                    .size(); i++) {

                                layout.getChildAt(2).setTag(
                                        select.options.get(which).select.get(i));
                                if (layout.getChildAt(2) != null
                                        && layout.getChildAt(2) instanceof LinearLayout) {

                                    if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                        SinopecApproveDetailEntry.UISelectGroup uiSelectGroup = (SinopecApproveDetailEntry.UISelectGroup) select.options
                                                .get(which).select.get(i);
                                        uiSelectGroup.tag = new ApproveViewTag(
                                                uiSelectGroup.parent,
                                                uiSelectGroup.submitflag,
                                                uiSelectGroup.required,
                                                uiSelectGroup.type,
                                                uiSelectGroup.name,
                                                    uiSelectGroup.value,
                                                uiSelectGroup.message, "",
                                                "select");
                                        addSelect_Link(
                                                (SinopecApproveDetailEntry.UISelectGroup) select.options.get(which).select
                                                        .get(i), (LinearLayout)

                                                        layout.getChildAt(2),
                                                true);

                                    } else if (select.options.get(which).select
                                            .get(i) instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) select.options
                                                .get(which).select.get(i);
                                        uiInput.tag = new ApproveViewTag(
                                                uiInput.parent,
                                                uiInput.submitflag,
                                                uiInput.required, uiInput.type,
                                                uiInput.name,
                                                    uiInput.value,
                                                    uiInput.message, uiInput.checked,
                                                "input");
                                        createLinkInput(uiInput,
                                                (LinearLayout) layout
                                                        .getChildAt(2));
                                    } else if (select.options.get(which).select
                                            .get(i) instanceof SinopecApproveDetailEntry.UIDate) {
                                        SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) select.options
                                                .get(which).select.get(i);
                                        uiDate.tag = new ApproveViewTag(
                                                uiDate.parent,
                                                uiDate.submitflag,
                                                uiDate.required, uiDate.type,
                                                uiDate.name,
                                                    uiDate.value,
                                                    uiDate.message, "check", "date");
                                        createLinkDate(uiDate,
                                                (LinearLayout) layout
                                                        .getChildAt(2));
                                    } else if (select.options.get(which).select
                                            .get(i) instanceof SinopecApproveDetailEntry.UISearchGroup) {
                                        SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) select.options
                                                .get(which).select.get(i);
                                        uiSearchGroup.tag = new ApproveViewTag(
                                                "", uiSearchGroup.submitflag,
                                                uiSearchGroup.required,
                                                uiSearchGroup.type,
                                                uiSearchGroup.name,
                                                    uiSearchGroup.value,
                                                "", "", "searchgroup");
                                        // select.value here still holds the value from before this
                                        // pick, because it is updated only after the child fields
                                        // are rebuilt.
                                        createLinkSearchGroup(
                                                uiSearchGroup,
                                                (LinearLayout) layout
                                                        .getChildAt(2),
                                                select.value, true);
                                    }
                                }

                            }
                        } else {
                            // An option without child fields clears whatever an earlier pick
                            // placed in the child container.
                            if (layout.getChildAt(2) != null
                                    && layout.getChildAt(2) instanceof LinearLayout) {
                                LinearLayout linearLayout = (LinearLayout) layout
                                        .getChildAt(2);
                                linearLayout.removeAllViews();
                            }
                        }
                        view.setText(keys[which]);
                        select.tag.value = optionsvalues[which];
                        select.value = optionsvalues[which];

                        if (select.other != null
                                && (select.other instanceof SinopecApproveDetailEntry.UISelectGroup)) {
                            // Index 3 follows the child container, so it is reached only once
                            // index 2 exists.
                            if (null == layout.getChildAt(3)) {
                                LinearLayout layout_child = new LinearLayout(
                                        mContext);

                                layout_child
                                        .setOrientation(LinearLayout.VERTICAL);
                                layout.addView(layout_child);
                            }
                            LinearLayout linearLayout = (LinearLayout) layout
                                    .getChildAt(3);
                            linearLayout.removeAllViews();

                            // Unlike addSelect_Link, options are fetched on every pick, whatever
                            // the type and whether options already exist.
                            getOptionsTask(
                                    select,
                                    (LinearLayout) layout.getChildAt(3));
                        }
                    }
                }).create();
        // Touching outside dismisses the dialog without changing the selection or the child
        // fields.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
