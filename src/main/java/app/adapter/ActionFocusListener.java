/*
 * Reacts to focus changes on views for several screens, with the kind fixed at construction
 * choosing the branch. For most kinds, gaining focus posts a TaskRunnable or DelayedFocusRunnable
 * that carries this listener, to run 200 ms later, and losing focus does nothing. Kind 6 instead
 * changes a school-list screen directly, on both gaining and losing focus. Kind 7 passes focus
 * gained on an expanded chat box on to its camera button. SearchFragment attaches kind 0 to its
 * SearchView's query-text focus.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import app.focus.DelayedFocusRunnable;
import app.sticker.StickerUtils;

import com.ralravik.chatboxview.ChatBoxView;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;

// The kind selects which owner this shared focus listener serves.
public final class ActionFocusListener implements View.OnFocusChangeListener {
    /**
     * The kind is not range-checked. Kind 5 has no case of its own, so it and any value above 11
     * reach the default branch, which posts DelayedFocusRunnable with code 18.
     */
    public final int kind;
    /**
     * Handed on to each posted runnable. Kind 6 casts it to OnboardPageSchoolListActivity on any
     * focus change, and kind 7 casts it to ChatBoxView only on gaining focus, so an owner of the
     * wrong type throws ClassCastException there.
     */
    public final Object target;

    public ActionFocusListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(final View view, final boolean b) {
        // b is the hasFocus flag from the View contract. The code given to each posted runnable is
        // not the kind itself (kind 2 posts 3, kind 4 posts 11, kind 8 posts 12), so this switch
        // is the only place that mapping is kept.
        switch (this.kind) {
            case 0: {
                if (b) {
                    // The task runs at least 200 ms after the focus event. Nothing removes it, so
                    // losing focus again before then does not cancel it.
                    view.postDelayed(new TaskRunnable(0, this), 200L);
                    return;
                }
                break;
            }
            case 1: {
                if (b) {
                    view.postDelayed(new TaskRunnable(1, this), 200L);
                    return;
                }
                break;
            }
            case 2: {
                if (b) {
                    view.postDelayed(new TaskRunnable(3, this), 200L);
                    return;
                }
                break;
            }
            case 3: {
                if (b) {
                    view.postDelayed(new TaskRunnable(5, this), 200L);
                    return;
                }
                break;
            }
            case 4: {
                if (b) {
                    view.postDelayed(new TaskRunnable(11, this), 200L);
                    return;
                }
                break;
            }
            case 6: {
                final OnboardPageSchoolListActivity activity = (OnboardPageSchoolListActivity) this.target;
                // The cancel button shows only while the field has focus and holds text. An empty
                // field or a focus loss hides it, and INVISIBLE keeps its layout space.
                if (b && activity.schoolNameInput.length() > 0) {
                    activity.cancelButton.setVisibility(View.VISIBLE);
                }
                else {
                    activity.cancelButton.setVisibility(View.INVISIBLE);
                }
                if (b) {
                    // Width is match_parent and height is wrap_content. The -100 dp top margin
                    // lifts the scroll view while the field is focused. The new params replace
                    // whatever params the scroll view had.
                    final RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
                    scrollViewLayoutParams.setMargins(StickerUtils.dpToPx(activity.getApplicationContext(), 0), StickerUtils.dpToPx(activity.getApplicationContext(), -100), StickerUtils.dpToPx(activity.getApplicationContext(), 0), StickerUtils.dpToPx(activity.getApplicationContext(), 0));
                    activity.scrollView.setLayoutParams(scrollViewLayoutParams);
                    return;
                }
                else {
                    // On focus loss all margins go back to 0, which undoes the lift.
                    final RelativeLayout.LayoutParams scrollViewLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
                    scrollViewLayoutParams2.setMargins(StickerUtils.dpToPx(activity.getApplicationContext(), 0), StickerUtils.dpToPx(activity.getApplicationContext(), 0), StickerUtils.dpToPx(activity.getApplicationContext(), 0), StickerUtils.dpToPx(activity.getApplicationContext(), 0));
                    activity.scrollView.setLayoutParams(scrollViewLayoutParams2);
                    return;
                }
            }
            case 7: {
                if (b) {
                    final ChatBoxView chatBoxView = (ChatBoxView) this.target;
                    // A click on cameraButton is simulated only when focus arrives while the chat
                    // box is expanded. A collapsed box, or losing focus, leaves it alone.
                    if (chatBoxView.expanded) {
                        chatBoxView.cameraButton.performClick();
                        return;
                    }
                    break;
                }
                break;
            }
            case 8: {
                if (b) {
                    view.postDelayed(new DelayedFocusRunnable(12, this), 200L);
                    return;
                }
                break;
            }
            case 9: {
                if (b) {
                    view.postDelayed(new DelayedFocusRunnable(13, this), 200L);
                    return;
                }
                break;
            }
            case 10: {
                if (b) {
                    view.postDelayed(new DelayedFocusRunnable(15, this), 200L);
                    return;
                }
                break;
            }
            case 11: {
                if (b) {
                    view.postDelayed(new DelayedFocusRunnable(17, this), 200L);
                    return;
                }
                break;
            }
            default: {
                if (b) {
                    view.postDelayed(new DelayedFocusRunnable(18, this), 200L);
                    return;
                }
                break;
            }
        }
    }
}
