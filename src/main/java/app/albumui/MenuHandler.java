package app.albumui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import app.listeners.TaggedCallback;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.zenvetia2.DC2CommentActivity;

/**
 * Clicks on a photo page: 0 the photo (shows or hides the bars), 1 the play button of a video,
 * 2 the favourites and 3 the comments (both open the comment page, whose totals come back under
 * request 101), 4 the download button (a menu to download the file or share its link).
 */
public final class MenuHandler implements View.OnClickListener {
    public final PhotoFragment fragment;
    public final int kind;

    public MenuHandler(PhotoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        PhotoFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                fragment.setFullscreen(fragment.bottomBar.getVisibility() == View.VISIBLE);
                return;
            case 1:
                if (fragment.player != null) {
                    if (fragment.player.getPlaybackState() == fragment.player.STATE_ENDED) {
                        fragment.player.seekTo(0);
                    }
                    fragment.player.play();
                    fragment.playButton.setVisibility(View.GONE);
                }
                return;
            case 2:
            case 3: {
                Intent intent = new Intent(fragment.getActivity(), DC2CommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", fragment.accountId);
                bundle.putInt("AppStudentID", fragment.studentId);
                bundle.putInt("AppPhotoID", fragment.appPhotoId);
                bundle.putInt("PhotoID", fragment.photoId);
                intent.putExtras(bundle);
                fragment.startActivityForResult(intent, 101);
                return;
            }
            default: {
                PopupMenu menu = new PopupMenu(fragment.getContext(), view);
                boolean video = fragment.photoRecord.type.equals("Video");
                // Download is offered only for the kinds of file the school allows.
                if (video ? Boolean.TRUE.equals(fragment.allowDownloadVideo) : Boolean.TRUE.equals(fragment.allowDownloadPhoto)) {
                    menu.getMenu().add(R.string.photo_download);
                }
                menu.getMenu().add(R.string.photo_shareLink);
                menu.setOnMenuItemClickListener(new TaggedCallback(0, this));
                menu.show();
            }
        }
    }
}
