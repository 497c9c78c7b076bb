/*
 * Builds a thumbnail Bitmap for a media file by reaching MediaMetadataRetriever through
 * reflection. It points the retriever at the path and picks a frame-grab method by API level.
 * Whenever a retriever was created, the finally block releases it. Every caught failure ends in a
 * null result.
 */
package cn.galnevan.mobile.crm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")
public class MediaMetadataUtil {

    public static Bitmap createVideoThumbnail(String path) {
        final String TAG = "createVideoThumbnail";

        Bitmap bitmap = null;
        Class clazz = null;
        Object instance = null;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();

            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, path);

            // The method name changes between API Level 9 and 10.
            if (Build.VERSION.SDK_INT <= 9) {
                bitmap = (Bitmap) clazz.getMethod("captureFrame").invoke(instance);
            }
            else {
                byte [] data = (byte[]) clazz.getMethod("getEmbeddedPicture", new Class[0]).invoke(instance, new Object[0]);
                if (data != null) {
                    // On newer levels an embedded picture such as album art is preferred.
                    // decodeByteArray returns null for bytes it cannot decode, which sends control
                    // to the frame fallback below.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (bitmap == null) {
                    bitmap = (Bitmap) clazz.getMethod("getFrameAtTime").invoke(instance);
                }
            }
        }  catch (IllegalArgumentException e) {
            // Unchecked failures from the reflective calls return null without logging.
            return null;
        } catch (RuntimeException e) {
            return null;
        } catch (InstantiationException e) {
            Log.e(TAG, "createVideoThumbnail", e);
            return null;
        } catch (InvocationTargetException e) {
            Log.e(TAG, "createVideoThumbnail", e);
            return null;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "createVideoThumbnail", e);
            return null;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "createVideoThumbnail", e);
            return null;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "createVideoThumbnail", e);
            return null;
        } finally {
            try {
                if (instance != null) {
                    // Any error from the reflective release is swallowed, so it cannot replace the
                    // value or null being returned.
                    clazz.getMethod("release").invoke(instance);
                }
            } catch (Exception ignored) {}
        }
        return bitmap;
    }

}
