package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.util.HashMap;
import java.util.Map;

import zb.s20151026132644538.R;

/**
 * Builds the detail screen from table entries. Each row becomes a horizontal LinearLayout, and
 * bottom-button tables become full-width buttons.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
    public void addChildLayoutNew(SinopecApproveDetailEntry.SinopecTable tableEntry, LinearLayout layout){
        // A table of type "bottombutton" adds its buttons to button_content_layout and not to the
        // given layout. Only UIButton views are used, and other view kinds in its cells are
        // skipped.
        if(!TextUtils.isEmpty(tableEntry.Type) && tableEntry.Type.equalsIgnoreCase("bottombutton")){
            button_content_layout.setVisibility(View.VISIBLE);
            for(int rowIdx = 0;rowIdx<tableEntry.trs.size();rowIdx++){
                SinopecApproveDetailEntry.SinopecTR tr = tableEntry.trs.get(rowIdx);
                for(int tdIdx = 0;tdIdx<tr.tds.size();tdIdx++){
                    SinopecApproveDetailEntry.SinopecTD td = tr.tds.get(tdIdx);
                    if(td.sinopecViews != null && td.sinopecViews.size() > 0){
                        for(int viewIdx = 0;viewIdx<td.sinopecViews.size();viewIdx++){
                            if(td.sinopecViews.get(viewIdx) instanceof SinopecApproveDetailEntry.UIButton){
                                final SinopecApproveDetailEntry.UIButton button = (SinopecApproveDetailEntry.UIButton) td.sinopecViews.get(viewIdx);
                                // Each button spans the full width, is 45 dp high, and has 10 dp
                                // side margins and 5 dp top and bottom margins.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext,45));
                                layoutParams.leftMargin = TextUtils.Dp2Px(mContext,10);
                                layoutParams.rightMargin = TextUtils.Dp2Px(mContext,10);
                                layoutParams.topMargin = TextUtils.Dp2Px(mContext,5);
                                layoutParams.bottomMargin = TextUtils.Dp2Px(mContext,5);

                                Button btn = new Button(mContext);
                                btn.setLayoutParams(layoutParams);
                                // Only "true", in any letter case, disables the button. Any other
                                // value leaves it enabled with the active background.
                                if(button.Readonly.equalsIgnoreCase("true")){
                                    btn.setBackgroundResource(R.drawable.step_btn_false_bg);
                                    btn.setEnabled(false);
                                }else{
                                    btn.setBackgroundResource(R.drawable.step_btn_true_bg);
                                    btn.setEnabled(true);
                                }
                                btn.setText(button.title);
                                btn.setTextColor(getResources().getColor(R.color.white));
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                button_content_layout.addView(btn);

                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Bundle bundle = new Bundle();
                                        bundle.putString("parentID", parentID);
                                        bundle.putString("title", "");
                                        bundle.putBoolean("isEdit", false);
                                        bundle.putString("pID", pID);
                                        // The new detail page is opened for the button's value as
                                        // its ID and always starts at step "0".
                                        bundle.putString("ID", button.value);
                                        bundle.putString("tabID",tabID);
                                        bundle.putString("step", "0");
                                        // This replaces the empty title put above, since a Bundle
                                        // keeps only the last value for each key.
                                        bundle.putString("title",menuModule.caption);
                                        bundle.putSerializable("tab",tab);
                                        bundle.putSerializable("entry", menuModule);

                                        Fragment f = new ConvenientServiceDetailFragment();
                                        f.setArguments(bundle);
                                        ((ActivityInTab)mContext).navigateTo_new(f);
                                        Intent intent = new Intent();
                                        // Listeners registered for this action get the same tab,
                                        // tabID and entry that were passed to the new page.
                                        intent.setAction("ListRefreshBroadcastReceiver_step");
                                        intent.putExtra("tab",tab);
                                        intent.putExtra("tabID",tabID);
                                        intent.putExtra("entry", menuModule);
                                        getActivity().sendBroadcast(intent);

                                    }
                                });
                            }
                        }

                    }
                }
            }
        }else{
            int[] rowArray = null;
            if (tableEntry.rowstyle != null && tableEntry.rowstyle.rowNum != null && !TextUtils.isEmpty(tableEntry.rowstyle.color)) {
                String[] rowStyleArray = tableEntry.rowstyle.color.split(",");
                // Only a colour of exactly three comma-separated integers is used, for example
                // "240,240,240" gives rowArray {240, 240, 240}. Any other count leaves rowArray
                // null and adds no background. A part with spaces or letters makes
                // Integer.parseInt throw NumberFormatException.
                if (rowStyleArray != null && rowStyleArray.length == 3) {
                    rowArray = new int[3];
                    for (int i = 0; i < rowStyleArray.length; i++) {
                        int rgb = Integer.parseInt(rowStyleArray[i]);
                        rowArray[i] = rgb;
                    }
                }

            }
            for (int i = 0; i < tableEntry.trs.size(); i++) {
                SinopecApproveDetailEntry.SinopecTR tr = tableEntry.trs.get(i);
                // 设置行布局
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout rowLayout = new LinearLayout(getActivity());
                rowLayout.setLayoutParams(rowLayoutParams);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                rowLayout.setFocusable(true);
                rowLayout.setFocusableInTouchMode(true);
                layout.addView(rowLayout);
                if (rowArray != null) {
                    // The colour is set on the outer container on every pass, not on rowLayout.
                    // Rows and cells that get a white background cover it.
                    layout.setBackgroundColor(Color.rgb(rowArray[0], rowArray[1], rowArray[2]));
                }
                // Only the first row seen for a given parentid starts hidden and is kept in
                // childMap. Later rows with the same parentid stay visible and are not stored,
                // because the key is already present.
                if (tr.parentid != null && !tr.parentid.equals("") && childMap.get(tr.parentid) == null ) {
                    rowLayout.setVisibility(View.GONE);
                    childMap.put(tr.parentid,rowLayout);
                }

                // A row with zero cells falls through to default, runs the loop zero times and
                // leaves an empty row.
                int trColoumns = tr.tds.size();
                switch (trColoumns) {
                    case 1:
                        SinopecApproveDetailEntry.SinopecTD onlyTd = tr.tds.get(0);
                        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                        rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // The only cell is passed column index -1. Two-cell rows pass 0 and 1, and
                        // wider rows pass each cell's position.
                        addColoumnLayoutView(layout, onlyTd, rowLayout, -1);
                        break;
                    case 2:
                        // In a two-cell row the left cell has a fixed 120 dp width, and the right
                        // cell fills whatever width remains.
                        LinearLayout.LayoutParams layoutParams2_left = new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout layout1 = new LinearLayout(getActivity());
                        layout1.setLayoutParams(layoutParams2_left);
                        layout1.setOrientation(LinearLayout.HORIZONTAL);
                        layout1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        rowLayout.addView(layout1);
                        SinopecApproveDetailEntry.SinopecTD td_left = tr.tds.get(0);
                        addColoumnLayoutView(layout, td_left, layout1, 0);

                        LinearLayout.LayoutParams layoutParams2_right = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout layout2 = new LinearLayout(getActivity());
                        layout2.setLayoutParams(layoutParams2_right);
                        layout2.setOrientation(LinearLayout.VERTICAL);
                        layout2.setGravity(Gravity.CENTER_VERTICAL);
                        layout2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        rowLayout.addView(layout2);
                        SinopecApproveDetailEntry.SinopecTD td_right = tr.tds.get(1);
                        addColoumnLayoutView(layout, td_right, layout2, 1);
                        break;
                    default:

                        for (int j = 0; j < trColoumns; j++) {
                            int coloumnSize = trColoumns;
                            // Integer division drops the remainder pixels. For example, 1080 px
                            // across 3 cells gives 360 px each, while 1080 across 7 gives 154 px
                            // each and leaves 2 px unused.
                            int tdWidth = ScreenUtils.getScreenWidth(getActivity()) / coloumnSize;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tdWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                            LinearLayout coloumn_layout = new LinearLayout(getActivity());
                            coloumn_layout.setLayoutParams(layoutParams);
                            coloumn_layout.setOrientation(LinearLayout.HORIZONTAL);
                            coloumn_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            rowLayout.addView(coloumn_layout);
                            SinopecApproveDetailEntry.SinopecTD td = tr.tds.get(j);
                            addColoumnLayoutView(layout, td, coloumn_layout, j);
                        }
                        break;
                }
            }
        }

    }
	private String title;
	CommonTab tab;
	private Context mContext;
	private String parentID = "";
	private SinopecMenuModule menuModule;
	private String tabID = "";
	private LinearLayout button_content_layout;
	private String pID = "";

    /**
     * Keyed by a row's parentid, this holds the first hidden row for that id.
     */
    public Map<String,LinearLayout> childMap = new HashMap<String,LinearLayout>();
}
