/*
 * Turns WebView download requests from many screens into either a DownloadManager download or a
 * VIEW intent, using one listener class for all of them. The int kind chosen at construction
 * decides what type the target object is cast to and which branch of onDownloadStart runs. Kinds
 * 0, 3, 4, 5, 6, 7, 9, 11 and 15 try a real download on API level 26 and below. They first check
 * the storage-read permission and ask the target to show a dialog when it is missing. They then
 * derive a file name and MIME type, enqueue a DownloadManager request and register a
 * DownloadCompleteReceiver that gets the enqueued id and destination name. Above API 26, when a
 * request cannot be built, and for the remaining kinds, the URL is handed to a VIEW intent started
 * from the target.
 */
package app.download;

import androidx.core.content.ContextCompat;
import app.album.AlbumActivity;


import app.lantero.NoticeSignFragment;

import app.ui3.EnrolmentFragment;

import app.files.FileViewFragment;

import app.fitness.FitnessFragment;

import app.homework.WebViewFragment;

import app.news.NewsFragment;

import app.parent.ParentPageActivity;

import app.profile.ProfileActivity;

import app.question.HomeworkQuestionFragment;

import app.receiver.DownloadCompleteReceiver;

import app.resource.ResourceFragment;

import app.sticker.StickerUtils;

import app.web.WebContentActivity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.ralravik.eclassstudent.settings.PrivacyPolicyActivity;
import com.ralravik.eclassstudent.settings.TermsOfUseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * One listener type serves every screen. Nothing links kind to target at compile time, so each
 * branch trusts that the pair was built to match.
 */
public final class WebDownloadListener implements DownloadListener {
    /**
     * Selects the branch in onDownloadStart. Values 0 to 15 have their own cases, and any other
     * value falls to the default branch, which expects a ProfileActivity.
     */
    public final int kind;
    /**
     * The screen that owns the WebView. It is stored as Object and cast inside each case, so a
     * target whose class does not match the kind throws ClassCastException there. Case 8 is the
     * exception, because its catch swallows the failure.
     */
    public final Object target;

