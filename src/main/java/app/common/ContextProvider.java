package app.common;

import android.content.Context;

import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * The application context for code that has no view or activity at hand.
 */
public final class ContextProvider {
    public static Context getContext() {
        return MyApplication.instance;
    }
}
