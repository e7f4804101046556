/*
 * Opens a chat attachment in an app the user picks. When no local path is known, it instead passes
 * the message and its row position to the adapter's fileDownloader.prepareForward. The file is
 * exposed through a FileProvider under the authority packageName + ".fileprovider". That authority
 * must match a provider the app declares, or getUriForFile throws IllegalArgumentException. Both
 * modes run identical steps.
 */
package app.groupmessage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.student.ChatMessage;

import java.io.File;

public final class FileOpenClickListener implements View.OnClickListener {
    public final ChatAdapter owner;
    public final int position;
    public final String filePath;
    public final ChatMessage message;
    public final int mode;

    public FileOpenClickListener(ChatAdapter chatAdapter, String str, ChatMessage chatMessage, int i, int i2) {
        this.mode = i2;
        this.owner = chatAdapter;
        this.filePath = str;
        this.message = chatMessage;
        // Used only on the null-path branch, where it goes to prepareForward with the message.
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                String str = this.filePath;
                if (str != null) {
                    File file = new File(str);
                    Uri d = FileProvider.getUriForFile(view.getContext(), view.getContext().getPackageName() + ".fileprovider", file);
                    // The MIME type is asked of the content resolver for the provider URI; getType
                    // may return null, which leaves the intent without a type.
                    String type = view.getContext().getContentResolver().getType(d);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(d, type);
                    // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app
                    // read the content URI; without it the receiving app cannot open the file.
                    intent.addFlags(1);
                    // The chooser wrapper shows the app picker on each tap instead of going
                    // straight to a remembered default handler.
                    view.getContext().startActivity(Intent.createChooser(intent, "Open With"));
                    return;
                }
                // A null path has the message's file fetched instead; once stored it opens the same
                // way.
                this.owner.fileDownloader.prepareForward(this.message, this.position);
                return;
            default:
                String str2 = this.filePath;
                if (str2 != null) {
                    File file2 = new File(str2);
                    Uri d2 = FileProvider.getUriForFile(view.getContext(), view.getContext().getPackageName() + ".fileprovider", file2);
                    String type2 = view.getContext().getContentResolver().getType(d2);
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setDataAndType(d2, type2);
                    intent2.addFlags(1);
                    view.getContext().startActivity(Intent.createChooser(intent2, "Open With"));
                    return;
                }
                this.owner.fileDownloader.prepareForward(this.message, this.position);
                return;
        }
    }
}
