/*
 * Builds its whole content in code as one centred, padded text row and passes a tap on that row to
 * the callback set through setDialogOnclickInterface. With no callback set, a tap does nothing,
 * and the dialog itself does not dismiss on the tap.
 */
package cn.galnevan.mobile.crm.im.session;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Dialog shown on a long press of a conversation: one action, deleting its chat history.
 */
public class SessionDeleteDialog extends Dialog {

	/**
	 * Receiver of the delete tap. It is read on each click, so it can be set before or after the
	 * dialog is shown.
	 */
	private IDialogOnclickInterface dialogOnclickInterface;

	public SessionDeleteDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialogOnclickInterface(IDialogOnclickInterface dialogOnclickInterface) {
		this.dialogOnclickInterface = dialogOnclickInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView delete = new TextView(getContext());
		// 16dp converted to pixels. For example, at density 2.0 pad is 32 px, so the row gets 64
		// px left and right and 32 px top and bottom.
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		delete.setPadding(pad * 2, pad, pad * 2, pad);
		delete.setGravity(Gravity.CENTER);
		delete.setBackgroundColor(0xFFFFFFFF);
		delete.setTextColor(0xFF333333);
		delete.setText("删除聊天记录");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogOnclickInterface != null) {
					dialogOnclickInterface.deleteOnclick();
				}
			}
		});
		setContentView(delete);
	}

	public interface IDialogOnclickInterface {
		void deleteOnclick();
	}
}
