/*
 * Shows the stored weather warnings in a three-column grid with a last-updated label and a close
 * button. onCreate must run before onCreateView, because onCreateView reads SharedPreferences
 * through the app field set there. The warnings are copied from the "WeatherWarnSum" string set
 * into a list handed to a DownloadAdapter of kind 0. The close button uses ClickActionListener
 * kind 0, which clears the owner's home fragment itemCount and dismisses; onDismiss clears it
 * again whenever dialogOwner is set.
 */
package app.zenvetia.adapter;

import home.HomeActionClickListener;

import app.dispatch.CallbackHandler;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Set;

public class WeatherWarningDialog extends DialogFragment {
    public MyApplication app;
    public View rootView;
    public RecyclerView recyclerView;
    public ArrayList warnings;
    public DownloadAdapter adapter;
    /**
     * Set from outside; its target must be a HomeActionClickListener for the close button and
     * onDismiss.
     */
    public CallbackHandler dialogOwner;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before the dialog receives its content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.weather_dialog, container, false);

        final RelativeLayout cl = rootView.findViewById(R.id.weather_dl_layout);
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // An empty string is used when no update time is stored, so the label then ends with the
        // colon.
        String lastUpdate = prefs.getString("WeatherLastUpdate", "");
        // The default is null, so when "WeatherWarnSum" is not stored the list stays empty.
        // The set's iteration order is not defined, so the warnings can appear in any order.
        Set<String> warningSummary = prefs.getStringSet("WeatherWarnSum", null);
        warnings = new ArrayList();
        if (warningSummary != null && warningSummary.size() > 0) {
            for (String s : warningSummary) {
                warnings.add(s);
            }
        }

        // The adapter gets its items and host before it is attached to the RecyclerView below.
        adapter = new DownloadAdapter(0);
        adapter.items = warnings;
        adapter.host = getContext();
        TextView tv = rootView.findViewById(R.id.weather_dl_lbl);
        tv.setText(getContext().getText(R.string.canvas_last_updated) + ":" + lastUpdate);

        Button btn = rootView.findViewById(R.id.weather_dl_close);
        // Kind 0 makes the click listener cast this dialog back to WeatherWarningDialog.
        btn.setOnClickListener(new ClickActionListener(0, this));
        recyclerView = rootView.findViewById(R.id.weather_dl_rc);
        recyclerView.setAdapter(adapter);
        // Three warnings per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // dialogOwner may never be set, so the reset is skipped when it is null.
        if (this.dialogOwner != null) {
            ((HomeActionClickListener) this.dialogOwner.target).fragment.itemCount = 0;
        }
    }

}
