package com.ralravik.eclassstudent.groupmessage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;

import app.base.BaseActivity;
import app.groupmessage.MemberSelectFragment;

/**
 * Hosts a MemberSelectFragment, the picker of the person a new chat is started with. The extras
 * (appUserInfoID, appAccountID, createMode) are its arguments; it sets the result.
 */
public class MemberSelectActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dc2_comment);
        Fragment fragment = new MemberSelectFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment, null);
        transaction.commit();
    }
}
