/*
 * Displays a TIFF file whose path comes from the launching Intent's data URI. The file is decoded
 * through TiffDecoder's native calls into an ARGB_8888 bitmap, shown in an ImageView added to the
 * ll_tif layout.
 */
package cn.galnevan.mobile.crm.common.control;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.utils.TiffDecoder;

import zb.s20151026132644538.R;

public class OpenTifActivity extends BaseActivity {

	private LinearLayout doc_back, tifLinearLayout;
	private Bitmap mBitmap;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tif_open);
		tifLinearLayout = (LinearLayout) this.findViewById(R.id.ll_tif);
		doc_back = (LinearLayout) this.findViewById(R.id.doc_back);
		ImageView image = new ImageView(this);
		Intent imageIntent = this.getIntent();
		// The Intent must carry a data URI; without one, getPath throws NullPointerException.
		Uri uri = imageIntent.getData();
		String path = uri.getPath();
		TiffDecoder.nativeTiffOpen(path);
		long t = System.currentTimeMillis();
		// The pixels, width and height all come from the file opened just above, so nativeTiffOpen
		// must run first.
		int[] pixels = TiffDecoder.nativeTiffGetBytes();
		t = System.currentTimeMillis();
		mBitmap = Bitmap.createBitmap(pixels, TiffDecoder.nativeTiffGetWidth(), TiffDecoder.nativeTiffGetHeight(), Bitmap.Config.ARGB_8888); 
		image.setImageBitmap(mBitmap);
		image.setAdjustViewBounds(true);
		image.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		tifLinearLayout.addView(image);
		
		doc_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenTifActivity.this.finish();
			}
		});
	}

}
