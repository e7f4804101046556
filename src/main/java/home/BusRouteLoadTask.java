package home;

import android.os.AsyncTask;

import app.dispatch2.ApiResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Parses the array of push message ids the school reports deleted and marks them deleted for the
 * current student off the main thread, then resumes the home load on the main thread.
 */
public final class BusRouteLoadTask extends AsyncTask {

    public final HomeFragment homeFragment;
    public final int length;
    public final JSONArray routes;

    public BusRouteLoadTask(HomeFragment homeFragment, int i, JSONArray jSONArray) {
        this.homeFragment = homeFragment;
        this.length = i;
        this.routes = jSONArray;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;
        HomeFragment homeFragment = this.homeFragment;
        ApiResponseParser parser = homeFragment.apiResponseParser;
        JSONArray jSONArray = this.routes;
        parser.getClass();
        // length is the array length that the caller read when it created the task.
        ArrayList arrayList = ApiResponseParser.parseIntegerList(length, jSONArray);
        homeFragment.eventStore.markPushMessagesDeleted(arrayList, homeFragment.studentId);
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        // startAsyncLoad runs only after markPushMessagesDeleted has returned.
        this.homeFragment.startAsyncLoad(false);
    }

}
