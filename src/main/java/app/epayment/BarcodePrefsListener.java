/*
 * Keeps EPaymentFragment.barcode in step with shared preferences. When the changed key is
 * "EPaymentPPSBarcode" plus the fragment's student id, it reloads the stored value and invalidates
 * the options menu, so onPrepareOptionsMenu decides again whether the barcode item shows.
 */
package app.epayment;

import android.content.SharedPreferences;

public final class BarcodePrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final EPaymentFragment fragment;

    public BarcodePrefsListener(EPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString) {
        // With studentId 42 the key is "EPaymentPPSBarcode42", and keys for other students are
        // ignored.
        String str1 = "EPaymentPPSBarcode" + this.fragment.studentId;
        if (paramString.equals(str1)) {
            String str2 = "EPaymentPPSBarcode" + this.fragment.studentId;
            // A removed key reads back as an empty string, which the menu treats as having no
            // barcode.
            this.fragment.barcode = paramSharedPreferences.getString(str2, "");
            if (this.fragment.barcode.equals("") || this.fragment.barcode.equals("null")) {
                this.fragment.getActivity().invalidateOptionsMenu();
            } else {
                this.fragment.getActivity().invalidateOptionsMenu();
            }
        }
    }
}
