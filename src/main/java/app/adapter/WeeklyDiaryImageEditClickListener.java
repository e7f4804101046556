/*
 * Handles the two buttons of the weekly diary image editor. Mode 0 flips the image's show-in-list
 * flag and relabels the button. Any other mode marks the image deleted, returns ShowInList, Delete
 * and Position to the caller with RESULT_OK, and finishes.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.weeklydiary.WeeklyDiaryEditImageActivity;

public final class WeeklyDiaryImageEditClickListener implements View.OnClickListener {

    public final WeeklyDiaryEditImageActivity activity;
    public final int mode;

    public WeeklyDiaryImageEditClickListener(final WeeklyDiaryEditImageActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (mode) {
            case 0: {
                // Only 0 and 1 toggle; with any other value a tap changes nothing. The label names
                // the next action, so it reads hide while the image is shown.
                if (activity.showInList == 0) {
                    activity.showInList = 1;
                    activity.visibilityButton.setText(R.string.all_hide);
                } else if (activity.showInList == 1) {
                    activity.showInList = 0;
                    activity.visibilityButton.setText(R.string.all_show);
                }
            }
            break;

            default: {
                // This is set before the intent is built, so Delete is always 1 here.
                activity.deleteFlag = 1;
                Intent intent = new Intent();
                intent.putExtra("ShowInList", activity.showInList);
                intent.putExtra("Delete", activity.deleteFlag);
                intent.putExtra("Position", activity.position);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            break;
        }
    }

}
