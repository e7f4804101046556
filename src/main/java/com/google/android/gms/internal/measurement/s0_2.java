package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.OnboardPageActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

/**
 * A holder of the app under a Play services package name: c is the owner and b the value it
 * carries, kind says what the holder is for. Kind 5 holds a section header's adapter and view
 * holder, kind 29 a message category choice; kind 8 and 22 also listen, see below. l() gives the
 * one holder of the app's audio player: b the MediaPlayer, c the key of the clip it holds.
 * Response kinds of other screens are added here as cases.
 */
public final class s0_2 implements Response.Listener, Response.ErrorListener, OnPageChangeListener {

    private static s0_2 player;

    public Object b;
    public Object c;
    public final int kind;
    public final boolean flag;

    public s0_2(Object owner, Object value, int kind, boolean flag) {
        this.c = owner;
        this.b = value;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * The response holder of a list screen: the owner alone.
     */
    public s0_2(Object owner) {
        this(owner, null, 0, false);
    }

    /**
     * The shared audio player, made on first use with no clip.
     */
    public static synchronized s0_2 l() {
        if (player == null) {
            player = new s0_2(null, new MediaPlayer(), -1, false);
        }
        return player;
    }

    /**
     * The response kinds are the screens' own: eSurvey page (2), health declaration submit (4),
     * card payment of PaymentFragment (26), bus routes (27), homework list (0). Each screen adds
     * its case.
     */
    @Override
    public void onResponse(Object response) {
        switch (this.kind) {
            case 0: {
                // The homework list answer replaces the student's stored homework, as the home
                // batch's section does; the homework pages reload.
                app.homework.HomeworkAdapterHolder holder = (app.homework.HomeworkAdapterHolder) this.c;
                int studentId = ((app.student.StudentInfo) holder.account).appStudentId;
                app.database.StudentDataStore store = (app.database.StudentDataStore) holder.dataStore;
                try {
                    org.json.JSONObject decoded = ((app.api.ApiClient) holder.apiClient).decryptResponse((org.json.JSONObject) response);
                    if (decoded.getString("ReturnResult").equals("Y")) {
                        java.util.ArrayList homework = app.dispatch2.ApiResponseParser.parseAssignments(studentId, decoded.getJSONObject("Result").getJSONArray("Homework"));
                        store.openDatabase(store.keyName);
                        store.db.execSQL("DELETE FROM student_homework WHERE AppStudentID = ?", new Object[]{studentId});
                        app.database.StudentDataStore.releaseDbAfterWrite();
                        if (!homework.isEmpty()) {
                            store.saveHomework(homework);
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                app.homework.HomeworkFragment fragment = (app.homework.HomeworkFragment) holder.fragment;
                if (fragment != null) {
                    fragment.refreshParentList();
                    fragment.refreshLayout.setRefreshing(false);
                }
                return;
            }
            case 26: {
                // The gateway's answer to a card payment of PaymentFragment c through provider b:
                // its payment page opens, as the other providers' pages do (ResponseHandler 0).
                app.payment.PaymentFragment fragment = (app.payment.PaymentFragment) this.c;
                org.json.JSONObject methodResult = app.payment.ResponseHandler.readMethodResult(fragment, response);
                if (methodResult != null) {
                    fragment.openServiceWebView(methodResult.optString("paymentUrl"), (String) this.b);
                }
                return;
            }
            case 27: {
                // The Citybus routes join the KMB routes b; the requester c's owner stores them all.
                java.util.ArrayList routes = new java.util.ArrayList((java.util.ArrayList) this.b);
                org.json.JSONArray data = ((org.json.JSONObject) response).optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    routes.add(new app.student.BusRoute(data.optJSONObject(i)));
                }
                ((app.bus.EtaListener) ((app.core.MultiTaskHandler) this.c).owner).showStopList(routes);
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind + " has no response handler");
        }
    }

    /**
     * Kind 8: the unlock request failed, so the eKey view b takes taps again.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        switch (this.kind) {
            case 8:
                ((View) this.b).setClickable(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Kind 22: the onboarding banner b of activity c moved to a page; the page counter shows it
     * 1-based, over the banner's page count, and the activity's currentPage (the index of the page
     * Next shows next) follows it.
     */
    @Override
    public void onPageSelected(int position) {
        if (this.kind == 22) {
            ((OnboardPageActivity) this.c).currentPage = position + 1;
            TextView pageNumber = ((Activity) this.c).findViewById(R.id.pageNumberTextView);
            pageNumber.setText((position + 1) + "/" + ((Banner) this.b).getRealCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
