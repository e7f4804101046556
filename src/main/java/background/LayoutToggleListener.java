package background;

import android.view.View;
import android.view.ViewGroup;

import app.groupmessage.MessagingFragment;
import app.sticker.StickerUtils;

/**
 * Kind 1: a click on the chat's header opens it to its full height or folds it back to 50 dp.
 */
public final class LayoutToggleListener implements View.OnClickListener {
    public final MessagingFragment fragment;
    public final int kind;
    public final ViewGroup.LayoutParams params;

    public LayoutToggleListener(MessagingFragment fragment, int kind, ViewGroup.LayoutParams params) {
        this.fragment = fragment;
        this.kind = kind;
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        MessagingFragment fragment = this.fragment;
        fragment.headerExpanded = !fragment.headerExpanded;
        this.params.height = fragment.headerExpanded ? ViewGroup.LayoutParams.WRAP_CONTENT : StickerUtils.dpToPx(fragment.app, 50);
        fragment.headerLayout.setLayoutParams(this.params);
    }
}
