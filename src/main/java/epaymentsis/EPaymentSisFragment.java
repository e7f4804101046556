package epaymentsis;

import com.ralravik.eclassstudent.R;

import webview.ModuleWebFragment;

/**
 * The SIS ePayment drawer module (moduleTag 36): the school's SIS payment page for the student.
 */
public class EPaymentSisFragment extends ModuleWebFragment {
    public EPaymentSisFragment() {
        super("ePaymentSISUrl", 36, R.string.title_epayment_sis);
    }
}
