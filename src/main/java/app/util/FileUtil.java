package app.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the chat and the classroom: reading a file as Base64 for an upload, the length
 * of an audio clip, and, as an object, a voice recorder writing an AAC ".m4a" file (kind 6).
 */
public final class FileUtil {
    public final int kind;
    public MediaRecorder mediaRecorder;
    public String path;

    public FileUtil(int kind) {
        this.kind = kind;
    }

    /** Starts recording from the microphone into a new file and returns its path, null on failure. */
    public String startRecording() {
        MediaRecorder recorder = null;
        try {
            File file = File.createTempFile("voice_", ".m4a");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            this.mediaRecorder = recorder;
            this.path = file.getAbsolutePath();
            return this.path;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
            }
            return null;
        }
    }

    public void stopRecording() {
        stop();
    }

    /** Stops and releases the recorder; false when nothing was recorded or the stop failed. */
    public boolean stop() {
        MediaRecorder recorder = this.mediaRecorder;
        if (recorder == null) {
            return false;
        }
        this.mediaRecorder = null;
        try {
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            // Stopping right after starting leaves no valid file.
            return false;
        } finally {
            recorder.release();
        }
    }

    /** Length of an audio file in milliseconds, 0 when it cannot be read. */
    public static int getAudioDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The whole file as Base64 (with line breaks, as the chat sends attachments). */
    public static String encode(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encodeFile(File file) {
        return encode(file);
    }
}
