/*
 * Handles long presses on chat rows in four modes fixed at construction. Each mode tints part of
 * the row, asks the adapter's fileDownloader to show options for the message and sets the
 * adapter's highlighted flag. That flag lives on the shared ChatAdapter, so once any row sets it,
 * no other long press highlights until something else resets it. Modes 0 and 2 send non-admins to
 * showMessageOptionsIfNotDeleted, while mode 1 and the default use showMessageOptions for every
 * permitted member. Modes 0 and 1 return false; mode 2 and the default return true.
 */
package app.groupmessage;

import android.view.View;

import app.student.ChatMessage;

public final class AttachmentLongClickListener implements View.OnLongClickListener {
    public final ChatAdapter owner;
    public final BaseViewHolder viewHolder;
    public final ChatMessage message;
    /**
     * Picks the branch, and with it the class viewHolder is cast to: 0 AudioViewHolder, 1
     * UserRowHolder, 2 DetailViewHolder, any other value DetailRowHolder. A holder of a different
     * class makes the long press throw ClassCastException.
     */
    public final int mode;

    public AttachmentLongClickListener(ChatAdapter chatAdapter, BaseViewHolder baseViewHolder, ChatMessage chatMessage, int i, int i2) {
        this.mode = i2;
        this.owner = chatAdapter;
        this.viewHolder = baseViewHolder;
        this.message = chatMessage;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                ChatAdapter chatAdapter = this.owner;
                // Acts only for an admin ("A") or when members may reply, and not in an archived group.
                // The highlighted flag lets only one message be selected at a time.
                if ((chatAdapter.courseGroup.memberType.equals("A") || chatAdapter.course.isAllowMemberReply != 0) && chatAdapter.course.isArchive != 1) {
                    // The role check is repeated here because the gate above also lets non-admins
                    // through when isAllowMemberReply is nonzero, and those members get the other
                    // options call.
                    boolean isAdmin = chatAdapter.courseGroup.memberType.equals("A");
                    ChatMessage chatMessage = this.message;
                    AudioViewHolder audioViewHolder = (AudioViewHolder) this.viewHolder;
                    if (isAdmin) {
                        if (!chatAdapter.highlighted) {
                            audioViewHolder.topLayout.setBackgroundResource(2131231193);
                            chatAdapter.fileDownloader.showMessageOptions(chatMessage);
                            chatAdapter.highlighted = Boolean.TRUE;
                        }
                    } else if (!chatAdapter.highlighted) {
                        audioViewHolder.topLayout.setBackgroundResource(2131231193);
                        chatAdapter.fileDownloader.showMessageOptionsIfNotDeleted(chatMessage);
                        chatAdapter.highlighted = Boolean.TRUE;
                    }
                }
                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // normal click to the view when the finger lifts.
                return false;
            }
            case 1: {
                ChatAdapter chatAdapter = this.owner;
                // Same permission gate as mode 0 with the highlighted check folded in; admins and
                // members alike get showMessageOptions and the card is tinted with a different
                // background resource.
                if ((chatAdapter.courseGroup.memberType.equals("A") || chatAdapter.course.isAllowMemberReply != 0) && chatAdapter.course.isArchive != 1 && !chatAdapter.highlighted) {
                    ((UserRowHolder) this.viewHolder).cardView.setBackgroundResource(2131231191);
                    chatAdapter.fileDownloader.showMessageOptions(this.message);
                    chatAdapter.highlighted = Boolean.TRUE;
                }
                return false;
            }
            case 2: {
                ChatAdapter chatAdapter = this.owner;
                if ((chatAdapter.courseGroup.memberType.equals("A") || chatAdapter.course.isAllowMemberReply != 0) && chatAdapter.course.isArchive != 1) {
                    boolean isAdmin = chatAdapter.courseGroup.memberType.equals("A");
                    ChatMessage chatMessage = this.message;
                    DetailViewHolder detailViewHolder = (DetailViewHolder) this.viewHolder;
                    if (isAdmin) {
                        if (!chatAdapter.highlighted) {
                            detailViewHolder.headerLayout.setBackgroundResource(2131231193);
                            chatAdapter.fileDownloader.showMessageOptions(chatMessage);
                            chatAdapter.highlighted = Boolean.TRUE;
                        }
                    } else if (!chatAdapter.highlighted) {
                        detailViewHolder.headerLayout.setBackgroundResource(2131231193);
                        chatAdapter.fileDownloader.showMessageOptionsIfNotDeleted(chatMessage);
                        chatAdapter.highlighted = Boolean.TRUE;
                    }
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
            default: {
                ChatAdapter chatAdapter = this.owner;
                // Default branch, taken for mode 3 or any other value: same single-call pattern as
                // mode 1, but on a DetailRowHolder card, and the press is consumed.
                if ((chatAdapter.courseGroup.memberType.equals("A") || chatAdapter.course.isAllowMemberReply != 0) && chatAdapter.course.isArchive != 1 && !chatAdapter.highlighted) {
                    ((DetailRowHolder) this.viewHolder).cardView.setBackgroundResource(2131231191);
                    chatAdapter.fileDownloader.showMessageOptions(this.message);
                    chatAdapter.highlighted = Boolean.TRUE;
                }
                return true;
            }
        }
    }
}
