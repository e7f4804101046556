package com.ralravik.eclassstudent.groupmessage;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;

import app.base.BaseActivity;
import app.groupmessage.GroupInfoFragment;

/**
 * Hosts a GroupInfoFragment for one group; the extras (AppUserInfoID, AppMessageGroupID,
 * AppAccountID) are its arguments.
 */
public class MessageGroupInfoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // GroupInfoFragment puts the edit page into fragment_speak, so that is the container.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_speak);
        setContentView(container);
        Fragment fragment = new GroupInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_speak, fragment, null);
        transaction.commit();
    }
}
