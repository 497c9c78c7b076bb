/*
 * Download callbacks: start, progress as current size against total size, and finish with a state,
 * tag and file path.
 */
package cn.lanvanix.deeper.moblie.pic.util;

/**
 * Download Task Listener
 *
 */
public interface DownloadTaskListener {
    public void onStartDownload();
    public void onProgress(long currentSize, long totalSize);
    public void onFinished(int state, String objectTag, String filePath);
}
