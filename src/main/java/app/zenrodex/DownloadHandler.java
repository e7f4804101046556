/*
 * Handles WebView download requests in one of two ways, chosen by type. Type 0 treats the target
 * as a ZenrodexActivity and opens only URLs containing "/direct_download" in an outside viewer,
 * ignoring all others. Any other type treats the target as a WebUploadFragment. On API 26 and
 * below it checks the storage permission, then queues the file with DownloadManager and registers
 * a DownloadCompleteReceiver that is given the download ID and saved file name. Above API 26 it
 * passes the URL to another app.
 */
package app.zenrodex;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import androidx.core.content.PermissionChecker;

import app.receiver.DownloadCompleteReceiver;

import app.sticker.StickerUtils;

import app.ui.announcement.WebUploadFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class DownloadHandler implements DownloadListener {
    public final int type;
    public final Object target;

    public DownloadHandler(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        switch (type) {
            case 0: {
                Context context = (ZenrodexActivity) target;
                if (url.contains("/direct_download")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
                break;
            }
            default: {
                WebUploadFragment fragment = (WebUploadFragment) target;
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                // Up to API 26 the file is fetched through DownloadManager, newer versions hand the URL to another app
                if (sdkInt <= 26) {
                    // A result other than 0 (PERMISSION_GRANTED) starts no download. Inside this
                    // branch sdkInt is at most 26, so dialog type 1 appears only on API 26 and
                    // type 2 on lower versions.
                    if (PermissionChecker.checkSelfPermission(fragment.requireContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        if (sdkInt >= 26) {
                            fragment.showPermissionDialog(1);
                        } else {
                            fragment.showPermissionDialog(2);
                        }
                    } else {
                        String message = fragment.context.getString(2131951983);
                        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
                        // The receiver is registered before the request is queued, so it is
                        // already listening when the download finishes.
                        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
                        fragment.context.registerReceiver(receiver, filter);
                        DownloadManager downloadManager = (DownloadManager) fragment.context.getSystemService("download");
                        String fileName;
                        // RFC 5987 style file name in the Content-Disposition header
                        if (contentDisposition != null && contentDisposition.contains("filename*=utf-8''")) {
                            // The match is case-sensitive, so "UTF-8''" falls through to
                            // guessFileName. For "attachment;
                            // filename*=utf-8''r%C3%A9sum%C3%A9.pdf" the text after the last
                            // "utf-8''" (7 characters) is "r%C3%A9sum%C3%A9.pdf", which decodes to
                            // "résumé.pdf". If decoding fails, the still-encoded name is kept.
                            fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                            try {
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        // Only the part after the last dot counts: "report.final.PDF" gives "PDF",
                        // which is looked up as "pdf". A name without a dot gives "", which has no
                        // MIME mapping, so the request gets a null MIME type.
                        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")).replace(".", "") : "";
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(extension.toLowerCase());
                        String mimeType = mimeTypeFromExtension == null ? null : mimeTypeFromExtension;
                        DownloadManager.Request request;
                        try {
                            // The Request constructor rejects URIs that are not HTTP or HTTPS. In
                            // that case nothing is queued, so the receiver is unregistered again
                            // and the URL is handed to another app instead.
                            request = new DownloadManager.Request(uri);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            fragment.context.unregisterReceiver(receiver);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            fragment.startActivity(intent);
                            break;
                        }
                        request.setMimeType(mimeType);
                        request.setTitle(fileName);
                        request.setDescription(message);
                        // The converted name is used both as the file name in the public Downloads
                        // folder and as the name the receiver is told about.
                        String destinationName = StickerUtils.toDownloadFileName(fileName);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                        // enqueue returns the ID that lets the receiver tell this download apart
                        // from other completions.
                        receiver.downloadId = downloadManager.enqueue(request);
                        receiver.fileName = destinationName;
                        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Above API 26 no permission check or DownloadManager request is made.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    fragment.startActivity(intent);
                }
                break;
            }
        }
    }
}
