/*
 * Shows one group message image in an ImagePreviewFragment placed in the layout's fragment
 * container, passing it the path, message id and source read from the launch extras. When
 * onItemSelected is called, the activity returns the stored path and the given text as an OK
 * result, then closes.
 */
package com.ralravik.eclassstudent.groupmessage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;

import app.base.BaseActivity;
import app.groupmessage.ImagePreviewFragment;
import app.groupmessage.ItemSelectionListener;

/**
 * Hosts an ImagePreviewFragment for a group message image: a received attachment to view and
 * save, or a picked photo to send, whose path and text go back as the result.
 */
public class GroupMessageImageActivity extends BaseActivity implements ItemSelectionListener {
    /**
     * Read from the extras in onCreate so that onItemSelected can return it later; it stays null
     * when the activity was started without extras.
     */
    public String attachmentPath;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dc2_comment);
        Bundle extras = getIntent().getExtras();
        Fragment fragment = new ImagePreviewFragment();
        Bundle arguments = new Bundle();
        if (extras != null) {
            attachmentPath = extras.getString("attachmentPath");
            arguments.putString("attachmentPath", attachmentPath);
            // Missing keys fall back to message id 0 and source "Album"; with no extras at all,
            // the fragment gets an empty argument bundle.
            arguments.putInt("appGroupMessageID", extras.getInt("appGroupMessageID", 0));
            arguments.putString("attachmentSource", extras.getString("attachmentSource", "Album"));
        }
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment, null);
        transaction.commit();
    }

    @Override
    public void onItemSelected(String text, String source) {
        Intent intent = new Intent();
        // The path sent back is the one read at launch, not a value passed into this method.
        intent.putExtra("photoPath", attachmentPath);
        intent.putExtra("photoText", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
