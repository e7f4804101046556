/*
 * Builds the whole screen in code, with no layout resource: a centred vertical column holding the
 * success text, an optional reference line and an OK button. The fragment is the button's own
 * click listener, and the reference line appears only if the arguments carry a parseable record.
 */
package app.payment3;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown after the gateway has confirmed a top-up or enrolment payment: says it succeeded, with the
 * payment's unique code as the reference (PaymentRecordJson is the gateway's answer). OK goes back
 * to the screen the payment started from.
 */
public class PaymentCompleteFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.payment_success);
        layout.addView(message);
        Bundle args = getArguments();
        // With no arguments or no PaymentRecordJson, the screen shows just the success text and
        // OK.
        if (args != null && args.getString("PaymentRecordJson") != null) {
            try {
                JSONObject record = new JSONObject(args.getString("PaymentRecordJson"));
                // A record without uniqueCode adds no reference line; malformed JSON is caught
                // below, leaving the same two views.
                if (record.has("uniqueCode")) {
                    TextView reference = new TextView(getContext());
                    reference.setGravity(Gravity.CENTER);
                    reference.setText(record.getString("uniqueCode"));
                    layout.addView(reference);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Button done = new Button(getContext());
        done.setText(R.string.Msg_Ok);
        done.setOnClickListener(this);
        layout.addView(done);
        return layout;
    }

    @Override
    public void onClick(View view) {
        // Pops the support fragment manager's latest back-stack transaction rather than finishing
        // the activity.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
