package com.ralravik.eclassstudent.weeklydiary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralravik.eclassstudent.R;

import app.adapter.WeeklyDiaryImageEditClickListener;
import app.base.BaseActivity;

import java.io.File;

/**
 * Shows one diary image (a local file when IsTemp is 1, else a URL). While editing, one button
 * switches whether it shows in the list and another removes it; the choice goes back to the
 * diary page (request 3) with ShowInList, Delete and Position.
 */
public class WeeklyDiaryEditImageActivity extends BaseActivity {
    public int showInList;
    public int deleteFlag;
    public int position;
    public Button visibilityButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra("ImageUrl");
        showInList = intent.getIntExtra("ShowInList", 0);
        position = intent.getIntExtra("Position", -1);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1f));
        if (intent.getIntExtra("IsTemp", 0) == 1) {
            Glide.with(this).load(new File(imageUrl)).into(imageView);
        } else {
            Glide.with(this).load(imageUrl).into(imageView);
        }
        if (intent.getIntExtra("isEditing", 0) == 1) {
            visibilityButton = new Button(this);
            // The label shows the next action: hide while shown, show while hidden.
            visibilityButton.setText(showInList == 1 ? R.string.all_hide : R.string.all_show);
            visibilityButton.setOnClickListener(new WeeklyDiaryImageEditClickListener(this, 0));
            layout.addView(visibilityButton);
            Button deleteButton = new Button(this);
            deleteButton.setText(R.string.general_remove);
            deleteButton.setOnClickListener(new WeeklyDiaryImageEditClickListener(this, 1));
            layout.addView(deleteButton);
        }
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ShowInList", showInList);
        intent.putExtra("Delete", deleteFlag);
        intent.putExtra("Position", position);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
