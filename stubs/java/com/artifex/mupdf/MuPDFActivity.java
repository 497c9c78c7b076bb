/*
 * Stand-in for the MuPDF viewer (com.artifex.mupdf), which can't be had: a plain viewer that
 * opens the file of the intent's data (a path or a file: URI) and shows its name and size; no
 * page is rendered.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import zb.s20151026132644538.R;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mupdf_viewer);
		TextView name = (TextView) findViewById(R.id.mupdf_file_name);
		TextView size = (TextView) findViewById(R.id.mupdf_file_size);
		Uri uri = getIntent().getData();
		if (uri == null || uri.getPath() == null) {
			name.setText("没有要打开的文件");
			return;
		}
		File file = new File(uri.getPath());
		name.setText(file.getName());
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				size.setText(Formatter.formatFileSize(this, in.getChannel().size()));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			size.setText("无法打开文件");
		}
	}
}
