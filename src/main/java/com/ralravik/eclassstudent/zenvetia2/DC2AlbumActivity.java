/*
 * Reads the account, student and album ids from the intent extras and puts a PhotoGridFragment
 * carrying them into the R.id.fragment container. The toolbar title is chosen from the school type
 * and a per-student flag. Menu taps then act on whatever fragment sits in that container. The
 * select item flips selectMode and switches the grid between its two loaders. The filter item
 * swaps in an AlbumFilterFragment, and home closes the activity.
 */
package com.ralravik.eclassstudent.zenvetia2;

import app.albumui.AlbumFilterFragment;
import app.albumui.PhotoGridFragment;
import app.database.AccountStore;
import app.database.UserCustFlagDao;
import app.sticker.StickerUtils;
import app.student.SchoolInfo;

import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.d_2;
import com.google.android.material.appbar.AppBarLayout;

import androidx.appcompat.app.ActionBar;
import app.base.BaseActivity;

public class DC2AlbumActivity extends BaseActivity {
    /**
     * Each id field stays at -1 when the intent has no extras or lacks that key.
     */
    public int accountID = -1;
    public int studentID = -1;
    public int appAlbumID = -1;
    /**
     * Flipped on each select tap that finds a grid. It starts false, so the first tap calls
     * loadAlbumView and the second calls loadContent.
     */
    public boolean selectMode = false;
    /**
     * True only when the stored flag string is exactly "1"; a null lookup or any other value
     * leaves it false.
     */
    public boolean zenveTiaEnabled;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558438);
        d_2.k(this);
        d_2.A(this, (AppBarLayout) findViewById(R.id.toolbarAppBarLayout));
        setTaskDescription(StickerUtils.createTaskDescription());
        Bundle extras = getIntent().getExtras();
        int albumID = -1;
        if (extras != null) {
            this.accountID = extras.getInt("AppAccountID", -1);
            this.studentID = extras.getInt("AppStudentID", -1);
            this.appAlbumID = extras.getInt("AppAlbumID", -1);
            // Kept local rather than in a field, since it is only forwarded to the grid fragment.
            albumID = extras.getInt("AlbumID", -1);
        }
        String zenveTiaFlag = new UserCustFlagDao((MyApplication) getApplicationContext()).findUrl(this.studentID, "ZenveTiaEnable");
        this.zenveTiaEnabled = false;
        if (zenveTiaFlag != null && zenveTiaFlag.equals("1")) {
            this.zenveTiaEnabled = true;
        }
        AccountStore accountStore = new AccountStore(this);
        SchoolInfo school = accountStore.getSchoolInfo(accountStore.getAccount(this.accountID).code);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The first string is used unless the school type is "K" and the flag is off. For example,
        // type "K" with flag "1" gets the first string, while type "K" with no flag gets the
        // second. The same rule decides whether DC2AlbumListFragment shows its options menu.
        toolbar.setTitle((!school.schoolType.equals("K") || this.zenveTiaEnabled) ? getString(2131951967) : getString(2131952632));
        MyApplication myApplication = (MyApplication) getApplicationContext();
        b_2.n(toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeAsUpIndicator(2131231204);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        Fragment fragment = new PhotoGridFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("AppAccountID", this.accountID);
        bundle2.putInt("AppStudentID", this.studentID);
        bundle2.putInt("AppAlbumID", this.appAlbumID);
        bundle2.putInt("AlbumID", albumID);
        fragment.setArguments(bundle2);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Fragment open transition
        transaction.setTransition(4097);
        // This runs on every onCreate, including recreation from saved state, so a restored
        // fragment in the container is replaced by a fresh grid.
        transaction.replace(R.id.fragment, fragment, null);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_select) {
            PhotoGridFragment photoGridFragment = (PhotoGridFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            // With no fragment in the container, the toggle is skipped and selectMode keeps its
            // value.
            if (photoGridFragment != null) {
                boolean z = !this.selectMode;
                this.selectMode = z;
                if (z) {
                    menuItem.setIcon(2131231470);
                    menuItem.setTitle(getString(2131952643));
                    photoGridFragment.loadAlbumView();
                } else {
                    menuItem.setIcon(2131231371);
                    menuItem.setTitle(getString(2131952642));
                    photoGridFragment.loadContent();
                }
            }
            // The click is reported as handled whether or not a grid was found.
            return true;
        } else if (itemId != R.id.filter) {
            if (itemId != android.R.id.home) {
                return super.onOptionsItemSelected(menuItem);
            }
            // Home closes the activity instead of navigating to a parent screen.
            finish();
        } else {
            // The filter fragment gets the account, student and app album ids but not AlbumID.
            Fragment fragment = new AlbumFilterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("AppAccountID", this.accountID);
            bundle.putInt("AppStudentID", this.studentID);
            bundle.putInt("AppAlbumID", this.appAlbumID);
            fragment.setArguments(bundle);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // Not added to the back stack, so Back does not bring the grid back.
            transaction.replace(R.id.fragment, fragment, null);
            transaction.commit();
        }
        return true;
    }
}
