/*
 * Stand-in for Fetch2's GroupInfoProvider, which no registry serves: the downloads of groups, read
 * through the namespace's download provider.
 */
package app.fetch.group;

import app.api.ApiClient;
import app.download.DownloadTask;
import app.fetch.SortOrder;

import java.util.ArrayList;
import java.util.List;

public final class GroupInfoSource {
    public final ApiClient downloadProvider;

    public GroupInfoSource(ApiClient downloadProvider) {
        this.downloadProvider = downloadProvider;
    }

    public List<DownloadTask> inGroups(List<Integer> groups) {
        List<DownloadTask> found = new ArrayList<>();
        for (DownloadTask task : downloadProvider.downloads.all(SortOrder.ASC)) {
            if (groups.contains(task.groupId)) {
                found.add(task.copy());
            }
        }
        return found;
    }
}
