/*
 * Bridges accessibility queries to a TaggedHandler: node creation, focus lookup and actions each
 * pass their id to the handler, and a ListItem it returns supplies the node info handed back.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import app.dispatch2.TaggedHandler;

/**
 * Node provider (API 26 and later) that asks the handler for its virtual items and actions.
 */
public class CallbackV26 extends AccessibilityNodeProvider {
    final TaggedHandler handler;

    public CallbackV26(TaggedHandler handler) {
        this.handler = handler;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        ListItem item = handler.getEmptyItem(virtualViewId);
        return item == null ? null : item.info;
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        // The focus type is passed to the handler unchanged; with no item the result is null, so
        // nothing in this view reports that focus.
        ListItem item = handler.getFallbackItem(focus);
        return item == null ? null : item.info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return handler.onCommandResult(virtualViewId, action, arguments);
    }
}
