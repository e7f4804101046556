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
 * MultiTaskHandler stores; a failed request just ends the pull. Kind 7: the notice list reply is
 * stored and the notice tabs reload. Kind 12: the saved mute closes its dialog. Kind 4: a photo
 * picked for a weekly diary entry. Kinds 0, 1, 5 and 13 only carry the target (the group list page
 * a forwarded group opens in, the survey list to reload, the diary homework list to reload, the
 * chat's attach callback). Kind 19 connects a BLE gateway connection's GATT (call), kind 20 ends
 * it when the notification descriptor got no answer in time (accept).
 */
public final class FragmentHolder implements Response.Listener, Response.ErrorListener, PullToRefreshBase.OnRefreshListener<ListView>, app.student.ImageCallback,
        java.util.concurrent.Callable<Object>, io.reactivex.functions.Consumer<Object> {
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
                // The request has ended: a later resume or pull asks again (as the error answer,
                // CallbackHandler kind 10, allows).
                fragment.requestSent = Boolean.FALSE;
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
            case 7: {
                // The notice list reply (Result.Notice) replaces the stored notices; the notice
                // tabs then reload.
                app.lantero.RecordListFragment fragment = (app.lantero.RecordListFragment) target;
                try {
                    JSONObject decoded = fragment.api.decryptResponse((JSONObject) response);
                    if (decoded.getString("ReturnResult").equals("Y")) {
                        org.json.JSONArray notices = decoded.getJSONObject("Result").getJSONArray("Notice");
                        String bilingualDisplay = new app.database.UserCustFlagDao(fragment.app).findUrl(fragment.studentId, "NoticeBilingualDisplay");
                        ArrayList noticeList = new ArrayList();
                        for (int i = 0; i < notices.length(); i++) {
                            noticeList.add(new app.student.NoticeItem(fragment.studentId, notices.getJSONObject(i), bilingualDisplay));
                        }
                        fragment.dataStore.saveNotices(noticeList, fragment.studentId);
                        app.lantero.RecordListFragment.refreshParent(fragment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.refreshLayout.setRefreshing(false);
                return;
            }
            case 12: {
                // The mute was saved: the dialog closes and its group list reads the new mute time.
                app.groupmessage.MuteDialogFragment dialog = (app.groupmessage.MuteDialogFragment) target;
                if (dialog.callback != null) {
                    dialog.callback.requestMuteTime();
                }
                dialog.dismissAllowingStateLoss();
                return;
            }
            default:
                throw new IllegalStateException("no response handling for kind " + kind);
        }
    }

    /** Kind 4: a photo picked for a weekly diary entry is added as for a camera photo. */
    @Override
    public void onImageReady(android.graphics.Bitmap bitmap, String encodedImage, String filePath) {
        if (kind != 4 || filePath == null || filePath.isEmpty()) {
            return;
        }
        app.adapter.DiaryArticleFragment fragment = (app.adapter.DiaryArticleFragment) target;
        // The first real photo becomes the cover; the photo goes in before the trailing
        // placeholder item.
        int size = fragment.attachments.size();
        fragment.attachments.add(size - 1, new app.student.DiaryAttachment(fragment.studentId, -1, -1, fragment.homeworkId, 1, "", "", "", filePath, filePath, "", "", size == 1 ? 1 : 0, 1));
        fragment.adapter.notifyDataSetChanged();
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

    /** Kind 19: connects the BleConnection (target) to its gateway over LE; the GATT answers go to a new GattCallbackHandler. */
    @Override
    public Object call() {
        ble.gatt.BleConnection connection = (ble.gatt.BleConnection) target;
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connection.address);
        connection.gattCallback = new ble.gatt.GattCallbackHandler(connection);
        android.content.Context context = app.dispatch.CallbackHandler.getInstance().getAppContext();
        connection.gatt = android.os.Build.VERSION.SDK_INT >= 23
                ? device.connectGatt(context, false, connection.gattCallback, android.bluetooth.BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(context, false, connection.gattCallback);
        return connection.gatt;
    }

    /** Kind 20: 5 s after the descriptor write, a GattCallbackHandler (target) still at state 2 fails with 200003, so the connection is retried. */
    @Override
    public void accept(Object tick) {
        ble.gatt.GattCallbackHandler handler = (ble.gatt.GattCallbackHandler) target;
        if (handler.writeState.get() == 2) {
            handler.connection.onFailure(200003);
        }
    }
}
