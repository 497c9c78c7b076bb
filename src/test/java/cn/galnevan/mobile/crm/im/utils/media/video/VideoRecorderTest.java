/*
 * Records a video in a chat with a fake back camera and the DeviceRecorder shadow, previews it in
 * VideoPlayer, sends it, and checks the peer gets the recorded bytes; then a video from the peer
 * is downloaded on one tap and played on the next. camera() must run before the recorder screen
 * starts, as it declares the feature, the camera and its profile. Time passes only by idling the
 * main looper, through seconds() or the helpers' waits. The first test instead calls the preview
 * surface's callbacks by hand and reads the recorder's private camera field to see it released and
 * taken again.
 */
package cn.galnevan.mobile.crm.im.utils.media.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ChatSteps.chatWith;
import static zb.s20151026132644538.ChatSteps.last;
import static zb.s20151026132644538.ChatSteps.returnResult;
import static zb.s20151026132644538.ChatSteps.rowOf;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.ChatSteps.startedForResult;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.time.Duration;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import cn.galnevan.mobile.crm.im.bean.FileChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ChatVideoPalyActivity;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.DeviceRecorder;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A video recorded with the device's camera, looked at and sent, reaches the other user; a
 * video he sends is downloaded and played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceRecorder.class)
public class VideoRecorderTest {

