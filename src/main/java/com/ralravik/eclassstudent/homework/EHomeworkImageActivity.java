/*
 * Opens a homework image full screen in an ImageViewerFragment inside the layout's fragment
 * container, passing on only the "imagePath" extra as its argument.
 */
package com.ralravik.eclassstudent.homework;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;

import app.base.BaseActivity;
import app.homework.ImageViewerFragment;

/** Shows a class homework image full screen (zoomable) in an ImageViewerFragment. */
public class EHomeworkImageActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dc2_comment);
        // Runs only on a fresh start. After a recreation, the fragment manager restores the
        // existing viewer, and adding another would stack a second one on top.
        if (bundle == null) {
            Fragment fragment = new ImageViewerFragment();
            Bundle arguments = new Bundle();
            arguments.putString("imagePath", getIntent().getStringExtra("imagePath"));
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, fragment, null);
            transaction.commit();
        }
    }
}
