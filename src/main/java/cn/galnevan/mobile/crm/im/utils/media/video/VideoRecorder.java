/*
 * Previews the camera on a SurfaceView, records one portrait MP4 clip capped at a number of
 * seconds, and hands the clip back to the chat screen. Pressing record goes through setBtnDisplay
 * to startRecord, which opens the camera, configures the MediaRecorder and starts it, while a
 * blinking indicator and TimeRunnable tick once a second. When the countdown ends or isRecording
 * is cleared, the timer posts -1 to the handler, and setBtnDisplay then stops recording, fills
 * MediaVideoBean and shows the finished-clip views. The isRecording flag is read by both runnables
 * and the handler, and camera and mediaRecorder are shared by the surface callbacks, the camera
 * switch and the lifecycle methods. Send returns the bean through setResult, while back marks the
 * file for deletion in onDestroy.
 */
package cn.galnevan.mobile.crm.im.utils.media.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.file.ChooseFileType;
import cn.galnevan.mobile.crm.utils.HardWareUtils;
import cn.galnevan.mobile.crm.utils.MediaMetadataUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.message.user.DeleteUserRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import zb.s20151026132644538.R;

public class VideoRecorder extends ArrowIMBaseActivity implements View.OnClickListener, SurfaceHolder.Callback{
	@ViewInject(R.id.surfaceview)private SurfaceView surfaceview;
	@ViewInject(R.id.chage_camera_btn)private Button chage_camera_btn;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private MediaRecorder mediaRecorder ;
	@ViewInject(R.id.bt_left)private Button bt_left;
	@ViewInject(R.id.tv_title)private TextView tv_title;
	@ViewInject(R.id.tv_sure)private TextView tv_sure;
	private String fileAbsPath;
	@ViewInject(R.id.video_recording_linear)private RelativeLayout video_recording_rela;
	private MediaVideoBean mediaVideoBean;
	@ViewInject(R.id.video_img)private ImageView video_img;
	@ViewInject(R.id.video_info_linear)private LinearLayout video_info_linear;
	@ViewInject(R.id.video_recording_btn)private Button video_recording_btn;
	@ViewInject(R.id.video_preview_btn)private Button video_preview_btn;
	@ViewInject(R.id.video_time)private TextView video_time;
	@ViewInject(R.id.video_complete_time)private TextView video_complete_time;
	@ViewInject(R.id.video_complete_length)private TextView video_complete_length;
	/**
	 * Drives both runnables: the blink and timer loops keep reposting only while it is true, so
	 * clearing it ends recording at the next timer tick.
	 */
	private boolean isRecording = false;
	private String saveSendVideoPath;
	private boolean isCameraFront = true;
	private int cameraCount = -1;
	/**
	 * Which camera startRecord reopens; changeCamera flips it between 1 and 0 when it finds a
	 * camera facing the other way.
	 */
	private int cameraPosition = 1;// 1是后置，0是前置
	/**
	 * Set by preview() just before the player starts, so that surfaceCreated paints a thumbnail
	 * instead of reopening the camera when this screen returns.
	 */
	private boolean isCompleted = false;		//判断是否已生成视频
	/**
	 * Recording limit in seconds; init overrides it from the "VideoSizeLimit" preference when that
	 * is non-empty.
	 */
	private int RECORDTIME = 15;	//默认时间为15s
	/**
	 * Becomes true once a recording has been stopped, after which the record button is ignored, so
	 * the screen produces at most one clip.
	 */
	private boolean isduo = false;
	/**
	 * Read by onDestroy to delete the recorded file; back paths set it true, send sets it false,
	 * and while it is true the countdown toasts are suppressed.
	 */
	private boolean	isDeleteFile = false;//判断是否删除文件
	private MobileApplication application;

	@Override
	protected int getContentViewID() {
		return R.layout.chat_video_recoder;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 使SurfaceView透明
		application = ((MobileApplication) CTX.getApplication());

		// Only when the SD card check passes are the save folder, views, camera count and recorder
		// set up; otherwise init never runs.
		if (HardWareUtils.IsCanUseSdCard()) {
			saveSendVideoPath = "/sdcard/im/videoCache/sendVideo/";
			creatSendVideoPath();
			init();
		}
	}

