/*
 * Turns a tap on a message attachment into navigation. It picks the route by the type fixed at
 * construction and reaches the host screen through holder.filterOrFragment, cast to
 * PushMessageFragment on each use. That fragment must be attached when the tap happens, because
 * its activity is used for intents and fragment transactions.
 */
package app.notify;

import app.lantero.RecordAdapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.file.PdfActivity;

/**
 * One listener per attachment link. Type 0 opens AttachmentViewerFragment, type 1 routes
 * PDF-viewer URLs to PdfActivity and other URLs externally, and any other type views the URL
 * externally. holder.filterOrFragment must be a PushMessageFragment.
 */
public final class AttachmentClickListener implements View.OnClickListener {
    public final RecordAdapter holder;
    public final String url;
    public final int actionType;

    public AttachmentClickListener(RecordAdapter holder, String url, int type) {
        this.actionType = type;
        this.holder = holder;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        String strUrl;
        Intent intent;

        final RecordAdapter holder = this.holder;

        switch (actionType) {

            // The default case comes first in the switch, but Java matches cases regardless of
            // order, so it runs only for types other than 0 and 1.
            default:
                strUrl = url;
                try {
                    // ACTION_VIEW lets the system pick an app for the URL. Any exception,
                    // including a missing handler app, is caught and only logged.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                    ((PushMessageFragment) holder.filterOrFragment).startActivity(intent);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;

            case 1:
                strUrl = url;
                // This is a plain substring test on the whole URL, so the marker matches anywhere
                // in it, including in the query string.
                if (strUrl.contains("/pdf_viewer_module.php")) {

                    intent = new Intent(((PushMessageFragment) holder.filterOrFragment).getActivity(), PdfActivity.class);
                    intent.putExtra("pdfUrl", strUrl);
                    intent.putExtra("schoolUrl", ((PushMessageFragment) holder.filterOrFragment).school.url);
                    // The in-app viewer gets the URL, the host fragment's school base URL and a
                    // fixed type of 3.
                    intent.putExtra("type", 3);
                    ((PushMessageFragment) holder.filterOrFragment).startActivity(intent);

                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(strUrl));
                    // Only ActivityNotFoundException is caught on this path; other exceptions
                    // propagate.
                    try {
                        ((PushMessageFragment) holder.filterOrFragment).startActivity(intent);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                break;

            case 0:
                String attachmentUrl = "";
                Bundle bundle = new Bundle();

                attachmentUrl = url;
                bundle.putString("AttachmentUrl", attachmentUrl);

                Fragment fragment = new AttachmentViewerFragment();
                fragment.setArguments(bundle);

                FragmentActivity activity = ((PushMessageFragment) holder.filterOrFragment).getActivity();
                FragmentManager manager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction trans = manager.beginTransaction();

                // Replacing the content of frameLayout and adding the transaction to the back
                // stack lets Back return to the previous screen.
                trans.replace(R.id.frameLayout, fragment, null);
                trans.addToBackStack(null);
                trans.commit();
                break;
        }
    }

}
