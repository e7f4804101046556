/*
 * Reloads the push inbox each time a tab is chosen. The chosen tab's position becomes the
 * fragment's filter before loadMessages is called. Unselecting or reselecting a tab does nothing.
 */
package tabs;

import app.notify.PushMessageFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Tabs of the push inbox (kind 1): tab 0 shows all messages, tab 1 the starred ones.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final int kind;
    public final PushMessageFragment fragment;

    public TabSelectedListener(int kind, PushMessageFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        fragment.filterTab = tab.getPosition();
        fragment.loadMessages();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping the tab already shown does not reload the messages.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