	/** The device: a camera at the back, recording as a low-quality camcorder. */
	private static void camera() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Profile of camera 0 at low quality: MPEG-4 with H.264 video at 256000 bit/s, 15 frames
		// per second, 176 by 144, and one AAC audio channel at 64000 bit/s sampled at 8000 Hz.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(15,
				CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 256000, 15,
				176, 144, MediaRecorder.AudioEncoder.AAC, 64000, 8000, 1));
	}

	/**
	 * Moves the main looper's clock on by n seconds and runs every task that falls due in that
	 * span, which is how recording time passes here.
	 */
	private static void seconds(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	/** The camera that the preview holds is let go while the screen is away and taken again on return. */
	@Test
	public void thePreviewsCameraIsLetGoWhileTheScreenIsAway() throws Exception {
		camera();
		StubServer server = TestServer.use();
		ArrowChatAct chat = chatWith(server, "lisi", new Peer(server, "zhangsan"), "张三");
		chat.findViewById(R.id.add_btn).performClick();
		chat.findViewById(R.id.txt_video).performClick();
		VideoRecorder recorder = (VideoRecorder) launch(startedForResult(chat));
		SurfaceView view = (SurfaceView) recorder.findViewById(R.id.surfaceview);
		// The recorder's camera field is read by reflection so the test can check the very Camera
		// object the preview holds.
		java.lang.reflect.Field held = VideoRecorder.class.getDeclaredField("camera");
		held.setAccessible(true);

		// The test plays the surface's life by calling every callback registered on Robolectric's
		// fake holder with the view's holder.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(view.getHolder());
		}
		Camera previewing = (Camera) held.get(recorder);
		assertTrue(shadowOf(previewing).isPreviewing());
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(view.getHolder());
		}
		// Destroying the surface must release the same Camera that was previewing.
		assertTrue(shadowOf(previewing).isReleased());
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(view.getHolder());
		}
		// The field is read again because the recorder may hold a different Camera after
		// re-creation; what counts is that the one it holds previews.
		assertTrue(shadowOf((Camera) held.get(recorder)).isPreviewing());
	}

	/**
	 * Records, previews and sends a video, then receives one from the peer, downloads it and plays
	 * it.
	 */
	@Test
	public void aRecordedVideoIsSentAndAReceivedOneDownloadedAndPlayed() throws Exception {
		camera();
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		final ArrowChatAct chat = chatWith(server, "lisi", zhangsan, "张三");

		chat.findViewById(R.id.add_btn).performClick();
		chat.findViewById(R.id.txt_video).performClick();
		Intent toRecorder = startedForResult(chat);
		VideoRecorder recorder = (VideoRecorder) launch(toRecorder);
		// The first tap starts recording and the second, two looper seconds later, stops it; one
		// more second lets the stop settle before the sure button is checked.
		recorder.findViewById(R.id.video_recording_btn).performClick();
		seconds(2);
		recorder.findViewById(R.id.video_recording_btn).performClick();
		seconds(1);
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.tv_sure).getVisibility());

		// a look at it first
		recorder.findViewById(R.id.video_preview_btn).performClick();
		Intent toPlayer = nextActivity();
		// The preview button puts a MediaVideoBean in the player intent, and its path is the
		// recorded file.
		File video = new File(((MediaVideoBean) toPlayer.getSerializableExtra("videoList")).getFileAbsPath());
		// The file must hold exactly the bytes DeviceRecorder.recorded returns for MPEG-4.
		assertArrayEquals(DeviceRecorder.recorded(MediaRecorder.OutputFormat.MPEG_4), java.nio.file.Files.readAllBytes(video.toPath()));
		// Registers the file with the shadow player as a 2000 ms clip with no preparation delay,
		// so the player knows this source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		VideoPlayer player = (VideoPlayer) launch(toPlayer);
		player.findViewById(R.id.play).performClick();
		assertTrue(player.mediaPlayer.isPlaying());
		player.finish();

		recorder.findViewById(R.id.tv_sure).performClick();
		returnResult(recorder, chat, toRecorder);
		settle();
		final FileChatBean sent = (FileChatBean) last(chat);
		JsonObject got = zhangsan.receive("SendMessageRequest", d -> "VEDIO".equals(d.get("messageFormat").getAsString()));
		// The content is three parts joined by ###: URL, byte length and file name, the same
		// layout as the wire string built below, so index 0 is the URL and index 2 the name.
		String[] content = got.get("messageContent").getAsString().split("###");
		assertEquals(video.getName(), content[2]);
		assertArrayEquals(DeviceRecorder.recorded(MediaRecorder.OutputFormat.MPEG_4), zhangsan.download(content[0]));
		// The sent bean must reach status 1, the mark the test waits for.
		waitFor("the sent mark", () -> sent.getSendMessageStatus() == 1);

		// his video comes in; a tap downloads it, the next plays it
		byte[] clip = DeviceRecorder.recorded(MediaRecorder.OutputFormat.MPEG_4);
		// nanoTime makes the name unique, so the saved path below cannot be an earlier run's file.
		String name = "clip" + System.nanoTime() + ".mp4";
		String url = zhangsan.upload(clip, name);
		String wire = url + "###" + clip.length + "###" + name;
		zhangsan.send(ChatSteps.imId(server, "lisi"), false, "VEDIO", wire, wire);
		// Waits until the chat's last bean is an incoming FileChatBean.
		waitFor("his video", () -> last(chat) instanceof FileChatBean && last(chat).isComing());
		final FileChatBean received = (FileChatBean) last(chat);
		// The first tap on a video not yet downloaded fetches it into the receive directory under
		// its name.
		rowOf(chat, received).findViewById(R.id.receiveVideo).performClick();
		waitFor("the download", () -> received.isDownLoaded());
		File saved = new File("/sdcard/im/videoCache/receiveVideo/" + name);
		assertArrayEquals(clip, java.nio.file.Files.readAllBytes(saved.toPath()));
		// Once downloaded, the same tap starts the player with the saved path in the url extra.
		rowOf(chat, received).findViewById(R.id.receiveVideo).performClick();
		Intent play = nextActivity();
		assertEquals(saved.getPath(), play.getStringExtra("url"));
		ChatVideoPalyActivity playing = (ChatVideoPalyActivity) launch(play);
		// settle runs inside the poll so the player's posted work runs before the video view's
		// path is read again.
		waitFor("the playing", () -> {
			settle();
			return saved.getPath().equals(((ShadowVideoView) Shadow.extract(playing.findViewById(R.id.video_play))).getVideoPath());
		});
	}
}
