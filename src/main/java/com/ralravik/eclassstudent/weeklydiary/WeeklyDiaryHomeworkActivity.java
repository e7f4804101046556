package com.ralravik.eclassstudent.weeklydiary;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;

import app.adapter.SearchFragment;
import app.base.BaseActivity;

/**
 * Picks the homework to write a weekly diary entry for: hosts SearchFragment (its tabs list the
 * homework) in home_fragment_container, where the diary page then opens. The extras
 * (appAccountID, appStudentID) are its arguments.
 */
public class WeeklyDiaryHomeworkActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.home_fragment_container);
        setContentView(container);
        if (bundle == null) {
            Fragment fragment = new SearchFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.home_fragment_container, fragment, null);
            transaction.commit();
        }
    }
}
