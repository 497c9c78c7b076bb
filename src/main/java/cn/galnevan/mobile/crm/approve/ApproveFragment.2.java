package cn.galnevan.mobile.crm.approve;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
 * 功能：    审批详情-fragment
 */
public class ApproveFragment  extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback{
    private LinearLayout ll_content;
    private String title;
    private SinopecApproveDetailEntry detailEntry;
    public List<SinopecApproveDetailEntry.UIDate> uiDateList =new ArrayList<>();
    public List<Button> uiDateButtonList =new ArrayList<>();
    private int text_size=15;
    private boolean isDemandPerDay=false;
    public Map<Integer,LinearLayout> maplinear=new HashMap<>();
    public Map<String,LinearLayout> childMap=new HashMap<>();
    public List<String> prentidList=new ArrayList<>();

    /**
     * 输入框监听类；
     */
    public class MyTextWatcher implements TextWatcher {
        private Object object;
        public MyTextWatcher(Object object){
            this.object=object;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Writes the edited text straight back into the model object. For UIInput both value
            // and tag.value are updated. For UIEmulate only tag.text is updated, and any other
            // type is ignored.
            if (object instanceof SinopecApproveDetailEntry.UIInput){
                SinopecApproveDetailEntry.UIInput input= (SinopecApproveDetailEntry.UIInput) object;
                input.value=s.toString();
                input.tag.value=s.toString();
            }else if (object instanceof SinopecApproveDetailEntry.UIEmulate){
                SinopecApproveDetailEntry.UIEmulate emulate= (SinopecApproveDetailEntry.UIEmulate) object;
                emulate.tag.text =s.toString();

            }
        }
    }

