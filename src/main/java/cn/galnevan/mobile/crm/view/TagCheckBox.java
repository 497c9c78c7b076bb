package cn.galnevan.mobile.crm.view;

import android.content.Context;
import android.widget.CheckBox;

/**
 * CheckBox of a form's multi-choice group; it carries the option it stands for as its tag.
 */
public class TagCheckBox extends CheckBox {

	public TagCheckBox(Context context) {
		super(context);
	}
}