	private void creatSendVideoPath() {
		File videoSendFileCacheFile = new File(saveSendVideoPath);
		if (!videoSendFileCacheFile.exists()) {
			videoSendFileCacheFile.mkdirs();
		}
	}

	private String creatVideoFileName() {
		UUID uuid=UUID.randomUUID();
		return uuid.toString();
	}

	@SuppressLint("NewApi")
	private void init() {
		RelativeLayout rl_bottom_title = (RelativeLayout)findViewById(R.id.rl_bottom_title);
		// The title bar uses the skin image from the application's skin folder when one is set and
		// it loads, and falls back to a fixed colour otherwise.
		if(application.folderName.equals("")){
			rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
		}else{
			Drawable statusDrawable = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath+File.separator+"menu_status_bg.png");
			if(statusDrawable == null){
				rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
			}else{
				rl_bottom_title.setBackground(statusDrawable);
			}
		}
		tv_title.setText("录制视频");

		bt_left.setOnClickListener(this);
		bt_left.setVisibility(View.VISIBLE);
		tv_sure.setText("发送");
		tv_sure.setVisibility(View.GONE);
		tv_sure.setOnClickListener(this);

		mediaVideoBean = new MediaVideoBean();
		cameraCount = Camera.getNumberOfCameras();
		mediaRecorder = new MediaRecorder();
		surfaceHolder = surfaceview.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);

		setListener();
		// The stored value is parsed as whole seconds, so a non-numeric string makes
		// Integer.parseInt throw out of init.
		if(!sp.getString("VideoSizeLimit", "").equals("")){
			RECORDTIME = Integer.parseInt(sp.getString("VideoSizeLimit", ""));
		}
	}

	@OnClick({R.id.bt_left , R.id.tv_sure , R.id.stop})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			isDeleteFile = true;
			finish();
			break;
		// Sends the bean holding the path, duration text and size back to the caller, using
		// VIDEO_CODE both as the result code and as an extra, and keeps the file.
		case R.id.tv_sure:
			isDeleteFile = false;
			Intent intent = new Intent(this, ArrowChatAct.class);
			intent.putExtra("videoList", mediaVideoBean);
			intent.putExtra("chooseImageKey", ChooseFileType.VIDEO_CODE);
			setResult(ChooseFileType.VIDEO_CODE, intent);
			finish();
			break;
		case R.id.stop:
			isRecording = false;
			stopRecord();
			break;

		case R.id.chage_camera_btn:
			changeCamera();
			break;
		// Each click toggles the flag, but only a switch to true calls setBtnDisplay. A switch to
		// false is picked up by TimeRunnable on its next tick (within about a second), which posts
		// -1 so the handler stops the recording.
		case R.id.video_recording_btn:
			if(!isduo){
				isRecording = isRecording ? false : true;
				if(isRecording){
					setBtnDisplay();
				}
			}
			break;
		case R.id.video_preview_btn:
			preview();
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void changeCamera() {
		// isCameraFront is flipped even when no camera of the other facing exists; surfaceCreated
		// later opens the back camera when it is true and the front one when it is false.
		isCameraFront = isCameraFront ? false : true;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Walks the camera ids and takes the first one whose facing is opposite to cameraPosition,
		// so on a one-camera device the loop ends without changing anything.
		for(int i = 0 ; i < cameraCount ; i++){
			//CAMERA_FACING_FRONT代表前置，CAMERA_FACING_BACK代表后置
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraPosition == 1){
				//现在是后置，变更为前置
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//代表摄像头的方位，CAMERA_FACING_FRONT前置      CAMERA_FACING_BACK后置
					releaseAndSopCamera();  //释放当前的            
					camera = Camera.open(i); //打开当前选中的摄像头
					try {
						setDefaultCameraDegree(camera);
						camera.setPreviewDisplay(surfaceHolder);//通过surfaceview显示取景画面
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();//开始预览
					cameraPosition = 0;
					break;
				}
			}else{
				//现在是前置， 变更为后置
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//代表摄像头的方位，CAMERA_FACING_FRONT前置      CAMERA_FACING_BACK后置
					releaseAndSopCamera();  
					camera = Camera.open(i);
					try {
						setDefaultCameraDegree(camera);
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();
					cameraPosition = 1;
					break;
				}
			}
		}
	}

	private void setBtnDisplay() {
		// One entry point for both directions: true starts the indicator, the timer and the
		// recorder, while false locks out new recordings, stops, and then shows the results.
		// stopRecord must run before setRecordCompleteDisplay because that method reads the bean
		// which stopRecord fills.
		if(isRecording){
			video_recording_btn.setBackgroundResource(R.drawable.c_video_record_stop);
			setRecordingDisplay();
			startRecord();
		}else{
			isduo = true;
			video_recording_btn.setBackgroundResource(R.drawable.c_video_record_start);
			stopRecord();
			setRecordCompleteDisplay();
		}
	}

	private void preview() {
		File file = new File(fileAbsPath);
		// Also marks the clip as completed, so the returning surface shows its thumbnail rather
		// than a live preview.
		if(file.exists()){
			Intent intent = new Intent(VideoRecorder.this, VideoPlayer.class);
			intent.putExtra("videoList", mediaVideoBean);
			isCompleted = true;
			startActivity(intent);
		}else{
			ToastUtil.showLong(this , "文件不存在，请检查!");
		}
	}

	private void initMediaRecorder(){
		CamcorderProfile profile = null;
		//Determine whether the device supports a given capturing quality.
		if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
		} else {
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		}
		// MediaRecorder needs the sources set before the output format, and the format before the
		// encoders and the output file, so these calls must keep this order.
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
		mediaRecorder.setAudioChannels(profile.audioChannels);
		mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
		mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
		mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
		mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
		// The file name is a random UUID chosen once, so any later setup in the same screen writes
		// to the same path.
		if (StringUtils.isEmpty(fileAbsPath)) {
			fileAbsPath = saveSendVideoPath + creatVideoFileName() + ".mp4";
		}
		
		mediaRecorder.setOutputFile(fileAbsPath);
		mediaRecorder.setPreviewDisplay(surfaceview.getHolder().getSurface());
	}
	
	//显示出来的预览顺时针旋转90°
	private void setDefaultCameraDegree(Camera mCamera) {
		if(mCamera!=null){
			mCamera.setDisplayOrientation(90);
		}
	}
	
	private void startRecord() {
		try {
			// The reset comes before the camera and the orientation hint are set, as it clears both.
			mediaRecorder.reset();
			// Any preview camera is released before reopening, because the camera cannot be opened
			// twice.
			if(camera!=null){
				camera.release();
			}
			// 打开摄像头
			if(cameraPosition==1){
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				setDefaultCameraDegree(camera);
				// 设置photo的方向
				mediaRecorder.setOrientationHint(90); 
			}else{
				
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				setDefaultCameraDegree(camera);
				// 设置photo的方向
				mediaRecorder.setOrientationHint(270); 				
			}
			// The camera must be unlocked before MediaRecorder.setCamera can take it over for
			// recording.
			camera.unlock();
			mediaRecorder.setCamera(camera);
			// 初始化 MediaRecorder 对象
			initMediaRecorder();
			mediaRecorder.prepare();
			mediaRecorder.start();	
		} catch (IllegalStateException e) {
			e.printStackTrace();
			finishAct();
		} catch (IOException e) {
			e.printStackTrace();
			finishAct();
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.showLong(CTX, "请到设置页面设置权限！");
			finishAct();
		}
	}
	
	private void stopRecord() {
		isRecording = false;
		try {
			// releaseMediaRecorder stops the recorder, releases it and clears the field, so this
			// screen cannot start another recording with it.
			mediaRecorder.setPreviewDisplay(surfaceview.getHolder().getSurface());
			releaseMediaRecorder(); 
		
			if(camera!=null){
				// Locks the camera back from the recorder before it is stopped and released.
				camera.lock();     	
			}
			releaseAndSopCamera();			
			File file = new File(fileAbsPath);
			// Fills the bean that the send, preview and completion display read, using the
			// on-screen timer text as the duration and the formatted file length as the size.
			if(file.exists()){
				mediaVideoBean.setFileAbsPath(fileAbsPath);
				mediaVideoBean.setFileTime(String.valueOf(video_time.getText()));
				mediaVideoBean.setFileLength(StringUtils.getFormatSize(file.length()));
			}else{
				ToastUtil.showLong(this , "文件不存在，请检查!");
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		try {

			// Before a recording has been previewed this reopens the camera (back while
			// isCameraFront is true) and starts a live preview rotated 90°.
			if (!isCompleted) {

				if(camera==null){
					if(isCameraFront){
						camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);			
					}else{
						camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);	 								
					}
				}
				//设置预览时旋转90度显示
				setDefaultCameraDegree(camera);
				try {
					camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
				} catch (IOException e) {
					e.printStackTrace();
				}
				camera.startPreview();//开始预览
			} else {
				// After preview, this draws the video's thumbnail scaled 2.5 times at the top-left
				// corner, so a 320×240 frame is painted at 800×600.
				Bitmap bt = MediaMetadataUtil.createVideoThumbnail(fileAbsPath);
				int iWidth = bt.getWidth();
				int iHeight = bt.getHeight();
				Matrix matrix = new Matrix();
				float scaleWidth = ((float) 2.5);
				float scaleHeight = ((float) 2.5);
				matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
				Bitmap newBitmap = Bitmap.createBitmap(bt, 0, 0, iWidth, iHeight, matrix, true);
				Canvas canvas = holder.lockCanvas();
				canvas.drawBitmap(newBitmap, 0, 0, null);
				holder.unlockCanvasAndPost(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The surface goes with the screen: the preview's camera is let go, and surfaceCreated
		// opens it again on return.
		if (!isRecording) {
			releaseAndSopCamera();
		}
	}
	 /**
	  * Picks a size first among those whose width/height ratio is within 0.1 of w/h, taking the
	  * one whose height is nearest h. If none qualify, it takes the nearest height overall. For
	  * example, with w=1080 and h=1920 the target ratio is 0.5625, a 1920×1080 entry (ratio 1.78)
	  * is skipped, and the fallback then picks the size whose height is closest to 1920.
	  */
	 private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
	        final double ASPECT_TOLERANCE = 0.1; //可容忍的宽和高的误差
	        //宽和高的比率是我们主要考虑的因素，因为在相机的size里面，width比height大，由于屏幕的竖屏的，我们传进来时候，就正好相反
	        double targetRatio = (double) w / h; //计算目标的 宽和高的比率
	        if (sizes == null) {
	            return null;
	        }

	        Camera.Size optimalSize = null;
	        double minDiffHeight = Double.MAX_VALUE;

	        int targetHeight = h;

	        for (Camera.Size size : sizes) {
	            double ratio = (double) size.width / size.height;//当前size的比率，判断其是否满足可容忍的误差
	            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE){
	                continue;//如果超过误差就不考虑，进入下一次循环
	            }
	            //寻找相机的分辨率中高度和目标高度最接近，这样才能选出与放入的框框最接近的宽和高，才能选出最恰当的显示
	            if (Math.abs(size.height - targetHeight) < minDiffHeight) {//如果当前的size的高和我们目标的高差 小于 原先记录的最小的差，就更新size
	                optimalSize = size;
	                minDiffHeight = Math.abs(size.height - targetHeight);
	            }
	        }

	        if (optimalSize == null) {  //如果没有合适的高和宽的size，循环所有的size，寻找差值最小的size
	            minDiffHeight = Double.MAX_VALUE;
	            for (Camera.Size size : sizes) {
	                if (Math.abs(size.height - targetHeight) < minDiffHeight) {
	                    optimalSize = size;
	                    minDiffHeight = Math.abs(size.height - targetHeight);
	                }
	            }
	        }
	        return optimalSize;
	    }
	 
	    /**
	     * Applies a 90° display rotation, a preview frame rate of 5, a picture size and a preview
	     * size fitted to the screen, and returns the same camera.
	     */
	    public Camera deal(Camera camera){   
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
		    parameters.setPreviewFrameRate(5);
		    parameters.setRotation(90);//这个是旋转90后的屏幕的预览的大小  也就是说这个如果是90 16:9  我如果设置270  16：9，他自动转成 9：16
     
	        Camera.Size size = null;   
	        int targetSize = 1280;  //your target size    需要图片的width
	        List<Camera.Size> pictureSizes = SupportedSizesReflect.getSupportedPictureSizes(parameters);//获取相机支持的图片size
	        List<Camera.Size> pictureSizes2 = SupportedSizesReflect.getSupportedPreviewSizes(parameters);//获取相机支持的预览屏幕size
	        if (pictureSizes == null || pictureSizes2 == null || pictureSizes.size() <= 0 || pictureSizes2.size() <= 0){
	            //获取不到支持的size，只设置方向和帧率
	            camera.setParameters(parameters);
	            return camera;
	        }
	        // Defaults to the first listed picture size, then takes the first entry whose long
	        // side is at most 1280; from [4000×3000, 1920×1080, 1280×720] it picks 1280×720.
	        size = pictureSizes.get(0);//如果相机size目前比我们的目标大，那么循环找到合适的图片size   
	        if (targetSize > 0) {   
	            for (Camera.Size s : pictureSizes) {   
	                int bigSide = Math.max(s.width, s.height);   
	                if (targetSize >= bigSide) {//取第一个长边不超过目标的size
	                    size = s;   
	                    break;   
	                }   
	            }   
	        }   
	        
	    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  //获取windowManager
	        Display display = wm.getDefaultDisplay();
	        DisplayMetrics dm = new DisplayMetrics();
	        display.getMetrics(dm);
	        Camera.Size s = getOptimalPreviewSize(pictureSizes2, display.getWidth(), display.getHeight());//屏幕后去最优宽高比率
	        
	        parameters.setPictureSize(size.width, size.height);//相机设置图片的宽高
	        parameters.setPreviewSize(s.width, s.height);//相机设置预览的宽高
	        camera.setParameters(parameters);   
			return camera;   
	    } 

	private void setRecordingDisplay() {
		chage_camera_btn.setVisibility(View.GONE);
		setRecordingImgDisplay();
		setRecordingTimeDisplay();
	}

	private void setRecordingImgDisplay() {
		// Toggles the red-dot image every 200 ms while recording, and hides it and removes its own
		// callback once isRecording turns false.
		Runnable r = new Runnable() {

			boolean isVisibility = false;
			public void run() {
				if(isRecording){
					if (isVisibility) {
						video_img.setVisibility(View.INVISIBLE);
					}else{
						video_img.setVisibility(View.VISIBLE);
					}
					isVisibility = (isVisibility == true ? false : true);
					video_img.postDelayed(this, 200);
				}else{
					video_img.setVisibility(View.INVISIBLE);
					video_img.removeCallbacks(this);
				}
			}
		};
		r.run();
	}

	private void setRecordingTimeDisplay() {
		TimeRunnable tR = new TimeRunnable();
		tR.run();
	}

	/**
	 * 视频录制时间的线程
	 */
	private class TimeRunnable implements Runnable {
		/**
		 * second starts at -1 so the first run, made at the moment recording starts, shows "00:01"
		 * at once.
		 */
		int second = -1 ;
		int minute = 0 ;
		private String string = "";
		private String secondStr = "";
		/**
		 * Copies the limit when the runnable is built, so a limit of 15 gives ticks for time 15
		 * down to 1, showing "00:01" to "00:15". The next tick, at time 0, sends -1.
		 */
		private int time = RECORDTIME;
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			if(isRecording && time > 0){
				if(second < 0){
					second = 0 ;
				}
				second++;
				if(second<10){
					secondStr = "0"+second;
				}else{
					secondStr = String.valueOf(second);
				}

				// At 60 the seconds wrap to "00" and the minute counter increases, so the 60th
				// tick reads "01:00".
				if(second==60){
					second = 0 ;
					minute++;
					secondStr = "0"+second;
				}
				string = "0"+minute + ":" + secondStr;
				video_time.setText(string);
				video_time.postDelayed(this, 1000);

				// Sends warnings only for the last five ticks: msg.what carries the remaining
				// count, 5 down to 1, which the handler shows as a toast.
				if(time<6){
					msg.what = time; 
					handler.sendMessage(msg);
				}
				time--;
			}else{
				// Reached either when the countdown hits zero or when isRecording was cleared
				// elsewhere; both cases post -1, and the handler then calls setBtnDisplay with
				// isRecording false to stop.
				if(isRecording){
					isRecording = false;
				}
				second = -1 ;
				video_time.removeCallbacks(this);
				msg.what = -1;
				handler.sendMessage(msg);

			}

		}

	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// -1 is the stop signal from TimeRunnable; every other value is a remaining-seconds
			// count.
			case -1:
				setBtnDisplay();
				break;
			default:
				if(!isDeleteFile){
					ToastUtil.showShort(VideoRecorder.this, "视频录制将在"+msg.what+"秒后结束!");
				}
				break;
			}
			return true;
		}
	});

	private void setRecordCompleteDisplay() {
		video_recording_btn.setVisibility(View.GONE);
		video_recording_rela.setVisibility(View.GONE);
		tv_sure.setVisibility(View.VISIBLE);
		video_preview_btn.setVisibility(View.VISIBLE);
		video_info_linear.setVisibility(View.VISIBLE);
		video_complete_time.setVisibility(View.VISIBLE);
		video_complete_length.setVisibility(View.VISIBLE);
		video_complete_time.setText(mediaVideoBean.getFileTime());
		video_complete_length.setText(mediaVideoBean.getFileLength());
	}

	/**
	 * 释放Camera
	 */
	private void releaseAndSopCamera() {
		//释放Camera对象
		if (camera != null){
			camera.stopPreview();//停掉原来摄像头的预览
			camera.release();        
			camera = null;
		}
	}

	private void releaseMediaRecorder(){
		if (mediaRecorder != null) {  
			// Stops before releasing and then clears the field, so later calls from stopRecord,
			// finishAct or onDestroy skip the block.
			mediaRecorder.stop();
			mediaRecorder.release();   
			mediaRecorder = null;  
		}  
	}

	@Override
	protected void onDestroy() {
		// Releases the recorder and camera, and deletes the recorded file only when a back path
		// set isDeleteFile.
		super.onDestroy();
		try {
			surfaceview = null;
			surfaceHolder = null;
			releaseMediaRecorder();
			if(camera!=null){
				camera.lock();     	
			}
			releaseAndSopCamera();
			if(mediaVideoBean != null){
				if(!StringUtils.isEmpty(mediaVideoBean.getFileAbsPath()) && isDeleteFile){
					File file = new File(mediaVideoBean.getFileAbsPath());
					if(file.exists()){
						if(file.delete()){
							ToastUtil.showShort(this, "已删除录制文件");		
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If cleanup threw, this retries the camera release and then runs finishAct.
			if(camera!=null){
				camera.lock();     	
			}
			releaseAndSopCamera();
			finishAct();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Acts only on the first back-key event, not repeats, and returns true so the key is
		// consumed after the file is marked for deletion.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			isDeleteFile = true;
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_text_menu, menu);
		// Relabels the last item of the inflated menu with the send text.
		menu.getItem(menu.size()-1).setTitle("发送");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		return super.onOptionsItemSelected(menu);
	}

	private void finishAct() {
		if(camera!=null){
			camera.lock();     	
		}
		// stopRecord also fills the bean if a file was already written before the screen closes.
		stopRecord();
		isRecording = false;
		finish();
	}

	@Override
	public void onDeleteUser(DeleteUserRequest deleteUserRequest) {
		
	}
}
