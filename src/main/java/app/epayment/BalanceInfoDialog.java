/*
 * Shows a dialog fragment with a fixed layout whose button is wired to a ClickActionListener of
 * type 19 bound to this dialog. EPaymentFragment opens it from its balance info icon under a fixed
 * tag, so a second tap does not stack copies.
 */
package app.epayment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import app.zenvetia.adapter.ClickActionListener;

public class BalanceInfoDialog extends DialogFragment {
    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Returns the view unattached; the fragment machinery adds it to the dialog window itself.
        return paramLayoutInflater.inflate(2131558517, paramViewGroup, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // full width, height wrapping the content
        if (dialog != null)
            dialog.getWindow().setLayout(-1, -2);
    }

    @Override
    public final void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        Button button = paramView.findViewById(2131362074);
        // This listener is the button's only behaviour here, and it receives the dialog as its
        // target.
        button.setOnClickListener(new ClickActionListener(19, this));
    }
}
