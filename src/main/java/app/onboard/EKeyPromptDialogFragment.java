/*
 * Asks the user whether to activate an e-key and, if they accept, opens the e-key screen over the
 * login screen. onViewCreated binds a close image and two buttons and routes all three to onClick,
 * where close and cancel just dismiss. The e-key button reaches the LoginActivity through
 * loginHost, which the code showing this dialog has to assign. It then reveals login_container,
 * pushes an EKeyFragment onto the back stack there and dismisses.
 */
package app.onboard;

import onboard.LoginResponseListener;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ekey.EKeyFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.LoginActivity;

public class EKeyPromptDialogFragment extends DialogFragment implements View.OnClickListener{

    public Button eKeyButton;
    /**
     * When this is left null, the e-key button only dismisses the dialog.
     */
    public LoginResponseListener loginHost;
    public ImageView closeImage;
    public Button cancelButton;
    
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request for no title bar for dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activate_ekey_prompt_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeImage = view.findViewById(R.id.dialog_btn_close);
        // Cancel and e-key are found under the select_school_btn_1 and select_school_btn_2 ids,
        // and onClick switches on those same ids.
        cancelButton = view.findViewById(R.id.select_school_btn_1);
        eKeyButton = view.findViewById(R.id.select_school_btn_2);
        closeImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        eKeyButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_btn_close:
            case R.id.select_school_btn_1:
                dismiss();
                break;
            case R.id.select_school_btn_2:
                //go to ekey flow
                if(loginHost!= null) {
                    LoginActivity activity = loginHost.loginActivity;
                    // The container is made visible before the fragment is added, so the added
                    // screen can be seen.
                    activity.findViewById(R.id.login_container).setVisibility(View.VISIBLE);

                    Fragment fragment = new EKeyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsFromLogin", true);
                    fragment.setArguments(bundle);
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // The fragment is added rather than replaced, under the tag EKeyFragment, so
                    // whatever is already in login_container stays beneath it; the back stack
                    // entry lets Back remove it.
                    transaction.add(R.id.login_container, fragment, "EKeyFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                // This runs whether or not loginHost was set, so the dialog closes in both cases.
                dismiss();
                break;
        }
    }

}
