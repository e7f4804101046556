package home;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.Objects;

import network.ChangeListener;
import network.ItemListener;
import network.ResultSink;

import org.json.JSONObject;

/**
 * Reports the outcome of an EKeyController request. Only mode 3 touches the dialog, and it does
 * the same on error and on response.
 */
public final class FragmentCallbackAdapter
        implements ItemListener, ChangeListener {
    public final EKeyController fragment;
    public final int mode;

    public FragmentCallbackAdapter(EKeyController controller, int status) {
        fragment = controller;
        mode = status;
    }

    @Override
    public void onError(ResultSink error) {
        Objects.toString(error);

        String tag = MyApplication.TAG;

        if (mode == 3) {
            fragment.homeDialog.showLoadingMessage();
        }
    }

    @Override
    public void onResponse(Object response) {
        EKeyController controller = fragment;

        // response must be a JSONObject, or the cast throws ClassCastException.
        controller.permissionHelper.parse((JSONObject) response).toString();

        String tag = MyApplication.TAG;

        if (mode == 3) {
            controller.homeDialog.showLoadingMessage();
        }
    }

}
