package com.ralravik.eclassstudent.groupmessage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;

import app.base.BaseActivity;
import app.groupmessage.GroupMessageFragment;

/**
 * Hosts a GroupMessageFragment, the list of groups a message is forwarded to. The extras
 * (appUserInfoID, selectedAppGroupMessageID, groupMessageID) are its arguments; it sets the result.
 */
public class GroupMessageForwardActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dc2_comment);
        Fragment fragment = new GroupMessageFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment, null);
        transaction.commit();
    }
}
