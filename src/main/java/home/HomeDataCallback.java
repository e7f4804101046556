/*
 * Handles two kinds of home data response, chosen by type. Type 0 is a JSON array of banners: it
 * replaces the student's stored banners, reloads them into the pager adapter and shows or hides
 * the banner area. Any other type passes the JSON object to DataSyncTask.
 */
package home;

import app.database.DatabaseManager;
import app.database.MultiTypeHandler;
import app.student.Attachment;
import app.student.DataSyncTask;

import app.banner.BannerDbHelper;


import java.util.ArrayList;

import com.android.volley.Response;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeDataCallback implements Response.Listener {

    /**
     * 0 means a banner array response; any other value means an object handed to DataSyncTask.
     */
    public final int type;
    public final HomeFragment fragment;

    public HomeDataCallback(HomeFragment homeFragment, int i) {
        this.type = i;
        this.fragment = homeFragment;
    }

    @Override
    public void onResponse(Object obj) {
        HomeFragment home = this.fragment;
        if (this.type == 0) {
            JSONArray jSONArray = (JSONArray) obj;
            try {
                BannerDbHelper bannerHelper = home.routeLoader;
                int i = home.student.appStudentId;
                bannerHelper.database = DatabaseManager.getInstance().openDatabase("AESKEY");
                // The student's existing banners are deleted before the new ones are saved, so the
                // stored set matches this response.
                String str3 = "DELETE FROM app_banner WHERE AppStudentID = '" + i + "';";
                ((SQLiteDatabase) bannerHelper.database).execSQL(str3);
                DatabaseManager.getInstance().closeDatabase();
                ArrayList list = new ArrayList();
                // Every element needs "src" and "link". A missing key throws JSONException, which
                // is caught after the delete has run, so the adapter is left unchanged.
                for (int i3 = 0; i3 < jSONArray.length(); i3 = i3 + 1) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i3);
                    int i4 = home.studentId;
                    String string = jSONObject.getString("src");
                    String string2 = jSONObject.getString("link");
                    Attachment bannerItem = new Attachment();
                    bannerItem.index = i4;
                    bannerItem.title = string;
                    bannerItem.path = string2;
                    list.add(bannerItem);
                }
                bannerHelper.saveBanners(list);
                home.bannerItems.clear();
                // The adapter is refilled from the database rather than from the parsed list, so
                // it shows what was actually saved.
                home.bannerItems = bannerHelper.loadBanners(home.student.appStudentId);
                HomeBannerAdapter bannerPagerAdapter = home.bannerAdapter;
                bannerPagerAdapter.setDatas(home.bannerItems);
                bannerPagerAdapter.notifyDataSetChanged();
                if (!home.bannerItems.isEmpty()) {
                    // The banner area is visible (0) only when at least one banner loaded, and
                    // otherwise gone (8).
                    home.bannerLayout.setVisibility(0);
                } else {
                    home.bannerLayout.setVisibility(8);
                }
            } catch (JSONException e) {
                e.toString();
            }
        } else {
            JSONObject jSONObject = (JSONObject) obj;
            jSONObject.toString();
            home.getClass();
            // Other responses are processed in DataSyncTask, started here on the fragment.
            DataSyncTask dataSyncTask = new DataSyncTask(home, jSONObject);
            dataSyncTask.execute(new Void[0]);
        }
    }
}
