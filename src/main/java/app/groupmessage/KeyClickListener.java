/*
 * Click listener for one sticker key: the key is looked up in the fragment's STICKERS_Url map and,
 * when a value is found, the sticker dialog opens with the key and that value. Both modes run the
 * same lookup.
 */
package app.groupmessage;

import android.view.View;

import java.util.HashMap;

public final class KeyClickListener implements View.OnClickListener {
  public KeyClickListener(MessagingFragment fragment, String key, int kind) {
    this.mode = kind;
    this.fragment = fragment;
    this.key = key;
  }

  public final int mode;
  public final MessagingFragment fragment;
  public final String key;
  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0: onClickKeyboardAlt(view); break;
      default: onClickKeyboardDefault(view);
    }
  }
  final void onClickKeyboardDefault(View view) {
    MessagingFragment messagingFragment = this.fragment;
    HashMap hashMap = messagingFragment.STICKERS_Url;
    String input = this.key;
    String func = (String) hashMap.get(input);
    // Keys with no entry, or mapped to null, are ignored and the click does nothing.
    if(func != null) {
      MessagingFragment.showStickerDialog(messagingFragment, input, func);
    }
  }
  final void onClickKeyboardAlt(View view) {
    MessagingFragment messagingFragment = this.fragment;
    HashMap hashMap = messagingFragment.STICKERS_Url;
    String input = this.key;
    String func = (String) hashMap.get(input);
    if(func != null) {
      MessagingFragment.showStickerDialog(messagingFragment, input, func);
    }
  }
}
