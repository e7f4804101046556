package app.student;

import java.util.ArrayList;

/**
 * The URLs the batch download screen last received; a screen opened with an empty list downloads
 * these again.
 */
public final class DownloadListStore {
    public static ArrayList urls = new ArrayList();
}
