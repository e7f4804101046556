/*
 * Text watcher that acts only after text changes, updating one control on the screen that target
 * belongs to: the chat send button, the school list's cancel button, or the email dialog's confirm
 * button. beforeTextChanged and onTextChanged do nothing in any mode, and mode 1 does nothing at
 * all.
 */
package app.groupmessage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;
import com.ralravik.eclassstudent.settings.ChangeEmailPreference;

import java.util.regex.Pattern;

/**
 * One watcher shared by three screens. mode sets the cast of target: 0 messaging fragment, 2
 * school list, anything else email preference.
 */
public final class SearchTextWatcher implements TextWatcher {
  public final int mode;
  public final Object target;

  public SearchTextWatcher(int kind, Object target) {
    this.mode = kind;
    this.target = target;
  }

  private final void onEditableChanged(Editable editable) { }

  private final void onSequenceStart(int start, int before, int count, CharSequence seq) { }

  private final void onSequenceEnd(int start, int before, int count, CharSequence seq) { }

  private final void onSequenceCommit(int start, int before, int count, CharSequence seq) { }

  private final void onSequenceUpdate(int start, int before, int count, CharSequence seq) { }

  private final void onSequenceClear(int start, int before, int count, CharSequence seq) { }

  private final void onSequenceReset(int start, int before, int count, CharSequence seq) { }

  private final void onSequenceFinish(int start, int before, int count, CharSequence seq) { }

  @Override
  public final void afterTextChanged(Editable s) {
      switch (mode) {
          case 0: {
              // Trimmed length, so spaces alone count as empty: "  " with no photo gives button
              // type 1, while any visible character or an attached photo gives type 2.
              int length = s.toString().trim().length();
              MessagingFragment fragment = (MessagingFragment) this.target;
              if (length != 0 || fragment.hasPhoto) {
                  fragment.chatBox.setButtonType(2);
                  return;
              }
              fragment.chatBox.setButtonType(1);
              break;
          }
          case 1: {
              break;
          }
          case 2: {
              // Untrimmed length here: a single space in the focused field shows the cancel button
              // (0 visible, 4 invisible).
              int length = s.length();
              OnboardPageSchoolListActivity activity = (OnboardPageSchoolListActivity) this.target;
              if (length > 0 && activity.schoolNameInput.isFocused())
                  activity.cancelButton.setVisibility(0);
              else
                  activity.cancelButton.setVisibility(4);
              break;
          }
          default: {
              // Flag 2 is Pattern.CASE_INSENSITIVE, so the [A-Z]{2,4} ending accepts lower case
              // too; the text must end in a dot and a final label of 2 to 4 letters, so a 5-letter
              // final label or no dot in the domain disables the button.
              if (!TextUtils.isEmpty(s)
                      && Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", 2).matcher(s.toString()).matches()) {
                  ChangeEmailPreference preference = (ChangeEmailPreference) this.target;
                  preference.yesButton.setEnabled(true);
                  // The drawable pair depends on whether MyApplication.allowedSources contains
                  // "TW"; enabled and disabled states switch within that pair.
                  int drawable = MyApplication.allowedSources.contains("TW") ? R.drawable.bg_button_youthwall : R.drawable.bg_button;
                  preference.yesButton.setBackgroundResource(drawable);
              } else {
                  ChangeEmailPreference preference2 = (ChangeEmailPreference) this.target;
                  preference2.yesButton.setEnabled(false);
                  int drawable2 = MyApplication.allowedSources.contains("TW") ? R.drawable.bg_button_disabled_youthwall : R.drawable.bg_button_disabled;
                  preference2.yesButton.setBackgroundResource(drawable2);
              }
          }
      }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      int i = this.mode;
  }

  @Override
  public final void onTextChanged(CharSequence query, int start, int before, int count) {
      switch (mode) {
          case 0:
              break;
          default: break;
      }
  }
}
