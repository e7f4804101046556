/*
 * Dismiss listener that drops a MessagingFragment's stickerDialogHelper reference when a dialog
 * closes.
 */
package app.groupmessage;

import android.content.DialogInterface;

import app.dialog.DialogState;
import app.ui.MultiTypeHolder;

public final class DismissListener implements DialogInterface.OnDismissListener {
  public final int kind;
  public final Object target;
  public DismissListener(int kind, Object target) { this.kind = kind; this.target = target; }
  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    switch (kind) {
      case 0: ((MessagingFragment) this.target).stickerDialogHelper = null; break;
      // Other kinds reach the fragment through the DialogState's listener, a MultiTypeHolder whose
      // data3 holds it; a null listener leaves everything as is.
      default: { MultiTypeHolder h = (MultiTypeHolder) ((DialogState) this.target).listener; if (h != null) ((MessagingFragment) h.data3).stickerDialogHelper = null; }
    }
  }
}