    /**
     * Performs no checks. A wrong kind/target pairing only shows up later, when a download is
     * actually started.
     */
    public WebDownloadListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Called by the WebView for each download. It returns nothing, so every outcome is a side
     * effect on the target: a permission dialog, toasts plus an enqueued download, or a started
     * activity.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Cases are grouped by behaviour, not by number. Some only open a VIEW intent, one does so
        // with extra flags and failures ignored, and the rest try DownloadManager first.
        switch (kind) {
            // Reached for any kind not listed below. Its position at the top of the switch does
            // not change how cases are matched.
            default: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((ProfileActivity) target).startActivity(intent);
                break;
            }
            // Download branch for app.download.WebViewFragment. Cases 3, 5, 7 and 15 repeat this
            // flow step for step with other target types.
            case 0: {
                Uri uri = Uri.parse(url);
                // The API level is read once so that the outer and inner version checks in this
                // branch see the same value.
                int sdkInt = Build.VERSION.SDK_INT;
                // Written fully qualified because the bare name WebViewFragment in this file
                // resolves to the imported app.homework.WebViewFragment, which case 4 uses.
                app.download.WebViewFragment webContentFragment = (app.download.WebViewFragment) target;
                // Only API 26 and below take the DownloadManager path. Higher levels go straight
                // to the VIEW intent in the else branch.
                if (sdkInt <= 26) {
                    // When the permission is not granted, this branch only asks the fragment to
                    // show a dialog. Nothing here retries the download afterwards.
                    if (ContextCompat.checkSelfPermission(webContentFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        // Inside the <= 26 branch, this test is true only at exactly API 26, which
                        // passes 1. Every lower level passes 2.
                        if (sdkInt >= 26) {
                            webContentFragment.showPermissionDialog(1);
                        } else {
                            webContentFragment.showPermissionDialog(2);
                        }
                    } else {
                        // The same resource string is used for both toasts and as the request's
                        // description shown by DownloadManager.
                        String message = webContentFragment.app.getString(2131951983);
                        Toast.makeText(webContentFragment.app, message, Toast.LENGTH_SHORT).show();
                        // The receiver is registered on the target's app context before the
                        // request exists. That is why the catch below must unregister it when
                        // construction fails.
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                        webContentFragment.app.registerReceiver(downloadCompleteReceiver, intentFilter);
                        // Looked up by its service-name string rather than by class.
                        DownloadManager downloadManager = (DownloadManager) webContentFragment.app.getSystemService("download");
                        String fileName;
                        // The check is case-sensitive. A header written with "UTF-8''" does not
                        // match and falls back to guessFileName.
                        if (contentDisposition.contains("filename*=utf-8''")) {
                            // Everything after the last "utf-8''" up to the end of the header
                            // becomes the name. The offset 7 is the length of "utf-8''". For
                            // example, "attachment; filename*=utf-8''r%C3%A9sum%C3%A9.pdf" gives
                            // "r%C3%A9sum%C3%A9.pdf".
                            fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                            try {
                                // Percent escapes are decoded as UTF-8, turning the example into
                                // "résumé.pdf". URLDecoder also turns '+' into a space. If the
                                // encoding exception is thrown, the still-encoded name is kept.
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Used when there is no UTF-8 extended filename. The platform helper
                            // combines the URL, the header and the server MIME type into a name.
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        // The extension is the text after the last dot, or the whole name when
                        // there is none. For example, "scan.final.PDF" gives "PDF".
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                        // The lookup is lowercased because the map is keyed by lowercase
                        // extensions. For example, "PDF" becomes "pdf", which looks up as
                        // application/pdf.
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                        // If no MIME type is known for the extension, the server-supplied mimetype
                        // is passed to setMimeType.
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = mimetype;
                        }
                        DownloadManager.Request request;
                        try {
                            // Only the constructor is inside this try. That lets the catch undo
                            // exactly what was done so far, which is the receiver registration.
                            request = new DownloadManager.Request(uri);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // Without this, the receiver would stay registered for a download that
                            // was never enqueued.
                            webContentFragment.app.unregisterReceiver(downloadCompleteReceiver);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            webContentFragment.startActivity(intent);
                            // The break leaves the whole switch, skipping the request setup and
                            // the second toast.
                            break;
                        }
                        // A type found from the extension takes priority over the server-supplied
                        // mimetype, which is only a fallback.
                        request.setMimeType(mimeTypeFromExtension);
                        // The title shows the decoded name, while the file on disk uses the
                        // converted destinationName below. The two can differ.
                        request.setTitle(fileName);
                        request.setDescription(message);
                        String destinationName = StickerUtils.toDownloadFileName(fileName);
                        // The file lands in the shared public Downloads directory under
                        // destinationName.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                        // enqueue returns the id DownloadManager assigns to this download. The
                        // receiver stores it, presumably to match the completion broadcast that
                        // belongs to this request.
                        downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                        // The receiver is told the on-disk name, not the display title.
                        downloadCompleteReceiver.fileName = destinationName;
                        // The same message is shown a second time, after the download has been
                        // queued.
                        Toast.makeText(webContentFragment.app, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Above API 26 there is no permission check and no DownloadManager. The URL is
                    // handed to whatever app handles a VIEW intent for it.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    webContentFragment.startActivity(intent);
                }
                break;
            }
            // Target is the class in the webview package, a third type named WebViewFragment
            // besides those used in cases 0 and 4.
            case 1: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((webview.WebViewFragment) target).startActivity(intent);
                break;
            }
            // Opens the URL externally from ParentPageActivity, with no download handling.
            case 2: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((ParentPageActivity) target).startActivity(intent);
                break;
            }
            // Same flow as case 0 for NoticeSignFragment: permission dialog 1 or 2, then a guarded
            // Request constructor that unregisters the receiver on failure.
            case 3: {
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                NoticeSignFragment noticeSignFragment = (NoticeSignFragment) target;
                if (sdkInt <= 26) {
                    // Same rule as case 0: when the permission is not granted, the branch only
                    // shows the dialog and stops.
                    if (ContextCompat.checkSelfPermission(noticeSignFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        if (sdkInt >= 26) {
                            noticeSignFragment.showPermissionDialog(1);
                        } else {
                            noticeSignFragment.showPermissionDialog(2);
                        }
                    } else {
                        String message = noticeSignFragment.app.getString(2131951983);
                        Toast.makeText(noticeSignFragment.app, message, Toast.LENGTH_SHORT).show();
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                        noticeSignFragment.app.registerReceiver(downloadCompleteReceiver, intentFilter);
                        DownloadManager downloadManager = (DownloadManager) noticeSignFragment.app.getSystemService("download");
                        String fileName;
                        if (contentDisposition.contains("filename*=utf-8''")) {
                            // Same extraction as in case 0. The text after the last "utf-8''" runs
                            // to the end of the header.
                            fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                            try {
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = mimetype;
                        }
                        DownloadManager.Request request;
                        try {
                            request = new DownloadManager.Request(uri);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // Undoes the registration done before the request was built.
                            noticeSignFragment.app.unregisterReceiver(downloadCompleteReceiver);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            noticeSignFragment.startActivity(intent);
                            break;
                        }
                        request.setMimeType(mimeTypeFromExtension);
                        request.setTitle(fileName);
                        request.setDescription(message);
                        String destinationName = StickerUtils.toDownloadFileName(fileName);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                        // The id and destination name are handed to this branch's own receiver
                        // instance.
                        downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                        downloadCompleteReceiver.fileName = destinationName;
                        Toast.makeText(noticeSignFragment.app, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // API levels above 26 skip the download path entirely.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    noticeSignFragment.startActivity(intent);
                }
                break;
            }
            // WebViewFragment here is app.homework.WebViewFragment, because the single-type import
            // shadows the class of the same name in this package.
            case 4: {
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                WebViewFragment webViewFragment = (WebViewFragment) target;
                if (sdkInt <= 26) {
                    // Cases 0, 3, 5, 6, 7, 11 and 15 guard only the Request constructor this way.
                    // Here, an IllegalArgumentException anywhere in the permission check or request
                    // setup is caught. DownloadManager.Request rejects URIs that are not http or https
                    // this way.
                    try {
                        // The dialog method on this target is showConfirmDialog. It gets 1 at API
                        // 26 and 2 below.
                        if (ContextCompat.checkSelfPermission(webViewFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            if (sdkInt >= 26) {
                                webViewFragment.showConfirmDialog(1);
                            } else {
                                webViewFragment.showConfirmDialog(2);
                            }
                        } else {
                            String message = webViewFragment.app.getString(2131951983);
                            Toast.makeText(webViewFragment.app, message, Toast.LENGTH_SHORT).show();
                            IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                            DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                            // Unlike case 0, the receiver is created here but not yet registered,
                            // so the catch below has nothing to unregister.
                            DownloadManager downloadManager = (DownloadManager) webViewFragment.app.getSystemService("download");
                            String fileName;
                            if (contentDisposition.contains("filename*=utf-8''")) {
                                fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                                try {
                                    // URLDecoder.decode throws IllegalArgumentException on a
                                    // malformed percent escape. In this branch the outer catch
                                    // handles it, falling back to the VIEW intent.
                                    fileName = URLDecoder.decode(fileName, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                            }
                            // Same derivation as case 0. A name without a dot yields the whole
                            // name as the extension.
                            String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                            if (mimeTypeFromExtension == null) {
                                mimeTypeFromExtension = mimetype;
                            }
                            // If this constructor throws, the registration on the next line never
                            // happens.
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            webViewFragment.app.registerReceiver(downloadCompleteReceiver, intentFilter);
                            request.setTitle(fileName);
                            request.setMimeType(mimeTypeFromExtension);
                            request.setDescription(message);
                            String destinationName = StickerUtils.toDownloadFileName(fileName);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                            // The id returned by enqueue goes to the receiver registered just
                            // above.
                            downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                            downloadCompleteReceiver.fileName = destinationName;
                            Toast.makeText(webViewFragment.app, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IllegalArgumentException e) {
                        // On IllegalArgumentException, the download is abandoned and the same URI
                        // is opened with a VIEW intent, just as on API levels above 26. The
                        // receiver is only registered once the request has been built.
                        e.printStackTrace();
                        // Reached from any IllegalArgumentException in the try, so the fallback
                        // can also fire when a name fails to decode, not only when the URI is
                        // rejected.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        webViewFragment.startActivity(intent);
                    }
                } else {
                    // API levels above 26 go straight to the external viewer.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    webViewFragment.startActivity(intent);
                }
                break;
            }
            // Same flow as case 0 for ResourceFragment: showPermissionDialog, guarded constructor,
            // then unregister on failure.
            case 5: {
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                ResourceFragment resourceFragment = (ResourceFragment) target;
                if (sdkInt <= 26) {
                    // Missing permission leads only to a dialog. No download is queued.
                    if (ContextCompat.checkSelfPermission(resourceFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        if (sdkInt >= 26) {
                            resourceFragment.showPermissionDialog(1);
                        } else {
                            resourceFragment.showPermissionDialog(2);
                        }
                    } else {
                        String message = resourceFragment.app.getString(2131951983);
                        Toast.makeText(resourceFragment.app, message, Toast.LENGTH_SHORT).show();
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                        resourceFragment.app.registerReceiver(downloadCompleteReceiver, intentFilter);
                        DownloadManager downloadManager = (DownloadManager) resourceFragment.app.getSystemService("download");
                        String fileName;
                        if (contentDisposition.contains("filename*=utf-8''")) {
                            // The filename is extracted and decoded exactly as in case 0.
                            fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                            try {
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = mimetype;
                        }
                        DownloadManager.Request request;
                        try {
                            request = new DownloadManager.Request(uri);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // Undoes the registration, because no request was enqueued.
                            resourceFragment.app.unregisterReceiver(downloadCompleteReceiver);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            resourceFragment.startActivity(intent);
                            break;
                        }
                        request.setMimeType(mimeTypeFromExtension);
                        request.setTitle(fileName);
                        request.setDescription(message);
                        String destinationName = StickerUtils.toDownloadFileName(fileName);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                        // The receiver is given the id and the on-disk name.
                        downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                        downloadCompleteReceiver.fileName = destinationName;
                        Toast.makeText(resourceFragment.app, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // API levels above 26 open the URL externally.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    resourceFragment.startActivity(intent);
                }
                break;
            }
            // Same flow as case 0, but NewsFragment keeps its context in appContext and shows its
            // dialog through showErrorDialog.
            case 6: {
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                NewsFragment newsFragment = (NewsFragment) target;
                if (sdkInt <= 26) {
                    // Without the permission, showErrorDialog gets 1 at API 26 and 2 below, and
                    // nothing is downloaded.
                    if (ContextCompat.checkSelfPermission(newsFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        if (sdkInt >= 26) {
                            newsFragment.showErrorDialog(1);
                        } else {
                            newsFragment.showErrorDialog(2);
                        }
                    } else {
                        // The string, the toasts, the registration and the DownloadManager lookup
                        // all go through appContext in this branch.
                        String message = newsFragment.appContext.getString(2131951983);
                        Toast.makeText(newsFragment.appContext, message, Toast.LENGTH_SHORT).show();
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                        newsFragment.appContext.registerReceiver(downloadCompleteReceiver, intentFilter);
                        DownloadManager downloadManager = (DownloadManager) newsFragment.appContext.getSystemService("download");
                        String fileName;
                        if (contentDisposition.contains("filename*=utf-8''")) {
                            // The filename is extracted and decoded as in case 0.
                            fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                            try {
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = mimetype;
                        }
                        DownloadManager.Request request;
                        try {
                            request = new DownloadManager.Request(uri);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // Unregistered from the same appContext it was registered on.
                            newsFragment.appContext.unregisterReceiver(downloadCompleteReceiver);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            newsFragment.startActivity(intent);
                            break;
                        }
                        request.setMimeType(mimeTypeFromExtension);
                        request.setTitle(fileName);
                        request.setDescription(message);
                        String destinationName = StickerUtils.toDownloadFileName(fileName);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                        // The id and destination name are handed to this branch's receiver.
                        downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                        downloadCompleteReceiver.fileName = destinationName;
                        Toast.makeText(newsFragment.appContext, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // API levels above 26 skip the download.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    newsFragment.startActivity(intent);
                }
                break;
            }
            // Same flow as case 0 for FitnessFragment, using its app field and
            // showPermissionDialog.
            case 7: {
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                FitnessFragment fitnessFragment = (FitnessFragment) target;
                if (sdkInt <= 26) {
                    // The dialog replaces the download when the permission is not granted.
                    if (ContextCompat.checkSelfPermission(fitnessFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        if (sdkInt >= 26) {
                            fitnessFragment.showPermissionDialog(1);
                        } else {
                            fitnessFragment.showPermissionDialog(2);
                        }
                    } else {
                        String message = fitnessFragment.app.getString(2131951983);
                        Toast.makeText(fitnessFragment.app, message, Toast.LENGTH_SHORT).show();
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                        fitnessFragment.app.registerReceiver(downloadCompleteReceiver, intentFilter);
                        DownloadManager downloadManager = (DownloadManager) fitnessFragment.app.getSystemService("download");
                        String fileName;
                        if (contentDisposition.contains("filename*=utf-8''")) {
                            // The filename is extracted and decoded as in case 0.
                            fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                            try {
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = mimetype;
                        }
                        DownloadManager.Request request;
                        try {
                            request = new DownloadManager.Request(uri);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // The receiver is unregistered because the request was never built.
                            fitnessFragment.app.unregisterReceiver(downloadCompleteReceiver);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            fitnessFragment.startActivity(intent);
                            break;
                        }
                        request.setMimeType(mimeTypeFromExtension);
                        request.setTitle(fileName);
                        request.setDescription(message);
                        String destinationName = StickerUtils.toDownloadFileName(fileName);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                        // The enqueued id and the on-disk name go to the receiver.
                        downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                        downloadCompleteReceiver.fileName = destinationName;
                        Toast.makeText(fitnessFragment.app, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // API levels above 26 open the URL externally.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    fitnessFragment.startActivity(intent);
                }
                break;
            }
            // Any target that is an Activity works here. The intent gets the URI through its
            // constructor, and setFlags replaces the whole flag set with the given value.
            case 8:
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setFlags(268435456);
                    ((Activity) target).startActivity(intent);
                } catch (Throwable th) {
                    // failures are ignored
                }
                // Reached whether the activity started or the catch swallowed an error. No failure
                // is reported to the caller.
                break;
            // Mirrors case 4 for HomeworkQuestionFragment. One try covers the whole download path,
            // and the receiver is registered only after the Request is built, so a failure leaves
            // nothing registered.
            case 9: {
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                HomeworkQuestionFragment homeworkQuestionFragment = (HomeworkQuestionFragment) target;
                if (sdkInt <= 26) {
                    try {
                        // showAttachmentDialog gets 1 at API 26 and 2 below when the permission is
                        // not granted.
                        if (ContextCompat.checkSelfPermission(homeworkQuestionFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            if (sdkInt >= 26) {
                                homeworkQuestionFragment.showAttachmentDialog(1);
                            } else {
                                homeworkQuestionFragment.showAttachmentDialog(2);
                            }
                        } else {
                            String message = homeworkQuestionFragment.app.getString(2131951983);
                            Toast.makeText(homeworkQuestionFragment.app, message, Toast.LENGTH_SHORT).show();
                            IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                            DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                            DownloadManager downloadManager = (DownloadManager) homeworkQuestionFragment.app.getSystemService("download");
                            String fileName;
                            if (contentDisposition.contains("filename*=utf-8''")) {
                                // The filename is extracted as in case 0. A malformed escape in
                                // the decode below is caught by the outer IllegalArgumentException
                                // handler.
                                fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                                try {
                                    fileName = URLDecoder.decode(fileName, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                            }
                            String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                            if (mimeTypeFromExtension == null) {
                                mimeTypeFromExtension = mimetype;
                            }
                            // A rejected URI throws before registerReceiver runs, so the catch
                            // needs no unregister.
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            homeworkQuestionFragment.app.registerReceiver(downloadCompleteReceiver, intentFilter);
                            request.setTitle(fileName);
                            request.setMimeType(mimeTypeFromExtension);
                            request.setDescription(message);
                            String destinationName = StickerUtils.toDownloadFileName(fileName);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                            // The id returned by enqueue goes to the receiver registered two steps
                            // earlier.
                            downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                            downloadCompleteReceiver.fileName = destinationName;
                            Toast.makeText(homeworkQuestionFragment.app, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        // The fallback for any IllegalArgumentException in the download path: the
                        // URL is opened externally instead.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        homeworkQuestionFragment.startActivity(intent);
                    }
                } else {
                    // API levels above 26 open the URL externally.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    homeworkQuestionFragment.startActivity(intent);
                }
                break;
            }
            // Opens the URL externally from AlbumActivity.
            case 10: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((AlbumActivity) target).startActivity(intent);
                break;
            }
            // Same flow as case 0 for EnrolmentFragment. Its dialog method is showMessageDialog.
            case 11: {
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                EnrolmentFragment enrolmentFragment = (EnrolmentFragment) target;
                if (sdkInt <= 26) {
                    // Without the permission, showMessageDialog gets 1 at API 26 and 2 below, and
                    // no download starts.
                    if (ContextCompat.checkSelfPermission(enrolmentFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        if (sdkInt >= 26) {
                            enrolmentFragment.showMessageDialog(1);
                        } else {
                            enrolmentFragment.showMessageDialog(2);
                        }
                    } else {
                        String message = enrolmentFragment.app.getString(2131951983);
                        Toast.makeText(enrolmentFragment.app, message, Toast.LENGTH_SHORT).show();
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                        enrolmentFragment.app.registerReceiver(downloadCompleteReceiver, intentFilter);
                        DownloadManager downloadManager = (DownloadManager) enrolmentFragment.app.getSystemService("download");
                        String fileName;
                        if (contentDisposition.contains("filename*=utf-8''")) {
                            // The filename is extracted and decoded as in case 0.
                            fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                            try {
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = mimetype;
                        }
                        DownloadManager.Request request;
                        try {
                            request = new DownloadManager.Request(uri);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // The registration is undone, because the Request could not be built.
                            enrolmentFragment.app.unregisterReceiver(downloadCompleteReceiver);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            enrolmentFragment.startActivity(intent);
                            break;
                        }
                        request.setMimeType(mimeTypeFromExtension);
                        request.setTitle(fileName);
                        request.setDescription(message);
                        String destinationName = StickerUtils.toDownloadFileName(fileName);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                        // The id and destination name go to the receiver.
                        downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                        downloadCompleteReceiver.fileName = destinationName;
                        Toast.makeText(enrolmentFragment.app, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // API levels above 26 open the URL externally.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    enrolmentFragment.startActivity(intent);
                }
                break;
            }
            // Opens the URL externally from WebContentActivity.
            case 12: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((WebContentActivity) target).startActivity(intent);
                break;
            }
            // Opens the URL externally from PrivacyPolicyActivity.
            case 13: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((PrivacyPolicyActivity) target).startActivity(intent);
                break;
            }
            // Opens the URL externally from TermsOfUseActivity.
            case 14: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((TermsOfUseActivity) target).startActivity(intent);
                break;
            }
            // Same flow as case 0 for FileViewFragment: showPermissionDialog, then a guarded
            // constructor that unregisters the receiver on failure.
            case 15: {
                Uri uri = Uri.parse(url);
                int sdkInt = Build.VERSION.SDK_INT;
                FileViewFragment fileViewFragment = (FileViewFragment) target;
                if (sdkInt <= 26) {
                    // When the permission is missing, only the dialog is shown.
                    if (ContextCompat.checkSelfPermission(fileViewFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        if (sdkInt >= 26) {
                            fileViewFragment.showPermissionDialog(1);
                        } else {
                            fileViewFragment.showPermissionDialog(2);
                        }
                    } else {
                        String message = fileViewFragment.app.getString(2131951983);
                        Toast.makeText(fileViewFragment.app, message, Toast.LENGTH_SHORT).show();
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
                        fileViewFragment.app.registerReceiver(downloadCompleteReceiver, intentFilter);
                        DownloadManager downloadManager = (DownloadManager) fileViewFragment.app.getSystemService("download");
                        String fileName;
                        if (contentDisposition.contains("filename*=utf-8''")) {
                            // The filename is extracted and decoded as in case 0.
                            fileName = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7);
                            try {
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).replace(".", "");
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = mimetype;
                        }
                        DownloadManager.Request request;
                        try {
                            request = new DownloadManager.Request(uri);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // The registration is undone, because nothing was enqueued.
                            fileViewFragment.app.unregisterReceiver(downloadCompleteReceiver);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            fileViewFragment.startActivity(intent);
                            break;
                        }
                        request.setMimeType(mimeTypeFromExtension);
                        request.setTitle(fileName);
                        request.setDescription(message);
                        String destinationName = StickerUtils.toDownloadFileName(fileName);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
                        // The enqueued id and the on-disk name go to the receiver.
                        downloadCompleteReceiver.downloadId = downloadManager.enqueue(request);
                        downloadCompleteReceiver.fileName = destinationName;
                        Toast.makeText(fileViewFragment.app, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // API levels above 26 open the URL externally.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    fileViewFragment.startActivity(intent);
                }
                break;
            }
        }
    }
}
