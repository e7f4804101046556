package tasks;

import android.widget.ImageView;

import app.database.AppDatabase;

import home.EKeyController;

import net.sqlcipher.Cursor;

import sync.PendingCounter;

/**
 * Runs when both parts of the home eKey scan (kind 5: the key list request and the reader scan)
 * are done: the key of the readers in range is chosen again from the stored list, the key button
 * stops turning and the dialog shows that key, telling whether any active key is stored.
 */
public final class ViewTask implements Runnable {
    public final EKeyController controller;
    public final int kind;
    public final ImageView view;

    public ViewTask(EKeyController controller, int kind, ImageView view) {
        this.controller = controller;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        EKeyController controller = this.controller;
        PendingCounter counter = controller.pendingCounter;
        if (counter != null && counter.results != null) {
            controller.selectCurrentKey(counter.results, counter.statuses);
        }
        controller.stopScanAnimation(view, false);
        AppDatabase db = controller.database;
        db.openDatabase(db.dbKey);
        Cursor cursor = db.database.rawQuery("SELECT COUNT(*) as Count FROM ekey WHERE KeyStatus = 1", null);
        boolean containsValidKey = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("Count")) > 0;
        cursor.close();
        AppDatabase.releaseEkeyDb();
        controller.showEKeyDialog(controller.keyStatus, controller.currentEKey, containsValidKey);
    }
}
