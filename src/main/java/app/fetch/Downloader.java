/*
 * Stand-in for Fetch2's HttpUrlConnectionDownloader (the default Downloader), which no registry
 * serves: fetches one URL with HttpURLConnection into the download's file, going on from the
 * bytes already there when the server accepts a range.
 */
package app.fetch;

import app.download.DownloadTask;
import app.network.RequestQueueHolder;
import app.session.ListenerHub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Downloader {

    /**
     * Runs on a download thread until the file is whole, stopped is set, or an IOException.
     * Progress goes to listeners about twice a second, with the bytes per second since the last.
     */
    public void download(DownloadTask task, AtomicBoolean stopped, ListenerHub listeners) throws IOException {
        File file = new File(task.fileUrl);
        file.getParentFile().mkdirs();
        long have = file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(RequestQueueHolder.serverUrl(task.url)).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && have > 0) {
                // The file already holds every byte.
                task.downloadedBytes = task.totalBytes = have;
                return;
            }
            if (code != 200 && code != 206) {
                throw new IOException("HTTP " + code + " for " + task.url);
            }
            boolean append = code == 206;
            task.downloadedBytes = append ? have : 0;
            long length = connection.getContentLengthLong();
            task.totalBytes = length < 0 ? -1 : task.downloadedBytes + length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastBytes = task.downloadedBytes;
                int n;
                while (!stopped.get() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.downloadedBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 500) {
                        listeners.onChanged(task, (task.downloadedBytes - lastBytes) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastBytes = task.downloadedBytes;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (!stopped.get()) {
                task.totalBytes = task.downloadedBytes;
            }
        } finally {
            connection.disconnect();
        }
    }
}
