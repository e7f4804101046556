/*
 * Runnable that applies one deferred UI change to a MessagingFragment, chosen by mode, and is
 * meant to be posted to a Handler so the change runs on a later pass of the UI thread's message
 * loop. Modes scroll to the newest message, pop the back stack, show or hide the snackbar, toggle
 * the loading bar, or reset selection state; any unlisted mode re-enables the input.
 */
package app.groupmessage;

import java.util.HashMap;

public final class DelayedAction implements Runnable {
  public final int mode;
  public final MessagingFragment fragment;
  public DelayedAction(MessagingFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }
  @Override
  public final void run() {
      switch (mode) {
          case 0: {
              // Empty lists are skipped so no scroll to index -1 is requested; with 5 items the
              // list scrolls to index 4.
              if (fragment.messageItems.size() > 0)
                  if (fragment.messageItems.size() > 0)
                      fragment.messageList.scrollToPosition(fragment.messageItems.size() - 1);
              break;
          }
          case 1: {
              fragment.getFragmentManager().popBackStack();
              break;
          }
          case 2: {
            fragment.getFragmentManager().popBackStack();
            break;
          }
          case 3: {
            // snackbarShown mirrors the snackbar state, so mode 3 and mode 4 act only on a change
            // and never dismiss or show twice.
            if (fragment.snackbarShown) { fragment.snackbar.dismiss(); fragment.snackbarShown = false; }
            break;
          }
          case 4: {
            if(!fragment.snackbarShown) {
              fragment.snackbar.show();
              fragment.snackbarShown = true;
            }
            fragment.chatBox.setButtonEnabled(false);
            break;
          }
        case 5: {
            // 0 is View.VISIBLE; mode 6 uses 8, View.GONE, which also frees the bar's layout
            // space.
            fragment.loadingBar.setVisibility(0);
            break;
        }
        case 6: {
            fragment.loadingBar.setVisibility(8);
            break;
        }
        case 7: {
         fragment.historyLoadEnabled = true;

            ChatAdapter adapter = fragment.messageAdapter;
            adapter.getClass();
            // A fresh map drops every selected message, and notifyDataSetChanged redraws the rows
            // without it.
            adapter.selectedPositions = new HashMap<>();
            adapter.notifyDataSetChanged();
            break;
        }
          default: fragment.updateInputState(true); break;
      }
  }
}
