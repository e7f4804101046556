package app.handlers;

import android.widget.ListView;

import app.adapters.AttendanceFragment;
import app.adapters.AttendanceLoadTask;
import app.dispatch2.ApiResponseParser;
import app.torsatro.HealthDeclarationFragment;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of several screens, picked by kind; target is the screen. Kind 3: pulling the
 * eAttendance month page reloads that month from the server. Kind 9: the health declaration list
 * (Result.Records and Result.ResultMessage) replaces the stored and shown records. Kind 25:
 * pulling the medical caring list asks the school server again (GetValriVoForApp), whose answer
 * MultiTaskHandler stores; a failed request just ends the pull.
 */
public final class FragmentHolder implements Response.Listener, Response.ErrorListener, PullToRefreshBase.OnRefreshListener<ListView> {
    public final int kind;
    public final Object target;

    public FragmentHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        switch (kind) {
            case 3: {
                AttendanceFragment fragment = (AttendanceFragment) target;
                new AttendanceLoadTask(fragment, fragment.application, 1, fragment.studentId, fragment.year, fragment.month, fragment.serverUrl).execute(new Void[0]);
                return;
            }
            case 25: {
                app.valrivo.ValriVoListFragment fragment = (app.valrivo.ValriVoListFragment) target;
                JSONObject root = new JSONObject();
                try {
                    JSONObject request = new JSONObject();
                    request.put("TargetUserID", fragment.student.userId);
                    JSONObject eClassRequest = new JSONObject();
                    eClassRequest.put("RequestMethod", "GetValriVoForApp");
                    eClassRequest.put("SessionID", fragment.studentName);
                    eClassRequest.put("Request", request);
                    root.put("eClassRequest", eClassRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                app.request.JsonRequest jsonRequest = new app.request.JsonRequest(fragment.studentProfile.url + "eclassappapi/index.php",
                        fragment.thumbnailCache.encryptRequest(root.toString()), new app.core.MultiTaskHandler(fragment), this, 0);
                app.network.RequestQueueHolder.getInstance(fragment.app).add(jsonRequest);
                return;
            }
            default:
                throw new IllegalStateException("no refresh for kind " + kind);
        }
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 9: {
                HealthDeclarationFragment fragment = (HealthDeclarationFragment) target;
                JSONObject decrypted = fragment.helper.decryptResponse((JSONObject) response);
                try {
                    JSONObject result = decrypted.getJSONObject("Result");
                    fragment.resultMessage = result.has("ResultMessage") ? result.getString("ResultMessage") : null;
                    ArrayList records = ApiResponseParser.parseHealthRecords(result.getJSONArray("Records"), fragment.studentId,
                            fragment.hasBodyTemperature, fragment.hasHealthCode, fragment.hasRapidTest);
                    fragment.recordStore.replaceTemperatureRecords(records, fragment.studentId);
                    fragment.records.clear();
                    fragment.records.addAll(records);
                    fragment.adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HealthDeclarationFragment.onRecordsLoaded(fragment);
                fragment.updateFooter();
                return;
            }
            default:
                throw new IllegalStateException("no response handling for kind " + kind);
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        switch (kind) {
            case 25:
                ((app.valrivo.ValriVoListFragment) target).listView.onRefreshComplete();
                return;
            default:
                throw new IllegalStateException("no error handling for kind " + kind);
        }
    }
}
