/*
 * Click handler for the actions on one chat message, chosen by mode: mode 0 opens a delete
 * confirmation, mode 1 starts forwarding, and any other mode sets the message up as the reply
 * target. Each mode first hides the action bars, shows the chat box and redraws the adapter.
 * Deletion rights are worked out here and passed to ConfirmDialogFragment as arguments, with the
 * fragment as target for request code 4; forwarding returns through request code 5.
 */
package app.groupmessage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

import app.student.ChatMessage;
import app.student.GroupMember;
import app.student.UserInfo;
import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.groupmessage.GroupMessageForwardActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.imageloader.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public final class MessageActionListener implements View.OnClickListener { // Message action (reply/delete/forward etc)
  public MessageActionListener(MessagingFragment fragment, ChatMessage message, int kind) { this.mode = kind; this.fragment = fragment; this.message = message; }
  public final int mode;
  public final MessagingFragment fragment;
  public final ChatMessage message;
  @Override
  public final void onClick(View view) {
    final ChatMessage message = this.message;
    final MessagingFragment fragment = this.fragment;
    switch (mode) {
      case 0:
        GroupMember groupMember = fragment.database.findMemberById(message.senderMemberId);
        // The cutoff is exactly 24 hours before now: an own message sent 30 hours ago falls before
        // it and cannot be deleted, one sent 2 hours ago can.
        Date useBasis = new Date(System.currentTimeMillis()-86400000L); // 24 hrs
        fragment.sendLayout.setVisibility(4);
        fragment.sendToolsButton.setVisibility(4);
        fragment.closeActionLayout.setVisibility(4);
        fragment.chatBox.setVisibility(0);
        fragment.messageAdapter.notifyDataSetChanged();
        ConfirmDialogFragment dialog0 = new ConfirmDialogFragment();
        Bundle b0 = new Bundle();
        // Members of type "A" get isCannotDelete false regardless of sender or age.
        if (fragment.currentMember.memberType.equals("A")) {
          b0.putBoolean("isCannotDelete", false);
        }
        else {
          // Own messages are judged by age; a sender the database cannot find, or any other user,
          // gets both isCannotDelete and isNotAdmin.
          if (groupMember != null && groupMember.appUserInfoId == fragment.currentUser.appUserInfoId) {
            if (message.dateInput.before(useBasis)) {
              b0.putBoolean("isCannotDelete", true);
            }
            else {
              b0.putBoolean("isCannotDelete", false);
            }
          }
          else {
            b0.putBoolean("isCannotDelete", true);
            b0.putBoolean("isNotAdmin", true);
          }
        }
        dialog0.setArguments(b0);
        dialog0.setTargetFragment(fragment.instance, 4);
        dialog0.show(fragment.getActivity().getSupportFragmentManager(), null);
        break;
      case 1:
        fragment.sendToolsButton.setVisibility(4);
        fragment.sendLayout.setVisibility(4);
        fragment.closeActionLayout.setVisibility(4);
        fragment.chatBox.setVisibility(0);
        fragment.messageAdapter.notifyDataSetChanged();
        Intent intent = new Intent(fragment.getActivity(), GroupMessageForwardActivity.class);
        Bundle args1 = new Bundle();
        // The forward screen receives the current user's id, the chosen message's
        // appGroupMessageId and the group's groupId under these keys.
        args1.putInt("appUserInfoID", fragment.currentUser.appUserInfoId);
        args1.putInt("selectedAppGroupMessageID", message.appGroupMessageId);
        args1.putInt("groupMessageID", fragment.messageGroup.groupId);
        intent.putExtras(args1);
        fragment.startActivityForResult(intent, 5);
        break;
      default:
        fragment.sendToolsButton.setVisibility(4);
        fragment.sendLayout.setVisibility(4);
        fragment.closeActionLayout.setVisibility(4);
        fragment.chatBox.setVisibility(0);
        fragment.replyLayout.setVisibility(0);
        fragment.messageAdapter.notifyDataSetChanged();
        fragment.chatBox.inputField.requestFocus();
        // The reply target is messageId, not appGroupMessageId.
        fragment.replyMessageId = message.messageId;
        // Placeholder sender with id 0, kept when the sender member is not found; a found member's
        // user replaces it.
        UserInfo messageUser = new UserInfo("(已刪除)", "(Removed)", 0, "TEMP", 0, fragment.currentUser.schoolCode);
        GroupMember groupMemberMsg = fragment.database.findMemberById(message.senderMemberId);
        if (groupMemberMsg != null) {
          messageUser = fragment.database.findUserById(groupMemberMsg.appUserInfoId);
        }
        // A reply to one's own message shows the replyMine text; others show the English name when
        // the language tag is "en" and the Chinese name otherwise.
        if (messageUser.appUserInfoId == fragment.currentUser.appUserInfoId) {
          String replyMine = fragment.app.getString(R.string.replyMine);
          fragment.replySenderText.setText(replyMine);
        } else {
          if (StickerUtils.currentLanguageTag().equals("en")) {
            fragment.replySenderText.setText(messageUser.englishName);
          } else {
            fragment.replySenderText.setText(messageUser.chineseName);
          }
        }
        // All reply preview images are hidden and cleared to transparent first, so nothing from an
        // earlier reply shows; each record type below turns on only what it uses.
        fragment.replyIconView.setVisibility(8);
        fragment.replyExtraIconView.setVisibility(8);
        fragment.replyImageView.setVisibility(8);
        fragment.replyIconView.setImageResource(android.R.color.transparent);
        fragment.replyImageView.setImageResource(android.R.color.transparent);
        if (message.recordType.equals("A")) {
          fragment.replyImageView.setVisibility(0);
          fragment.replyImageView.setImageResource(R.drawable.ic_single_white_1);
          fragment.replyContentText.setText(message.content);
        }
        else if (message.recordType.equals("S")) {
          fragment.replyImageView.setVisibility(0);
          fragment.replyImageView.setImageResource(R.drawable.ic_sticker_24);
          fragment.replyContentText.setText(fragment.getContext().getResources().getString(R.string.stickerMessage));
          try {
            // new URL rejects malformed content with MalformedURLException, which ends the branch
            // quietly with only the sticker icon and label; Glide loads only when URLUtil and the
            // WEB_URL pattern also accept the text.
            new URL(message.content);
            if (URLUtil.isValidUrl(message.content) && Patterns.WEB_URL.matcher(message.content).matches()) {
              ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(fragment.app).load(message.content)
                  .placeholder(android.R.color.transparent))
                  .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).centerCrop()).error(android.R.color.transparent))
                  .into(fragment.replyExtraIconView);
            }
          } catch (MalformedURLException e) {
          }
        }
        else if (message.recordType.equals("I")) {
          fragment.replyIconView.setVisibility(0);
          fragment.replyImageView.setVisibility(0);
          fragment.replyImageView.setImageResource(R.drawable.ic_image_24);
          // Images without a caption show the generic attachment label instead of an empty line.
          if (message.content.isEmpty()) {
            fragment.replyContentText.setText(fragment.app.getString(R.string.imageAttachmentFile));
          }
          else {
            fragment.replyContentText.setText(message.content);
          }
          // The thumbnail loads only when the database holds a local path for this
          // appGroupMessageId; otherwise replyIconView stays visible but transparent.
          String localPath = fragment.database.getAttachmentPath(message.appGroupMessageId);
          if (localPath != null) {
            new ImageLoader(16).display(localPath, fragment.replyIconView);
          }
        }
        else {
          // Any other record type shows its content as plain text with no icon.
          fragment.replyContentText.setText(message.content);
        }
    }
  }
}
