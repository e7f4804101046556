/*
 * Receives bus data callbacks for the home fragment and network responses. A stop list rewrites
 * the local bus_route table and then re-enables the bus arrival view. A bus list starts a request
 * for route data. A response is decoded and either handed to BusRouteLoadTask or the home load is
 * resumed directly. The remaining listener callbacks do nothing.
 */
package home;

import app.database.DatabaseManager;
import android.database.sqlite.SQLiteException;
import android.view.View;

import app.bus.EtaListener;
import app.core.MultiTaskHandler;
import app.database.AppDatabase;
import app.database.MultiTypeHandler;
import app.student.BusRoute;
import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.s0_2;

import app.network.RequestQueueHolder;

import java.util.ArrayList;

import com.android.volley.Response;
import app.network.RetryPolicy;

import app.request.JsonRequest;

import net.sqlcipher.database.SQLiteStatement;

import app.main.handlers.ErrorListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BusRouteCallback implements EtaListener, Response.Listener {

    /**
     * Fragment whose database store, request queue, views and load methods every callback here
     * uses.
     */
    public final HomeFragment fragment;

    public BusRouteCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }


    @Override
    public void showEtas(String[] etas, String str, String route, String str3, int i) {
    }

    @Override
    public void showRouteList(ArrayList list) {
    }

    @Override
    public void showStopList(ArrayList list) {
        String.valueOf(list.size());
        // The delete only runs when timetableStore is set, and its exceptions are swallowed, so a
        // failed delete does not stop the inserts below.
        AppDatabase appDatabase = this.fragment.timetableStore;
        if (appDatabase != null) {
            // Each openDatabase is paired with a closeDatabase: on this path after the try, and on
            // the insert path in the finally block.
            appDatabase.database = DatabaseManager.getInstance().openDatabase(appDatabase.dbKey);
            try {
                appDatabase.database.execSQL("DELETE FROM bus_route");
            } catch (SQLiteException e) {
                e.getMessage();
            } catch (Exception e2) {
                e2.getMessage();
                e2.printStackTrace();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        int length = list.size();
        // The table is emptied even for an empty list, so an empty stop list leaves bus_route with
        // no rows.
        if (!list.isEmpty()) {
            AppDatabase busRouteDb = this.fragment.timetableStore;
            busRouteDb.database = DatabaseManager.getInstance().openDatabase(busRouteDb.dbKey);

            // All inserts share one transaction. setTransactionSuccessful is reached only if every
            // row executes, so one failing row rolls back all inserts, while the earlier delete,
            // run outside the transaction, stays.
            busRouteDb.database.beginTransaction();
            SQLiteStatement stmt = null;
            try {
            stmt = busRouteDb.database.compileStatement("INSERT  or replace into bus_route(BusRoute,BusCompany,OriginalStopTc,OriginalStopEn,OriginalStopSc,DestinationStopTc,DestinationStopEn,DestinationStopSc,Direction,ServiceType) values (?,?,?,?,?,?,?,?,?,?)");
            for (int i = 0; i < length; i++) {
                BusRoute busRoute = (BusRoute) list.get(i);
                if (busRoute != null) {
                    String routeNumber = busRoute.routeNumber;
                    // An empty route number is stored as NULL rather than as an empty string.
                    if (routeNumber.length() > 0) {
                        stmt.bindString(1, routeNumber);
                    } else {
                        stmt.bindNull(1);
                    }
                    stmt.bindString(2, StickerUtils.escapeSql(busRoute.company));
                    stmt.bindString(3, StickerUtils.escapeSql(busRoute.originStopTc));
                    stmt.bindString(4, StickerUtils.escapeSql(busRoute.originStopEn));
                    stmt.bindString(5, StickerUtils.escapeSql(busRoute.originStopSc));
                    stmt.bindString(6, StickerUtils.escapeSql(busRoute.destinationStopTc));
                    stmt.bindString(7, StickerUtils.escapeSql(busRoute.destinationStopEn));
                    stmt.bindString(8, StickerUtils.escapeSql(busRoute.destinationStopSc));
                    String direction = busRoute.getDirection();
                    if (direction.length() > 0) {
                        stmt.bindString(9, StickerUtils.escapeSql(busRoute.getDirection()));
                    } else {
                        stmt.bindNull(9);
                    }
                    int serviceType = busRoute.serviceType;
                    // Only positive service types are stored: 1 is bound as 1, while 0 or a
                    // negative value becomes NULL.
                    if (serviceType > 0) {
                        stmt.bindLong(10, serviceType);
                    } else {
                        stmt.bindNull(10);
                    }
                    stmt.execute();
                }
            }
            busRouteDb.database.setTransactionSuccessful();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
                busRouteDb.database.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }

        // The bus arrival view is enabled again once the table has been rewritten.
        View view = this.fragment.busArrivalLayout;
        if (view != null) {
            view.setEnabled(true);
        }


    }

    @Override
    public void showBusList(ArrayList arrayList) {
        // Builds a request whose success listener is an s0_2 built from the fragment's queue and
        // the given list, with ErrorListener(4) handling failures. It is sent through the
        // application-wide queue from RequestQueueHolder.
        MultiTaskHandler queue = this.fragment.requestQueue;
        MyApplication app = this.fragment.app;
        queue.getClass();
        s0_2 holder = new s0_2(queue, arrayList, 27, false);
        ErrorListener errorListener = new ErrorListener(4);
        JsonRequest jsonRequest = new JsonRequest(0, "https://rt.data.gov.hk/v2/transport/citybus/route/ctb", null, holder, errorListener, 1);
        // The retry policy is set before the request is added, because the queue may begin sending
        // it as soon as it is queued.
        jsonRequest.retryPolicy =  new RetryPolicy(20000, 1.0f, 1);
        RequestQueueHolder.getQueue(app).add(jsonRequest);
    }

    @Override
    public void showEtaError(int i) {
    }

    @Override
    public void onResponse(Object obj) {
        // The response must be a JSONObject; anything else fails this cast.
        JSONObject jSONObject = (JSONObject) obj;
        HomeFragment home = this.fragment;
        // The response goes through apiEncoder before it is read. A ReturnResult of "Y" marks
        // success, and the array of deleted push message ids sits under Result.Result.
        JSONObject jSONObject2 = home.apiEncoder.decryptResponse(jSONObject);
        jSONObject2.toString();
        String str = MyApplication.encryptionKey;
        try {
            if (jSONObject2.getString("ReturnResult").equals("Y")) {
                JSONArray jSONArray = jSONObject2.getJSONObject("Result").getJSONArray("Result");
                int length = jSONArray.length();
                // The array length is passed along with the array. BusRouteLoadTask does the
                // database work off the main thread and then calls startAsyncLoad itself.
                BusRouteLoadTask busRouteLoadTask = new BusRouteLoadTask(home, length, jSONArray);
                busRouteLoadTask.execute(new Void[0]);
            } else {
                // A result other than "Y" and malformed JSON both end in startAsyncLoad(false), so
                // the home load continues whatever the outcome.
                home.startAsyncLoad(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            home.startAsyncLoad(false);
        }
    }
}
