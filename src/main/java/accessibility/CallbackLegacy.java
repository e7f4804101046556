/*
 * Exposes a TaggedHandler's virtual items to accessibility services: a node lookup maps the id to
 * the handler's ListItem and returns its node info, and each action goes straight to the handler.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import app.dispatch2.TaggedHandler;

/**
 * Node provider before API 26: items and actions, no focus lookup.
 */
public class CallbackLegacy extends AccessibilityNodeProvider {
    final TaggedHandler handler;

    public CallbackLegacy(TaggedHandler handler) {
        this.handler = handler;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        ListItem item = handler.getEmptyItem(virtualViewId);
        // An id with no item yields null, so there is no node for it.
        return item == null ? null : item.info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return handler.onCommandResult(virtualViewId, action, arguments);
    }
}
