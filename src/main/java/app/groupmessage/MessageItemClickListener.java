/*
 * Scrolls the chat to the message at a stored adapter position when a view is tapped, by calling
 * scrollToMessage on the owning ChatAdapter's fileDownloader. The mode only picks a switch branch,
 * and every branch makes the same call, so position is the only value that changes the outcome.
 */
package app.groupmessage;

import android.view.View;

public final class MessageItemClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatAdapter owner;
    public final int position;

    public MessageItemClickListener(ChatAdapter chatAdapter, int i, int i2) {
        this.mode = i2;
        this.owner = chatAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.owner.fileDownloader.scrollToMessage(this.position);
                return;
            case 1:
                this.owner.fileDownloader.scrollToMessage(this.position);
                return;
            case 2:
                this.owner.fileDownloader.scrollToMessage(this.position);
                return;
            default:
                this.owner.fileDownloader.scrollToMessage(this.position);
                return;
        }
    }
}
