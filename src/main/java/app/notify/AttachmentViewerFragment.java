/*
 * Builds a zoomable image view in code and loads the attachment into it with Glide. It also adds a
 * save item to the options menu. onCreate reads the URL before onCreateView uses it, so the
 * AttachmentUrl argument must be set when the fragment is made. Saving runs straight from the
 * menu, or from onRequestPermissionsResult once the permission is granted. Both paths end in
 * save().
 */
package app.notify;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.download.PermissionClickListener;

import com.bumptech.glide.Glide;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;

/**
 * Shows a push message's image ("AttachmentUrl") full screen with pinch zoom. Its menu item saves
 * the image to the phone's pictures; below Android 10 that first needs the storage permission,
 * asked after a short explanation (PermissionClickListener kind 14, request code 1).
 */
public class AttachmentViewerFragment extends Fragment {

    public String attachmentUrl;
    public TouchImageViewForGlide imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and no save item appears.
        setHasOptionsMenu(true);
        attachmentUrl = getArguments().getString("AttachmentUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new TouchImageViewForGlide(getActivity(), null);
        // ARGB 0xFF000000 is opaque black, so the areas around a zoomed or letterboxed image show
        // black.
        imageView.setBackgroundColor(0xFF000000);
        Glide.with(this).load(attachmentUrl).into(imageView);
        return imageView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item gets R.id.downloadBtn so that onOptionsItemSelected can tell it apart.
        menu.add(Menu.NONE, R.id.downloadBtn, Menu.NONE, R.string.album_download_title);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.downloadBtn) {
            return super.onOptionsItemSelected(item);
        }
        // API 29 is Android 10. From there the check is skipped and the save goes ahead at once.
        // Below it, 0 is PERMISSION_GRANTED, so any other result shows the explanation first.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(getActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.allow_storage_access_to_save_files)
                    .setPositiveButton(R.string.ok_lable, new PermissionClickListener(1, 14, this))
                    .setNegativeButton(R.string.cancel_lable, null)
                    .show();
        } else {
            save();
        }
        // Returns true in both cases, whether saving started or the dialog was shown, so the item
        // counts as handled.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array or a refusal does nothing. The user can choose the menu item again
        // to be asked again.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0) {
            save();
        }
    }

    /**
     * The system download manager fetches the image into Pictures under its own file name.
     */
    public void save() {
        Uri uri = Uri.parse(attachmentUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The system notification stays shown during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Uses the URL's last path segment as the file name, so .../files/photo.jpg is saved as
        // Pictures/photo.jpg.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
