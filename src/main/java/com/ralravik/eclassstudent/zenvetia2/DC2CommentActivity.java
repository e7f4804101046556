/*
 * Hosts a PhotoCommentFragment in R.id.fragment, copying the account, student and photo ids from
 * the intent extras into its arguments under the same keys.
 */
package com.ralravik.eclassstudent.zenvetia2;

import app.sticker.StickerUtils;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;

import app.base.BaseActivity;

import app.albumui.PhotoCommentFragment;

public class DC2CommentActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558437);
        setTaskDescription(StickerUtils.createTaskDescription());
        int i = -1;
        Bundle extras = getIntent().getExtras();
        int i2 = -1;
        int i3 = -1;
        int i4 = -1;
        // Each id stays -1 when there are no extras, and the -1 default of getInt covers each
        // missing key.
        if (extras != null) {
            i = extras.getInt("AppAccountID", -1);
            i2 = extras.getInt("AppStudentID", -1);
            i3 = extras.getInt("AppPhotoID", -1);
            i4 = extras.getInt("PhotoID", -1);
        }
        Fragment fragment = new PhotoCommentFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("AppAccountID", i);
        bundle2.putInt("AppStudentID", i2);
        bundle2.putInt("AppPhotoID", i3);
        bundle2.putInt("PhotoID", i4);
        fragment.setArguments(bundle2);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Runs on every onCreate, so recreation swaps any restored fragment for a new one.
        transaction.replace(R.id.fragment, fragment, null);
        transaction.commit();
    }
}
