/*
 * Runs one of two background jobs for the weekly-diary home page, chosen by kind. Kind 0 posts a
 * request to the school's API, decodes the response, and rewrites the local store's homework,
 * article and attachment records for the current student; on success it then refreshes the parent
 * tab pager. Any other kind reads articles from the local store for the page's current status,
 * then copies them into the page's list and adapter and shows or hides the empty footer.
 * doInBackground runs off the UI thread, while onPostExecute touches views on the UI thread.
 */
package app.adapter;

import app.dispatch2.ApiResponseParser;

import app.sticker.StickerUtils;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import cz.msebera.android.httpclient.client.ClientProtocolException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadDataTask extends AsyncTask {

    /**
     * 0 syncs from the server and returns a Boolean; any other value reads the local store and
     * returns an ArrayList, and onPostExecute casts the result to match.
     */
    public final int kind;
    public final HomePageFragment owner;

    public LoadDataTask(HomePageFragment homePageFragment, int kind) {
        super();
        this.kind = kind;
        this.owner = homePageFragment;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        HomePageFragment homePageFragment = this.owner;
        switch (this.kind) {
            case 0:
                Void[] voids = (Void[]) params;
                // Starts as TRUE; only protocol and I/O failures set it to FALSE, so a
                // JSONException still reports success.
                Boolean result = Boolean.TRUE;
                JSONObject request = homePageFragment.cache.buildWeeklyDiaryRequest(homePageFragment.account, homePageFragment.client, MyApplication.getSessionId(homePageFragment.application, homePageFragment.accountId));
                try {
                    // The school's base URL must end with a slash, because the path is appended
                    // directly.
                    JSONObject response = StickerUtils.postJson(homePageFragment.schoolInfo.url + "eclassappapi/index.php", request);
                    new JSONArray();
                    // The client decodes the response before any field is read from it.
                    JSONObject decoded = homePageFragment.client.decryptResponse(response);
                    decoded.toString();
                    JSONArray homeworkArray = decoded.getJSONObject("Result").getJSONArray("HomeworkList");
                    int studentId = homePageFragment.studentId;
                    ArrayList homeworkList = ApiResponseParser.parseHomeworkItems(studentId, homeworkArray);
                    homeworkList.toString();
                    // Both paths call replaceHomeworks, so the store is rewritten even when the
                    // server sends no homework.
                    if (!homeworkList.isEmpty()) {
                        homePageFragment.recordStore.replaceHomeworks(homeworkList, studentId);
                    } else {
                        homePageFragment.recordStore.replaceHomeworks(new ArrayList(), studentId);
                    }
                    // Index 0 holds the article summaries, index 1 their contents.
                    Object[] articles = ApiResponseParser.parseHomeworkArticles(studentId, decoded.getJSONObject("Result").getJSONArray("Article"));
                    ArrayList summaries = (ArrayList) articles[0];
                    ArrayList contents = (ArrayList) articles[1];
                    if (!summaries.isEmpty()) {
                        homePageFragment.recordStore.replaceArticles(summaries, studentId);
                    } else {
                        homePageFragment.recordStore.replaceArticles(new ArrayList(), studentId);
                    }
                    // The second array from the parser is what replaceAttachments receives.
                    if (!contents.isEmpty()) {
                        homePageFragment.recordStore.replaceAttachments(contents, studentId);
                    } else {
                        homePageFragment.recordStore.replaceAttachments(new ArrayList(), studentId);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    result = Boolean.FALSE;
                } catch (IOException e) {
                    e.printStackTrace();
                    result = Boolean.FALSE;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing fails partway, the replacements already made stay in place.
                return result;
            default:
                Void[] voids2 = (Void[]) params;
                // pageStatus 0 lists articles with status "1", 1 lists status "2", and any other
                // value gives an empty list without reading the store.
                int status = homePageFragment.pageStatus;
                if (status == 0) {
                    return homePageFragment.recordStore.listArticles(homePageFragment.studentId, "1");
                }
                if (status == 1) {
                    return homePageFragment.recordStore.listArticles(homePageFragment.studentId, "2");
                }
                return new ArrayList();
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        HomePageFragment homePageFragment = this.owner;
        switch (this.kind) {
            case 0:
                Boolean success = (Boolean) obj;
                super.onPostExecute(success);
                // The parent pager is notified only after a successful sync, and only when the
                // parent is the diary tabs fragment.
                if (success.booleanValue()) {
                    Fragment parentFragment = homePageFragment.getParentFragment();
                    if (parentFragment instanceof WeeklyDiaryTabsFragment) {
                        ((WeeklyDiaryTabsFragment) parentFragment).pagerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                ArrayList list = (ArrayList) obj;
                super.onPostExecute(list);
                // The page's items and the adapter's full list receive the same results, so any
                // later filter starts from fresh data.
                homePageFragment.items.clear();
                homePageFragment.items.addAll(list);
                ArrayList adapterItems = homePageFragment.adapter.allItems;
                adapterItems.clear();
                adapterItems.addAll(list);
                homePageFragment.adapter.notifyDataSetChanged();
                homePageFragment.refreshLayout.setRefreshing(false);
                // The empty-result view is attached as a non-selectable footer only once, the
                // first time no footer exists.
                if (homePageFragment.listView.getFooterViewsCount() == 0) {
                    homePageFragment.listView.addFooterView(homePageFragment.emptyView, null, false);
                }
                View emptyFooter = homePageFragment.emptyView.findViewById(R.id.no_result_found_footer_layout);
                // 0 and 8 are View.VISIBLE and View.GONE, so the no-results footer shows only when
                // the list is empty.
                if (homePageFragment.items.isEmpty()) {
                    emptyFooter.setVisibility(0);
                } else {
                    emptyFooter.setVisibility(8);
                }
                break;
        }
    }
}
