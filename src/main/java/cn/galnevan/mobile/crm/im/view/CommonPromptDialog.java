/*
 * Wraps an AlertDialog around an inflated layout that holds a confirm button and a cancel button,
 * with optional title and message set through setters. The constructor inflates the layout, builds
 * the dialog, looks up the two buttons and attaches one shared click listener to both. A click on
 * either button dismisses the dialog, then passes the stored index to the matching method of the
 * result listener, so one callback object can tell several prompts apart. Back-key and
 * outside-touch behaviour are passed straight to the dialog.
 */
package cn.galnevan.mobile.crm.im.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.utils.StringUtils;

import zb.s20151026132644538.R;

public class CommonPromptDialog {

    
    private Context context;
    private AlertDialog commonPromptDialog;
    private Button confirm_common_prompt,cancel_common_prompt;
    private ICommonPromptDialogListener resultListener;
    /**
     * Passed back unchanged in both callbacks; 0 until setIndex is called.
     */
    private int index;
    /**
     * Container whose padding setMessageText evens out when a message is shown.
     */
    private LinearLayout common_prompt_linear;
    private View view;
    
    public CommonPromptDialog(Context context, ICommonPromptDialogListener resultListener) {
        super();
        this.context = context;
        // 初始化布局
        LayoutInflater flater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to the new LinearLayout and returns
        // that wrapper, which becomes the dialog content.
        view = flater.inflate(R.layout.common_prompt_dialog, new LinearLayout(context));
        common_prompt_linear = (LinearLayout) view.findViewById(R.id.common_prompt_linear);
        
        // initView needs the inflated view, and initListener needs the buttons that initView
        // finds. resultListener is stored last, but it is read only when a button is clicked.
        initDialog();
        initView();
        initListener();
        
        this.resultListener = resultListener;
    }
    
    private void initDialog() {
        // 初始化对话框
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        commonPromptDialog = dialogBuilder.create();
        commonPromptDialog.setView(view, 0, 0, 0, 0);
    }
    
    /** 设置返回键能否取消到对话框 */
    public void setKeyBackDismiss(boolean respond) {
    // Only false has an effect: it installs keylistener, which a later true does not remove.
    if (!respond) {
       //监听返回事件
       commonPromptDialog.setOnKeyListener(keylistener);
     }
    }
    
    /** 设置点击对话框外是否可以取消 */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if(commonPromptDialog!=null){
            commonPromptDialog.setCanceledOnTouchOutside(cancel); 
        }
    }

    /** 设置点击返回按钮是否可以取消 */
    public void setCancelable(boolean cancel) {
        if(commonPromptDialog!=null){
            commonPromptDialog.setCancelable(cancel);
        }
    }
    
    /**
     * Consumes the first BACK press so the dialog stays open; other keys and repeats return false
     * and get default handling.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                return true;
            }
            return false;
        }
    };
    
    private void initView() {
        confirm_common_prompt = (Button) view.findViewById(R.id.confirm_common_prompt);
        cancel_common_prompt = (Button) view.findViewById(R.id.cancel_common_prompt);
    }

    private void initListener() {
        confirm_common_prompt.setOnClickListener(listener);
        cancel_common_prompt.setOnClickListener(listener);
    }
    
    public void setIndex(int index){
    	this.index = index;
    }
    
    public void setConfirmBtnText(String text){
    	String showText = null;
    	// Null or empty text becomes an empty label; setText is skipped if the layout had no
    	// button with that id.
    	if (StringUtils.isEmpty(text)) {
    		showText = "";
		}else{
			showText = text;
		}
    	if(confirm_common_prompt!=null){
    		confirm_common_prompt.setText(showText);
        }
    	
    }
    
    public void setCancelBtnText(String text){
    	String showText = null;
    	// Same rule as setConfirmBtnText, applied to the cancel button.
    	if (StringUtils.isEmpty(text)) {
    		showText = "";
		}else{
			showText = text;
		}
    	if(cancel_common_prompt!=null){
    		cancel_common_prompt.setText(showText);
        }
    	
    }
    
    public void setTitleText(String title){
        String transTitle = null;
        // Null or empty title is set as "".
        if(StringUtils.isEmpty(title)){
            transTitle = "";
        }else{
            transTitle = title;
        }
        if(commonPromptDialog!=null){
        	commonPromptDialog.setTitle(transTitle);
        }

    }
    
    public void setMessageText(String message){
        String transMessage = null;
        // An empty message is set as "" and the padding is left alone. A non-empty one copies the
        // left padding to all four sides, e.g. a left padding of 20px becomes 20px on every side.
        if(StringUtils.isEmpty(message)){
            transMessage = "";
        }else{
        	int padding  = common_prompt_linear.getPaddingLeft();
        	common_prompt_linear.setPadding(padding, padding, padding, padding);
            transMessage = message;
        }
        if(commonPromptDialog!=null){
        	commonPromptDialog.setMessage(transMessage);
        }
    }
    
    /** 显示对话框 */
    public void showDialog() {
        // A null dialog is rebuilt around the existing view; show is skipped while already
        // visible.
        if (commonPromptDialog == null) {
            initDialog();
        }
        if(!commonPromptDialog.isShowing()){
            commonPromptDialog.show();
        }
    
    }
    
    /** 关闭对话框 */
    public void dismissDialog() {
        if (commonPromptDialog == null) {
            initDialog();
        }
        // dismiss runs only while the dialog is visible.
        if(commonPromptDialog.isShowing()){
            commonPromptDialog.dismiss();
        }
    
    }
    
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both buttons close the dialog before the callback runs, so the listener sees it
            // already closed; clicks from any other id are ignored.
            switch (v.getId()) {
            case R.id.confirm_common_prompt:
                dismissDialog();
                if(resultListener!=null){
                    resultListener.onConfirmCommonPrompt(index);
                }
                break;
            case R.id.cancel_common_prompt:
                dismissDialog();
                if(resultListener!=null){
                    resultListener.onCancelCommonPrompt(index);
                }
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Implemented by the caller; both methods receive the index set through setIndex.
     */
    public interface ICommonPromptDialogListener{
        public void onConfirmCommonPrompt(int index);
        public void onCancelCommonPrompt(int index);
    }
}
