/*
 * A fragment that takes the app's MyApplication in onCreate and shows PermissionDialog for a given
 * type.
 */
package app.files;

import app.base.BaseFragment;
import app.web.PermissionDialog;

import android.os.Bundle;

import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * File web page (WebDownloadListener kind 15 downloads from it).
 */
public class FileViewFragment extends BaseFragment {
    public MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireContext throws if the fragment is detached, and the cast fails unless the
        // application object is a MyApplication.
        app = (MyApplication) requireContext().getApplicationContext();
    }

    public void showPermissionDialog(int type) {
        PermissionDialog.show(this, type);
    }
}
