package app.touch;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touch listener of a list under a search box (kind 3: the school list): a touch hides the soft
 * keyboard and is then handled by the list as usual.
 */
public final class BrandBoard implements View.OnTouchListener {

    public final int kind;
    public final Activity activity;

    public BrandBoard(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return false;
    }
}
