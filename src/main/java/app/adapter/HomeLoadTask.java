/*
 * Loads homework for a HomeListFragment on a background thread, in a mode fixed at construction.
 * In mode 0 it builds a weekly diary request, posts it to the school's API endpoint and decrypts
 * the reply. It then replaces the student's stored homework, articles and attachments, and returns
 * whether all of this succeeded. After mode 0, onPostExecute only notifies a parent
 * SearchFragment's pager adapter. In any other mode it reads stored homework by the owner's page
 * status, and onPostExecute copies the rows into the fragment's item list and adapter and updates
 * the empty-state footer. All state comes from the owner's public fields, so they must be set
 * before execute is called.
 */
package app.adapter;

import app.student.StudentInfo;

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

import app.api.ApiClient;
import app.sticker.StickerUtils;
import app.payment.PaymentRequestBuilder;

public final class HomeLoadTask extends AsyncTask {
    /**
     * 0 means network sync; any other value means read from the local database.
     */
    public final int mode;
    public final HomeListFragment owner;

    public HomeLoadTask(HomeListFragment fragment, int i) {
        mode = i;
        owner = fragment;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        // Java matches switch labels by value, so mode 0 reaches case 0 even though default is
        // written first.
        switch(mode) {
        default: {
            Void[] params = (Void[])objArr;
            ArrayList homeworks = new ArrayList();
            // For example, pageStatus 1 reads homework stored with status "2". Values other than 0
            // and 1 return the empty list created above.
            switch(owner.pageStatus) {
            case 0: {
            	homeworks = owner.recordStore.listHomeworks(owner.studentId, "1");
                break;
            }
                
            case 1: {
            	homeworks = owner.recordStore.listHomeworks(owner.studentId, "2");
                break;
            }
            }
            return homeworks;
        }

        case 0: {
            Void[] params = (Void[])objArr;
            boolean success = true;
            try {
                String sessionId = MyApplication.getSessionId(owner.application, owner.accountId);
                PaymentRequestBuilder builder = owner.cache;
                StudentInfo account = owner.account;
                ApiClient client = owner.client;
                // The result is discarded; the call only throws NullPointerException if
                // owner.cache is null before the static request builder runs.
                builder.getClass();
                JSONObject request = PaymentRequestBuilder.buildWeeklyDiaryRequest(account, client, sessionId);
                // The endpoint path is appended directly to the school URL, so schoolInfo.url must
                // already end with a path separator.
                JSONObject response = StickerUtils.postJson((new StringBuilder()).append(owner.schoolInfo.url).append("eclassappapi/index.php").toString(), request);
                JSONArray homeworkArray = new JSONArray();
                JSONObject result = owner.client.decryptResponse(response);
                result.toString();
                // The decrypted reply must hold a "Result" object with a "HomeworkList" array. If
                // it is missing, a JSONException is thrown and the task returns false.
                homeworkArray = result.getJSONObject("Result").getJSONArray("HomeworkList");
                ArrayList homeworks = owner.parser.parseHomeworkItems(owner.studentId, homeworkArray);
                homeworks.toString();
                // Both branches replace the stored rows, so an empty list clears this student's
                // stored homework.
                if (homeworks.isEmpty()) {
                    owner.recordStore.replaceHomeworks(new ArrayList(), owner.studentId);
                } else {
                    owner.recordStore.replaceHomeworks(homeworks, owner.studentId);
                }

                JSONArray articleArray = result.getJSONObject("Result").getJSONArray("Article");
                // The parser returns a two-element array: index 0 holds the articles and index 1
                // holds their attachments.
                Object[] parsed = owner.parser.parseHomeworkArticles(owner.studentId, articleArray);
                ArrayList articles = (ArrayList)parsed[0];
                ArrayList attachments = (ArrayList)parsed[1];

                if (articles.isEmpty()) {
                    owner.recordStore.replaceArticles(new ArrayList(), owner.studentId);
                } else {
                    owner.recordStore.replaceArticles(articles, owner.studentId);
                }

                if (attachments.isEmpty()) {
                    owner.recordStore.replaceAttachments(new ArrayList(), owner.studentId);
                    return Boolean.valueOf(success);
                } else {
                    owner.recordStore.replaceAttachments(attachments, owner.studentId);
                    return Boolean.valueOf(success);
                }
            }
            catch (ClientProtocolException clientProtocolException) {
                clientProtocolException.printStackTrace();
                success = false;
            }
            catch (IOException ioException) {
                ioException.printStackTrace();
                success = false;
            }
            catch (JSONException jsonException) {
                jsonException.printStackTrace();
                success = false;
            }
            return Boolean.valueOf(success);
        }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch(mode) {
        default: {
            // In the database mode, the result is the homework list returned by doInBackground.
            ArrayList homeworks = (ArrayList)obj;
            super.onPostExecute(homeworks);
            // The fragment's items and the adapter's allItems are both cleared and refilled, so
            // they hold the same rows before the change is announced.
            owner.items.clear();
            owner.items.addAll(homeworks);
            owner.adapter.allItems.clear();
            owner.adapter.allItems.addAll(homeworks);
            owner.adapter.notifyDataSetChanged();
            owner.refreshLayout.setRefreshing(false);
            // The footer is attached only once. Later loads reuse it and just toggle the label
            // inside it.
            if (owner.listView.getFooterViewsCount() == 0) {
            	owner.listView.addFooterView(owner.emptyView, null, false);
            }

            {
                View emptyLabel = owner.emptyView.findViewById(R.id.emptyView);
                // The empty label is shown only when no homework rows were loaded.
                if (owner.items.isEmpty()) {
                	emptyLabel.setVisibility(View.VISIBLE);
                }
                else {
                	emptyLabel.setVisibility(View.GONE);
                }
                return; 
            }
        }

        case 0: {
            Boolean loaded = (Boolean)obj;
            super.onPostExecute(loaded);
            // Mode 0 leaves this list unchanged and does not check the Boolean result. It only
            // notifies the pager adapter when the parent is a SearchFragment.
            Fragment fragment = owner.getParentFragment();
            if (fragment instanceof SearchFragment) {
                ((SearchFragment)fragment).pagerAdapter.notifyDataSetChanged();
            }
            return;
        }
        }
    }
}
