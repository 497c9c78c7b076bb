/*
 * Builds an AlertDialog whose content is a vertical list of buttons, one per label, from parallel
 * arrays of labels and view ids, all wired to one caller-supplied click listener. The constructor
 * checks the arrays, inflates the layout, creates the dialog around it, finds the button container
 * and then adds the buttons. That order matters because each step uses the field set by the step
 * before. Afterwards, setters adjust the title and cancel behaviour of the shared dialog, and
 * showDialog/dismissDialog act only when the showing state differs. The position field is only
 * stored and returned for the caller.
 */
package cn.galnevan.mobile.crm.im.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.utils.DensityUtil;
import cn.galnevan.mobile.crm.utils.StringUtils;

import zb.s20151026132644538.R;

public class CommonListDialog{
    /** 按钮数量被确认后有值 */
    private int size = 0;
    /**
     * Slot for the caller's own use: -1 until setPosition is called, and nothing in this class
     * reads it.
     */
    private int position = -1;
    private AlertDialog dialog;
    private View view;
    private Context context;
    /**
     * Returns true for the first BACK press (repeat count 0), which consumes it so the dialog is
     * not closed by it; other keys and repeats return false and get default handling.
     */
    private DialogInterface.OnKeyListener keylistener=new DialogInterface.OnKeyListener() {
    	
    	@Override
    	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	return true;
        }
    	return false;
    	}
    };
    private View.OnClickListener onClickListener;
    private LinearLayout rootView;
    private String[] buttonText;
    private int[] buttonIds;
    private Button[] buttonArray;
    
    /**
     * Both arrays must be non-null, non-empty and of equal length; otherwise only an error is
     * logged and no layout, dialog or buttons are created. Label i goes on the button with id
     * buttonIds[i], e.g. {"A","B"} with {1,2} gives button "A" with id 1.
     */
    public CommonListDialog(Context context, String[] buttonText, int[] buttonIds, View.OnClickListener onClickListener) {
        super();
        if (buttonText == null || buttonText.length == 0 || buttonIds == null ||buttonIds.length ==0) {
            Log.e(getClass().getSimpleName(),"参数错误");
        } else if (buttonText.length != buttonIds.length) {
            Log.e(getClass().getSimpleName(),"参数长度不一致");
        } else {
            this.context = context;
            this.onClickListener = onClickListener;
            this.buttonText = buttonText;
            this.buttonIds = buttonIds;
            this.size = buttonText.length;
            buttonArray = new Button[size];
            // 初始化布局
            LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a non-null root, inflate attaches the layout to that new LinearLayout and
            // returns it, so view is that wrapper and findViewById searches inside it.
            view = flater.inflate(R.layout.common_list_dialog, new LinearLayout(this.context));

            // initPop and initView both need view, and createButtons needs the rootView found by
            // initView.
            initPop();
            initView();

            createButtons();
        }
    }

    /**
     * Each button is followed by a 1dp divider, so the container ends up with 2*size children;
     * e.g. 3 labels give 6 children.
     */
    private void createButtons() {
        // A non-empty container means the buttons were already added, so a repeat call adds
        // nothing.
        if(rootView.getChildCount() != 0){
            return;
        }
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Each button is 45dp tall with a 10dp top margin, converted to pixels for the screen
        // density.
        int height = DensityUtil.dip2px(context, 45);
        int singleItemHeight1 = DensityUtil.dip2px(context, 10);

        // The same params instance is set on every button, so all share one size and margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        Resources res = context.getResources();
        int marginTop = singleItemHeight1;
        layoutParams.topMargin = marginTop;

        // 创建每个Button
        for (int i = 0; i < size; i++) {
            Button btn = new Button(context);
            // 设置button的id
            btn.setId(buttonIds[i]);
            btn.setText(buttonText[i]);
            if (null != onClickListener) {
                btn.setOnClickListener(onClickListener);
            }
            btn.setLayoutParams(layoutParams);
            btn.setGravity(Gravity.CENTER_VERTICAL);
            btn.setGravity(Gravity.LEFT);
            // getDimension already returns pixels, so the unit is PX to avoid scaling the size a
            // second time.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.BigTextSize));
            btn.setTextColor(res.getColor(R.color.black));
            btn.setBackgroundColor(res.getColor(R.color.white));
            btn.setMinHeight(res.getDimensionPixelSize(R.dimen.NormalButtonHeight));
            btn.setOnClickListener(onClickListener);
            buttonArray[i] = btn;
            View viewLine = new View(context);
            // Width -1 is MATCH_PARENT; the height is 1dp in pixels.
            viewLine.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtil.dip2px(context, 1)));
            viewLine.setBackgroundResource(R.drawable.common_divider);

            this.rootView.addView(btn);
            this.rootView.addView(viewLine);

        }

    }

    private void initPop() {
        // 初始化Pop
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialog = dialogBuilder.create();
        // The inflated view is placed with zero spacing on all four sides.
        dialog.setView(view, 0, 0, 0, 0);
    }

    private void initView() {
        this.rootView = (LinearLayout) view.findViewById(R.id.common_list_rootView);

    }

    /** 设置返回键能否取消到对话框 */
    public void setKeyBackDismiss(boolean respond) {
    // Only false has an effect: it installs keylistener, and a later call with true does not
    // remove it.
    if (!respond) {
       //监听返回事件
       dialog.setOnKeyListener(keylistener);
     }
    }
    
    /** 设置点击对话框外是否可以取消 */
    public void setCanceledOnTouchOutside(boolean cancel) {
    	if(dialog!=null){
    		dialog.setCanceledOnTouchOutside(cancel); 
    	}
    }

    /** 设置点击返回按钮是否可以取消 */
    public void setCancelable(boolean cancel) {
    	if(dialog!=null){
    		dialog.setCancelable(cancel);
    	}
    }
    
    public void setTitleText(String title){
        String transTitle = null;
        // A null or empty title is set as "".
        if(StringUtils.isEmpty(title)){
            transTitle = "";
        }else{
            transTitle = title;
        }

        this.dialog.setTitle(transTitle);
    }


    public void showDialog() {
        // A null dialog is rebuilt around the existing view, and show is skipped while already
        // visible, so repeated calls don't show it twice.
        if (dialog == null) {
            initPop();
        }
        if(!dialog.isShowing()){
            dialog.show();
        }

    }

    public void dismissDialog() {
        if (dialog == null) {
            initPop();
        }
        // dismiss runs only while the dialog is visible.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
