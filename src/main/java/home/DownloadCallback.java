/*
 * Handles a ResultCallback status for one EKeyItem shown in the controller's unlock image. Status
 * 0 shows the loading animation and hides the dialog's time row, then either logs success directly
 * or registers the device with the controller's reader, passing a ConfigureResultCallback. Any
 * other status resets the image and logs code 3 with -1.
 */
package home;

import android.os.Bundle;
import android.view.View;

import app.ekey.ConfigureResultCallback;
import app.student.EKeyItem;

import app.ble.ResultCallback;


import pl.droidsonroids.gif.GifImageView;

import androidx.appcompat.content.res.AppCompatResources;

public final class DownloadCallback implements ResultCallback {
    public final GifImageView imageView;
    public final EKeyItem item;
    public final EKeyController fragment;

    public DownloadCallback(EKeyItem eKey, EKeyController parent, GifImageView imageVIew) {
        fragment = parent;

        imageView = imageVIew;
        item = eKey;
    }

    @Override
    public final void onResult(int status, Bundle data) {
        EKeyItem item = this.item;
        GifImageView imageView = this.imageView;

        EKeyController fragment = this.fragment;
        if (status == 0) {

            EKeyController.loadLoadingGif(fragment, imageView);

            EKeyDialogFragment homeDialog = fragment.eKeyDialog;
            if (homeDialog.isVisible()) {
                homeDialog.timeLayout.setVisibility(View.GONE);
            }
            // Devices of type 3 skip registration and log code 2 with a fixed value of 100; other
            // types are added to the reader first.
            if (item.devType == 3) {
                fragment.uploadKeyLog(item.devSn, 2, 100);
            } else {
                ConfigureResultCallback callback = new ConfigureResultCallback(item, fragment, imageView);
                // A non-zero return from addDevice is logged at once as code 2 with -1; on zero
                // nothing more is logged here.
                if (fragment.reader.addDevice(item.devSn, item.devMac, item.devType, item.eKey, callback) != 0) {
                    fragment.uploadKeyLog(item.devSn, 2, -1);
                }
            }
        } else {
            // Sets a fixed drawable on the image and makes it clickable again before logging code
            // 3.
            imageView.setImageDrawable(AppCompatResources.getDrawable(fragment.activity, 2131231294));
            imageView.setClickable(true);

            fragment.uploadKeyLog(item.devSn, 3, -1);

        }
    }

}
