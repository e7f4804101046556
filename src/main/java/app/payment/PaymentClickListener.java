/*
 * Handles a dialog button press by running the action chosen by the code given at construction,
 * each action working on the PaymentWebFragment reached through the WebClient's target field. Code
 * 0 trims the activity back stack, and code 1 hands off to
 * PaymentWebFragment.navigateAfterPayment.
 */
package app.payment;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.download.WebClient;

public final class PaymentClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final WebClient owner;

    public PaymentClickListener(WebClient owner, int action){
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(action){
            case 0:
            {
                // The target must be a PaymentWebFragment that is still attached to an activity,
                // otherwise the cast or the getActivity() dereference throws.
                FragmentManager fm = ((PaymentWebFragment) owner.target).getActivity().getSupportFragmentManager();
                // Example: with 3 entries, popping entry 1 inclusively removes entries 1 and 2 and
                // keeps entry 0; with 0 or 1 entries nothing is popped.
                if (fm.getBackStackEntryCount() > 1) // if there is more than 1 in the back stack
                    fm.popBackStack(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE); // pop the back stack down to the second entry
                break;
            }
            case 1:
            {
                // The route taken depends on the fragment's origin flags, which
                // navigateAfterPayment reads.
                PaymentWebFragment.navigateAfterPayment((PaymentWebFragment) owner.target);
                break;
            }
            default:
            {
                PaymentWebFragment f = (PaymentWebFragment) owner.target;
                try
                {
                    // Always fails: NullPointerException without an activity, ClassCastException otherwise
                    if (f.getActivity() == null)
                        throw new NullPointerException();
                    throw new ClassCastException();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
