package task;

import app.background.BackgroundDataTask;
import app.groupmessage.GroupMessageFragment2;
import app.notify.PushMessageFragment;
import app.student.DataSyncTask;
import app.session.SocketState;
import app.websocket.SocketRunnable;

import android.view.RoundedCorner;
import android.view.View;
import android.view.WindowInsets;

// Small pieces of work posted to a handler or the UI thread; the kind picks the work:
// 9 writes an encoded frame to the group-message socket, 10 shows the group list's offline bar,
// 17 keeps a start or login screen's version label clear of the screen's rounded bottom corner,
// 28 stores the push inbox's synced states once all its sync requests answered, 29 sends the
// shown inbox messages as read, 21 registers an eKey scan callback with the gateway scanner.
public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final boolean rightCorner;

    public UiUpdateRunnable(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.rightCorner = false;
    }

    public UiUpdateRunnable(Object target, Object arg, int kind, boolean rightCorner) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.rightCorner = rightCorner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                SocketRunnable.write((SocketState) this.target, (byte[]) this.arg);
                return;
            case 17: {
                // Rounded corners are reported from API 31; the label moves up by the radius.
                View view = (View) this.arg;
                WindowInsets insets = view.getRootWindowInsets();
                RoundedCorner corner = insets == null ? null : insets.getRoundedCorner(
                        this.rightCorner ? RoundedCorner.POSITION_BOTTOM_RIGHT : RoundedCorner.POSITION_BOTTOM_LEFT);
                if (corner != null) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                            view.getPaddingBottom() + corner.getRadius());
                }
                return;
            }
            case 28: {
                PushMessageFragment fragment = (PushMessageFragment) this.target;
                new DataSyncTask(fragment, fragment.categoriesJson, fragment.readJson, fragment.messagesJson,
                        fragment.starredJson, fragment.pinnedJson).execute();
                return;
            }
            case 29:
                new BackgroundDataTask(15, this.target).execute(new String[0]);
                return;
            case 21: {
                // Registered once per callback: the scanner keys its listeners by their owner.
                final home.ListHandler callback = (home.ListHandler) this.arg;
                ((app.ble.scanner.BleScanner) this.target).addListener(callback, new scan.ScanListener() {
                    @Override
                    public void onDevices(java.util.ArrayList<scan.ScannedDevice> devices) {
                        callback.handleItems(devices);
                    }
                });
                return;
            }
            case 10: {
                GroupMessageFragment2 fragment = (GroupMessageFragment2) this.target;
                if (!fragment.destroyed && !fragment.loading) {
                    fragment.snackbar.show();
                    fragment.loading = true;
                }
                return;
            }
        }
    }
}
