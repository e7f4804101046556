package app.search;

import app.download.DownloadTask;

import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;
import com.tonyodev.fetch2core.Func;

import java.util.List;

/**
 * The screen a search or download callback reports to, with the kind of callback: kind 10 the
 * list of an ItemListFragment whose search box filters it, kind 11 a batch download screen.
 */
public final class Config implements Func<List> {
    public final int kind;
    public final Object listFragment;

    public Config(int kind, Object listFragment) {
        this.kind = kind;
        this.listFragment = listFragment;
    }

    /**
     * Kind 11: the download client's list of downloads, one row each on the screen.
     */
    @Override
    public void call(List downloads) {
        for (Object task : downloads) {
            ((BatchDownloadActivity) listFragment).adapter.addOrUpdateTask((DownloadTask) task);
        }
    }
}
