package zb.s20151026132644538;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's recorder (tests, @Config(shadows = DeviceRecorder.class)): Robolectric's recorder
 * keeps its settings but writes nothing; this one, when stopped, leaves what it recorded in its
 * output file, as the device's recorder does.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {

	/** What every recording holds (a file header of the output format and some bytes). */
	public static byte[] recorded(int outputFormat) {
		String head = outputFormat == MediaRecorder.OutputFormat.AMR_NB ? "#!AMR\n" : "\0\0\0\u0018ftypmp42";
		return (head + "recorded on the device").getBytes(StandardCharsets.ISO_8859_1);
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write(recorded(getOutputFormat()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
