/*
 * Hosts a PhotoPagerFragment in R.id.fragment, passing it the account, student and starting photo
 * ids from the intent extras. Whether album ids are passed depends on appAlbumID.
 */
package com.ralravik.eclassstudent.zenvetia2;

import app.sticker.StickerUtils;
import app.albumui.PhotoPagerFragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.bumptech.glide.d_2;

import app.base.BaseActivity;

public class DC2ViewPhotoActivity extends BaseActivity {
    /**
     * Both fields stay -1 when the extras or their keys are missing.
     */
    public int initialPhotoId = -1;
    public int appAlbumID = -1;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        d_2.k(this);
        d_2.C(this);
        setContentView(2131558439);
        setTaskDescription(StickerUtils.createTaskDescription());
        int i = -1;
        Bundle extras = getIntent().getExtras();
        int i2 = -1;
        int albumID = -1;
        if (extras != null) {
            i = extras.getInt("AppAccountID", -1);
            i2 = extras.getInt("AppStudentID", -1);
            this.initialPhotoId = extras.getInt("InitialPhotoID", -1);
            this.appAlbumID = extras.getInt("AppAlbumID", -1);
            albumID = extras.getInt("AlbumID", -1);
        }
        Fragment fragment = new PhotoPagerFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("AppAccountID", i);
        bundle2.putInt("AppStudentID", i2);
        bundle2.putInt("InitialPhotoID", this.initialPhotoId);
        // For example, appAlbumID 7 sends AppAlbumID 7 plus the AlbumID extra. appAlbumID -1 sends
        // only IsPhotosTab true and leaves both album keys out of the arguments.
        if (this.appAlbumID == -1) {
            bundle2.putBoolean("IsPhotosTab", true);
        } else {
            bundle2.putInt("AppAlbumID", this.appAlbumID);
            bundle2.putInt("AlbumID", albumID);
        }
        fragment.setArguments(bundle2);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, fragment, null);
        transaction.commit();
    }
}
