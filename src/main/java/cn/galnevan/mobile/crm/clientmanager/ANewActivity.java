/*
 * Shows the fragment that other code has stored in the static newFragment field, passing it to
 * navigateTo_new, and lets the left title button and the back key close the activity. onDestroy
 * clears newFragment, so a fragment must be assigned again before the next launch or nothing is
 * shown.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import cn.galnevan.mobile.crm.trunk.ActivityInTab;

import zb.s20151026132644538.R;

public class ANewActivity extends ActivityInTab {
	@SuppressWarnings("unused")
	protected static final String TAG = "ANewActivity";
	public static Fragment newFragment;
	
	
	String typeCode = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(newFragment!= null)
		navigateTo_new(newFragment);
		setLeftButtonStatus();
		setNeedBackGesture(true);

	}

	private void setLeftButtonStatus() {
		Button bt_left = (Button) findViewById(R.id.bt_left);
		if (bt_left != null) {
			bt_left.setVisibility(View.VISIBLE);
			bt_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishSelf();
				}
			});
		}
	}


	@Override
	public void onBackPressed() {

		finishSelf();
	}
	public void finishSelf() {
		finish(); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		newFragment = null;
		finish();
	}
	
	
	

}
