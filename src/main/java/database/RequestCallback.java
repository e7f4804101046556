package database;

import android.view.View;

import com.android.volley.Response;

import home.EKeyController;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Answer of the home eKey unlock request sent through the school (kind 8): an accepted request
 * plays the unlock result GIF, which gives the view back its taps when it ends; any other answer
 * gives them back at once.
 */
public final class RequestCallback implements Response.Listener {
    public final EKeyController controller;
    public final View view;
    public final int kind;
    public final boolean flag;

    public RequestCallback(EKeyController controller, View view, int kind, boolean flag) {
        this.controller = controller;
        this.view = view;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject decrypted = controller.requestHelper.decryptResponse((JSONObject) response);
        boolean accepted = false;
        try {
            accepted = decrypted.getString("ReturnResult").equals("Y");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (accepted) {
            EKeyController.playUnlockResultGif(controller, (GifImageView) view);
        } else {
            view.setClickable(true);
        }
    }
}
