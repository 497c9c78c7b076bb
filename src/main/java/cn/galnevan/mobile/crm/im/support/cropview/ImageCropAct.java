/*
 * Loads the picture named in the Intent extras, shows it in a CropImageView, and lets the user
 * crop it. Camera shots are loaded through getDegreeBitmap and album picks through decodeFile. On
 * save, a main-thread Handler shows a progress dialog while a worker thread crops the image,
 * writes it to cropFileAbs, returns that path with CROP_SUCCESS, and finishes the activity. The
 * worker then posts a message to dismiss the dialog. The bitmap is recycled in onDestroy.
 */
package cn.galnevan.mobile.crm.im.support.cropview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.support.cropview.view.CropImageView;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import zb.s20151026132644538.R;

public class ImageCropAct extends ArrowIMBaseActivity
{

	@ViewInject(R.id.save)
	private Button save;

	@ViewInject(R.id.cancel)
	private Button cancel;

	@ViewInject(R.id.cropImageView)
	private CropImageView cropImageView;

	private String cropFileAbs = null;  //裁剪之后保存的文件路径
	
	private CropImage mCrop;

	private Bitmap bitmap;  //当前正在处理的图片bitmap

	/**
	 * Shared by both buttons; cancel closes without setting a result, and save does nothing if no
	 * image was loaded, because mCrop stays null then.
	 */
	public View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.cancel:
				ImageCropAct.this.finish();
				break;
			case R.id.save:
				if (mCrop == null)
				{
					break;
				}
				 // The message is queued on the main thread, so the dialog appears after this
				 // click returns, while the worker thread is already running.
				 Message msg = handler.obtainMessage();
                msg.what = SHOW;
               	handler.sendMessage(msg);
				execute();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected int getContentViewID()
	{
		return R.layout.crop_image_act;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);

		init();
	}

	private void init()
	{
		Intent intent = this.getIntent();

		String path = intent.getStringExtra(CropViewConfig.sourceFileAbs);

		cropFileAbs = intent.getStringExtra(CropViewConfig.cropFileAbs);

		// A missing extra gives 0, which is not CROP_FROM_CAMERA, so the image is decoded with
		// decodeFile.
		int cropType = intent.getIntExtra(CropViewConfig.CROP_TYPE, 0);
		Log.e("may", "path=" + path);
		
		try
		{

			if (cropType == CropViewConfig.CROP_FROM_CAMERA)
			{
				bitmap = ImageUtils.getDegreeBitmap(path);
			} else
			{
				bitmap = ImageUtils.decodeFile(path);
			}
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			ToastUtil.showLong(CTX, "图片过大!");
			this.finish();
			return;
		}

		// If decoding returns null, no crop overlay is made and save is ignored.
		if (bitmap != null)
		{
			cropImageView.setImageBitmap(bitmap);
			cropImageView.setImageBitmapResetBase(bitmap, true);
			mCrop = new CropImage(this, cropImageView);
			mCrop.crop(bitmap);
		}

		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
	}

	private void execute()
	{
		// The crop and file write run off the main thread so the UI stays responsive while the
		// progress dialog is shown.
		Thread thread = new Thread()
		{
			public void run()
			{
				executeCropAndSave();
				
				// Sent after finish(); the Handler belongs to the main looper, so the dialog is
				// still dismissed.
				Message msg = handler.obtainMessage();
                msg.what = DISMISS;
               	handler.sendMessage(msg);
  
			}
		};

		thread.start();
	}
	
	/**
	 * Message codes that tell the Handler whether to show or hide the dialog.
	 */
	private final int SHOW = 100;
	private final int DISMISS = 300;
	
	/**
	 * Created as the activity is built, so it is bound to the main thread's looper; returning
	 * false lets Handler.handleMessage run after the callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() 
	{
		
		@Override
		public boolean handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case SHOW:
					showProgressDialog("", "正在处理，请稍后");
					break;
				case DISMISS:
					dismissProgressDialog();
					break;
				default:
					break;
			}
			
			return false;
		}
	});

	private void executeCropAndSave()
	{
		// The file is written first, so the path in the result Intent already refers to the saved
		// crop.
		ImageUtils.saveBitmapToSDCard(mCrop.cropAndSave(bitmap), cropFileAbs);
		
		Intent intent = new Intent();
		intent.putExtra(CropViewConfig.cropFileAbs, cropFileAbs);

		this.setResult(CropViewConfig.CROP_SUCCESS, intent);

		this.finish();
	}


	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Back closes the screen without setting a result, the same as cancel.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The isRecycled check and the reset to null stop the bitmap from being recycled twice.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
	}
}