    /**
     * 生成控件。
     */
    @SuppressLint("ResourceAsColor")
    private void createWidget() {
        if (detailEntry==null) return;
        for (int i = 0; i < detailEntry.form.sinopecTables.size(); i++) {
            LinearLayout totalLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int verticalSpacing=0;
            int padding_horizontal_spacing=0;//左右padding
            // Extra spacing applies only in isDemandPerDay mode. The first table gets no top
            // margin, so only the gaps between tables grow.
            if (isDemandPerDay){
                if (i!=0){
                    verticalSpacing=getResources().getDimensionPixelSize(R.dimen.table_vertical_spacing_of_cs);
                }
                padding_horizontal_spacing=getResources().getDimensionPixelSize(R.dimen.padding_horizontal_spacing_of_cs);
            }
            totalParams.setMargins(padding_horizontal_spacing, verticalSpacing, padding_horizontal_spacing, 0);
            totalLayout.setLayoutParams(totalParams);
            totalLayout.setOrientation(LinearLayout.VERTICAL);
            ll_content.addView(totalLayout);
            // 判断普通表格还是多列表格
            int columns = Integer.parseInt(detailEntry.form.sinopecTables.get(i).columns);
            final LinearLayout ll_child = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params_child = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_child.setLayoutParams(params_child);
            ll_child.setOrientation(LinearLayout.VERTICAL);
            totalLayout.addView(ll_child);
            if (columns == 2)// 构建普通表格
                addChildLayoutNew(detailEntry.form.sinopecTables.get(i), ll_child);
            if (columns > 2) {
                LinearLayout linearLayout2 = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.scroll_view_approve, null);
                LinearLayout ll_scroll = (LinearLayout) linearLayout2.findViewById(R.id.ll_scroll);
                final LinearLayout ll_scrll_left = (LinearLayout) linearLayout2.findViewById(R.id.ll_scrll_left);
                // This local ll_content shadows the field. It is the scrolling right-hand pane,
                // not the page container.
                final LinearLayout ll_content = (LinearLayout) linearLayout2.findViewById(R.id.ll_content);
                // A view can have only one parent, so ll_scroll is detached from the inflated
                // layout before ll_child adopts it. Otherwise addView throws
                // IllegalStateException.
                linearLayout2.removeView(ll_scroll);
                ll_child.addView(ll_scroll);
                creatViewThreadMoreView(ll_scrll_left, ll_content, detailEntry.form.sinopecTables.get(i).trs);
            }
            // Only the first layout stored for table index i is kept. The expand state below and
            // the group toggle both act on that stored layout.
            if (maplinear.get(i)==null)
                maplinear.put(i,ll_child);
            // 设置收缩状态
            if (detailEntry.form.sinopecTables.get(i).expand.equals("true") || detailEntry.form.sinopecTables.get(i).expand.equals("")) {
                maplinear.get(i).setVisibility(View.VISIBLE);
            } else {
                maplinear.get(i).setVisibility(View.GONE);
            }
        }
        // Each id in prentidList makes the childMap layout with the same key visible. Ids with no
        // matching key are ignored.
        for (int i = 0; i < prentidList.size(); i++) {
            String parentid=prentidList.get(i);
            for (String key : childMap.keySet()) {
                if (key.equals(parentid)){
                    childMap.get(key).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 滚动表格创建；
     */
    public void creatViewThreadMoreView(final LinearLayout ll_left, final LinearLayout ll_content, final List<SinopecApproveDetailEntry.SinopecTR> list) {
        int len=0;
        // Both panes are cleared first, so rebuilding the same table does not stack duplicate
        // rows.
        ll_left.removeAllViews();
        ll_content.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            SinopecApproveDetailEntry.SinopecTR tr = list.get(i);
            for (int j = 0; j < tr.tds.size(); j++) {
                SinopecApproveDetailEntry.SinopecTD td = tr.tds.get(j);
                if (TextUtils.isEmpty(td.content)){
                    if (td.sinopecViews.size()==0){
                    }else {
                        // Any cell in the first row that has no text but holds a widget collapses
                        // the fixed left column to zero width.
                        if (i==0){ll_left.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT));}
                        if (td.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput){
                            boolean contains = ((SinopecApproveDetailEntry.UIInput) td.sinopecViews.get(0)).value.length()/7>0;
                            if (contains&&len<((SinopecApproveDetailEntry.UIInput) td.sinopecViews.get(0)).value.length()/7) {
                                len = ((SinopecApproveDetailEntry.UIInput) td.sinopecViews.get(0)).value.length()/7;
                            }
                        }else {
                            // 此处是按钮类型
                        }
                    }
                }else {
                    if ((td.content.length()/7)> 0&&(len<td.content.length()/7))
                        len=td.content.length()/7;
                }
            }
        }
        // The first cell of each row goes to the fixed left column. The remaining cells, from
        // index 1 on, go to the horizontally scrolling right pane.
        List<SinopecApproveDetailEntry.SinopecTD> sinopectdList=new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            SinopecApproveDetailEntry.SinopecTR sinopecTR = list.get(j);
            if (sinopecTR.tds.size()>0)
                sinopectdList.add(sinopecTR.tds.get(0));
        }
        List<List<SinopecApproveDetailEntry.SinopecTD>> rightList=new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            SinopecApproveDetailEntry.SinopecTR sinopecTR = list.get(j);
            List<SinopecApproveDetailEntry.SinopecTD> list1=new ArrayList<>();
            if (sinopecTR.tds.size()>1){
                for (int k = 1; k < sinopecTR.tds.size(); k++)
                    list1.add(sinopecTR.tds.get(k));
                rightList.add(list1);
            }
        }
        for (int j=0; j < sinopectdList.size(); j++) {
            final int index=j;
            SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopectdList.get(j);
            final TextView textView = new TextView(getActivity());
            textView.setLayoutParams(new LinearLayout.LayoutParams(TextUtils.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, TextUtils.Dp2Px(getActivity(), 10),0, TextUtils.Dp2Px(getActivity(), 10));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
            ll_left.addView(textView);
            if (sinopecTD.sinopecViews.size()==0){
                // Content marked with "(html)" is passed through replaceHtml; all other content is
                // shown as it is.
                textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
                textView.setBackgroundColor(Color.parseColor("#ebf1ff"));
                textView.setTextColor(Color.parseColor("#3773c0"));
                // A null tag marks a plain text cell. The click handler on input cells acts only
                // on a non-null tag.
                textView.setTag(null);
            }else {
                if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput){
                    SinopecApproveDetailEntry.UIInput uiInput=(SinopecApproveDetailEntry.UIInput)sinopecTD.sinopecViews.get(0);
                    // Left cells whose input type is "text", compared without case, stay blank
                    // here. Only other input types get addInputView.
                    if (!"text".equalsIgnoreCase(uiInput.type))
                        addInputView(textView,uiInput);
                }
            }
            // Builds the right-hand row only after the left cell has been laid out, because its
            // measured width and height set the size of every cell in that row. A width of 0 means
            // layout has not run yet, so the listener waits. It removes itself after the first
            // real pass so the row is added only once.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    ViewTreeObserver vto = textView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { // 注册监听,等待计算完成
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            int height = textView.getMeasuredHeight();
                            int width = textView.getMeasuredWidth();
                            if (width != 0) {// 判断是否完成的标志
                                // index j must point to the same table row in sinopectdList and in
                                // rightList. That holds only while every row has at least two
                                // cells, since rightList skips rows with one cell.
                                addScrollView(ll_content, rightList.get(index), width, height, index);
                                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);// 移除监听
                            }
                        }
                    });
                }
            });
            View line1 = new View(getActivity());
            line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line1.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
            ll_left.addView(line1);
        }
    }

    public void addScrollView(LinearLayout linearLayout,List<SinopecApproveDetailEntry.SinopecTD> sinopecTDs,int with,int height ,int index) {
        LinearLayout ll_first = new LinearLayout(getActivity());
        // The row takes the left cell's measured height so both panes line up row by row. For
        // example, a 48px-high left cell gives a 48px-high right row.
        ll_first.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        ll_first.setOrientation(LinearLayout.HORIZONTAL);
        ll_first.setGravity(Gravity.CENTER);
        linearLayout.addView(ll_first);
        for (int i=0; i < sinopecTDs.size(); i++) {
            SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopecTDs.get(i);
            if (sinopecTD.sinopecViews.size()==0){
                final TextView textView = new TextView(getActivity());
                // Every right-hand cell uses the left cell's width, so the columns keep one width.
                textView.setLayoutParams(new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), 0,  TextUtils.Dp2Px(getActivity(), 10), 0);
                textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
                textView.setTextColor(Color.BLACK);
                textView.setTag(null);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                ll_first.addView(textView);
                // Lets long content scroll inside the fixed-width cell instead of widening the
                // row.
                textView.setMovementMethod(new ScrollingMovementMethod());
            }else{
                if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput){
                    SinopecApproveDetailEntry.UIInput uiInput=(SinopecApproveDetailEntry.UIInput)sinopecTD.sinopecViews.get(0);
                    if ("text".equalsIgnoreCase(uiInput.type)){
                        EditText editText=new EditText(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(with, height));
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                        editText.setText(uiInput.value);
                        editText.setGravity(Gravity.CENTER);
                        // Falls back to the hint "请输入" when alt is null or empty.
                        if (uiInput.alt!=null&&!uiInput.alt.equals(""))
                            editText.setHint(uiInput.alt);
                        else
                            editText.setHint("请输入");
                        editText.setTextColor(Color.BLACK);
                        editText.setBackgroundColor(Color.rgb(255, 247, 234));
                        ll_first.addView(editText);
                        editText.addTextChangedListener(new MyTextWatcher(uiInput));
                    }else {
                        TextView textView = new TextView(getActivity());
                        textView.setLayoutParams(new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.MATCH_PARENT));
                        textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10),
                                TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                        textView.setTextColor(Color.BLACK);
                        textView.setGravity(Gravity.CENTER);
                        ll_first.addView(textView);
                        addInputView(textView, uiInput);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getTag() != null) {
                                    startFragmentView((SinopecApproveDetailEntry.UIInput) v.getTag());
                                }
                            }
                        });
                    }
                }
                // This check is separate from the UIInput branch above, so a UIDate cell gets a
                // button regardless of that branch.
                if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIDate){
                    SinopecApproveDetailEntry.UIDate uiDate=(SinopecApproveDetailEntry.UIDate)sinopecTD.sinopecViews.get(0);
                    final Button button=new Button(getActivity());
                    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    lay.setMargins(3,3,3,3);
                    button.setLayoutParams(lay);
                    button.setGravity(Gravity.CENTER);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    ll_first.addView(button);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    addDataView(button, uiDate);
                    // The button is tagged with the date's id. Buttons and dates are appended to
                    // their lists together, so position k in uiDateButtonList matches position k
                    // in uiDateList.
                    button.setTag(uiDate.id);
                    uiDateButtonList.add(button);
                    uiDateList.add(uiDate);
                }
            }
            View line2 = new View(getActivity());
            // A 1px vertical divider follows every cell, with the row's height.
            line2.setLayoutParams(new LinearLayout.LayoutParams(1, height));
            line2.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
            ll_first.addView(line2);
        }
        // A 1px horizontal divider closes each right-hand row.
        View line1 = new View(getActivity());
        line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        line1.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        linearLayout.addView(line1);
    }
    /**
     * 添加组件group;
     */
    public RelativeLayout addGroupLayout(LinearLayout totalLayout, final int i) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setBackgroundColor(Color.parseColor("#EBF1FF"));
        relativeLayout.setLayoutParams(relativeLayoutParams);
        totalLayout.addView(relativeLayout);

        final TextView et_group = new TextView(getActivity());
        RelativeLayout.LayoutParams groupTextParamsframe = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        groupTextParamsframe.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        groupTextParamsframe.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        et_group.setLayoutParams(groupTextParamsframe);
        et_group.setPadding(TextUtils.Dp2Px(getActivity(),10),TextUtils.Dp2Px(getActivity(),10),TextUtils.Dp2Px(getActivity(),10),TextUtils.Dp2Px(getActivity(),10));
        et_group.setTextColor(Color.parseColor("#3773c0"));
        et_group.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        et_group.setText(detailEntry.form.sinopecTables.get(i).title);
        relativeLayout.addView(et_group);

        final ImageView groupImageView2 = new ImageView(getActivity());
        RelativeLayout.LayoutParams groupDescParams =new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        groupDescParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        groupDescParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        groupDescParams.setMargins(0,0,TextUtils.Dp2Px(getActivity(),10),0);
        // Uses the same expand rule as createWidget: mail_add means expanded and mail_noadd means
        // collapsed.
        if (detailEntry.form.sinopecTables.get(i).expand.equals("true") || detailEntry.form.sinopecTables.get(i).expand.equals("")) {
            groupImageView2.setBackgroundResource(R.drawable.mail_add);
        } else {
            groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
        }
        groupImageView2.setLayoutParams(groupDescParams);
        relativeLayout.addView(groupImageView2);
        groupImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maplinear must already hold the layout for index i, so createWidget has to run
                // before this icon is tapped.
                if (maplinear.get(i).getVisibility() == View.VISIBLE) {
                    maplinear.get(i).setVisibility(View.GONE);
                    groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
                } else {
                    maplinear.get(i).setVisibility(View.VISIBLE);
                    groupImageView2.setBackgroundResource(R.drawable.mail_add);
                }
            }
        });
        return relativeLayout;
    }
}
