/*
 * Volley error listener for TemperatureRecordFragment requests. Mode 1 only re-evaluates the save
 * button; mode 0 and any other value re-enable saving, dismiss the loading dialog and show a
 * ResultDialogFragment.
 */
package app.torsatro;


import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ResponseHandler implements Response.ErrorListener {
    public final TemperatureRecordFragment owner;
    public final int mode;

    public ResponseHandler(TemperatureRecordFragment topLevelClass, int mode) {
        super();
        this.mode = mode;
        this.owner = topLevelClass;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        TemperatureRecordFragment owner = this.owner;
        switch (mode) {

            case 0:
            default:

                volleyError.toString();
                this.owner.saveButton.setEnabled(true);
                this.owner.loadingDialog.dismiss();
                // Shown with no arguments, so the dialog keeps its default result "N" and shows
                // the failure texts.
                new ResultDialogFragment().show(this.owner.getActivity().getSupportFragmentManager(), null);
                return;

            case 1:
                    this.owner.updateSaveButton();
        }
    }
}
