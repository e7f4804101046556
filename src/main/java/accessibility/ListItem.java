package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * A virtual item of an accessibility node provider.
 */
public class ListItem {
    public final AccessibilityNodeInfo info;

    public ListItem(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
