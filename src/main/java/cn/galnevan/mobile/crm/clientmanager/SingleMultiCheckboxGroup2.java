/*
 * Builds a wrapping row of check boxes, one per appended option, with options and boxes kept as
 * parallel lists at the same index. Each box's listener routes to onItemChecked, which updates the
 * option's checked text, unchecks the other boxes in single-choice mode and then notifies the
 * listener. getCheckedUIOptionValues reads the boxes' states, not the options' flags.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;

/**
 * A form's choice field: one check box per option, laid out in wrapping rows. In single-choice
 * (radio) mode checking one option unchecks the others. Every change is written to the option's
 * checked flag and reported to the OnCheckedChangedListener.
 */
public class SingleMultiCheckboxGroup2 extends FixGridLayout {

    private final List<UIOption> options = new ArrayList<UIOption>();
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();
    private boolean singleChoice;
    private boolean updating;
    private OnCheckedChangedListener onCheckedChangedListener;

    public SingleMultiCheckboxGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true：单选；false：多选 */
    public void setChoiceMode(boolean singleChoice) {
        // Does not change boxes that are already checked.
        this.singleChoice = singleChoice;
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.onCheckedChangedListener = listener;
    }

    /** 添加一个选项 */
    public void append(UIOption option) {
        final int position = options.size();
        CheckBox box = new CheckBox(getContext());
        box.setText(option.name);
        // Set before the listener is attached, so the initial state sends no callback; only
        // exactly "true" checks a box, while readonly matches in any case.
        box.setChecked("true".equals(option.checked));
        box.setEnabled(!"true".equalsIgnoreCase(option.readonly));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onItemChecked(position, isChecked);
            }
        });
        options.add(option);
        boxes.add(box);
        addView(box);
    }

    private void onItemChecked(int position, boolean isChecked) {
        // Unchecking the other boxes below calls this method again; the flag makes those nested
        // calls return at once, so the loop does the bookkeeping itself.
        if (updating) {
            return;
        }
        updating = true;
        List<Integer> unchecked = new ArrayList<Integer>();
        options.get(position).checked = isChecked ? "true" : "false";
        // Unchecking in single-choice mode leaves the other boxes as they are, so no option may
        // end up checked.
        if (singleChoice && isChecked) {
            for (int i = 0; i < boxes.size(); i++) {
                if (i != position && boxes.get(i).isChecked()) {
                    boxes.get(i).setChecked(false);
                    options.get(i).checked = "false";
                    unchecked.add(i);
                }
            }
        }
        updating = false;
        // Listeners run after the flag is cleared, unchecked items first: with B checked and C
        // then checked, the calls are (B, false) and then (C, true).
        if (onCheckedChangedListener != null) {
            for (int i : unchecked) {
                onCheckedChangedListener.onItemChecked(this, i, false);
            }
            onCheckedChangedListener.onItemChecked(this, position, isChecked);
        }
    }

    /** 选中的选项 */
    public List<UIOption> getCheckedUIOptionValues() {
        List<UIOption> checked = new ArrayList<UIOption>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                checked.add(options.get(i));
            }
        }
        return checked;
    }

    public interface OnCheckedChangedListener {
        void onItemChecked(SingleMultiCheckboxGroup2 group, int position, boolean checked);
    }
}
