package task;

import android.os.Bundle;

import app.dispatch2.TaggedHandler;
import app.student.DeclarationRecord;
import app.torsatro.ResultDialogFragment;
import app.torsatro.TemperatureRecordFragment;

import com.android.volley.Response;
import com.google.android.gms.internal.measurement.s0_2;

import org.json.JSONObject;

/**
 * Answer of the school server to a submitted health declaration: the loading dialog closes, saving
 * is possible again, and the result dialog tells the outcome (ReturnResult "Y" or not, and, when
 * both a temperature and a RAT result were sent, TemperatureResult and RATResult). Its OK goes
 * back from the form (the dialog's listener holds the form). record is the declaration sent, or
 * null when the caller built the body itself.
 */
public final class SubmitResponseListener implements Response.Listener {
    public final TemperatureRecordFragment fragment;
    public final Boolean isAutoSubmit;
    public final DeclarationRecord record;

    public SubmitResponseListener(TemperatureRecordFragment fragment, Boolean isAutoSubmit, DeclarationRecord record) {
        this.fragment = fragment;
        this.isAutoSubmit = isAutoSubmit;
        this.record = record;
    }

    @Override
    public void onResponse(Object response) {
        TemperatureRecordFragment f = this.fragment;
        JSONObject decrypted = f.jsonHelper.decryptResponse((JSONObject) response);
        JSONObject result = decrypted.optJSONObject("Result");
        String returnResult = decrypted.optString("ReturnResult", "N");
        f.loadingDialog.dismiss();
        f.saveButton.setEnabled(true);
        boolean withTemperature = Boolean.TRUE.equals(f.hasTemperature);
        boolean withRat = Boolean.TRUE.equals(f.hasRat);
        Bundle args = new Bundle();
        args.putString("ReturnResult", returnResult);
        args.putBoolean("isTemperatureResult", withTemperature && !withRat && !Boolean.TRUE.equals(f.isHealthCodeMode));
        args.putBoolean("existRATNTemperature", withTemperature && withRat);
        args.putBoolean("isTemperatureSuccess", result != null && result.optString("TemperatureResult").equals("Y"));
        args.putBoolean("isRATSuccess", result != null && result.optString("RATResult").equals("Y"));
        ResultDialogFragment dialog = new ResultDialogFragment();
        dialog.setArguments(args);
        if (returnResult.equals("Y")) {
            dialog.listener = new TaggedHandler(4, new s0_2(f, this.isAutoSubmit, 4, false));
        }
        dialog.show(f.getActivity().getSupportFragmentManager(), null);
    }
}
