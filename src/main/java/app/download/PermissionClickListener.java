/*
 * Turns a tap on a permission-warning dialog button into the matching platform call on whichever
 * screen created the dialog. The creator passes a request type, a kind code and itself. onClick
 * uses the kind to choose the cast for the target, and the request type to choose the permission
 * to ask for or the settings screen to open. The request type is reused as the request code, so
 * the target's onRequestPermissionsResult or onActivityResult gets back the same number it passed
 * in. For example, WebViewFragment.showPermissionDialog(1) builds (1, 0, fragment); a tap then
 * asks that fragment for WRITE_EXTERNAL_STORAGE with code 1.
 */
package app.download;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;

import app.adapter.DiaryArticleFragment;
import app.lantero.NoticeSignFragment;
import app.torsatro.TemperatureRecordFragment;
import app.groupmessage.GroupMessageFragment3;
import home.EKeyController;
import app.classpage.ClassPageFragment;
import app.notice.NoticeFragment;
import app.resource.ResourceFragment;
import app.valrivo.ForumFragment;
import app.news.NewsFragment;
import app.notify.AttachmentViewerFragment;
import app.albumui.PhotoFragment;
import app.ui3.EnrolmentFragment;
import app.ekey.EKeyFragment;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses which concrete class target is cast to in onClick. Values 0 to 17 each name one
     * class, and any other value, including negatives, falls to the EKeyFragment branch. A kind
     * that does not match the real class of target makes the cast throw ClassCastException when
     * the button is tapped.
     */
    public final int kind;
    /**
     * The screen that receives the permission request. It is typed as Object so one listener class
     * can serve fragments, activities and EKeyController alike.
     */
    public final Object target;
    /**
     * Selects the action and doubles as its request code. In most branches 1 means write storage,
     * 2 means read storage and 4 means camera. In the location branches 1 means fine location, 2
     * means coarse location and 3 means opening the location settings screen.
     */
    public final int requestType;

    /**
     * The parameter order (requestType, kind, target) differs from the field order, so callers
     * must pass the request type first. Swapping the two ints still compiles but routes the
     * request to the wrong branch.
     */
    public PermissionClickListener(int requestType, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.requestType = requestType;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                WebViewFragment webViewFragment = (WebViewFragment) this.target;
                int webViewRequest = this.requestType;
                if (webViewRequest == 1) {
                    // The request goes through the fragment rather than its activity, so the
                    // result is delivered to this fragment's own onRequestPermissionsResult with
                    // code 1.
                    webViewFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (webViewRequest == 2) {
                    webViewFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            // This target and the ones in kinds 2, 3, 8, 9 and 11 also accept code 4 for the
            // camera. The other storage-only kinds silently ignore 4.
            case 1:
                DiaryArticleFragment diaryArticleFragment = (DiaryArticleFragment) this.target;
                int diaryRequest = this.requestType;
                if (diaryRequest == 1) {
                    diaryArticleFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (diaryRequest == 2) {
                    diaryArticleFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else if (diaryRequest == 4) {
                    // Camera uses code 4 rather than 3, so it never clashes with the
                    // location-settings code 3 used by the location branches.
                    diaryArticleFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                    return;
                } else {
                    return;
                }
            case 2:
                NoticeSignFragment noticeSignFragment = (NoticeSignFragment) this.target;
                int noticeSignRequest = this.requestType;
                if (noticeSignRequest == 1) {
                    noticeSignFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (noticeSignRequest == 2) {
                    noticeSignFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else if (noticeSignRequest == 4) {
                    noticeSignFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                    return;
                } else {
                    return;
                }
            case 3:
                TemperatureRecordFragment temperatureRecordFragment = (TemperatureRecordFragment) this.target;
                int temperatureRequest = this.requestType;
                if (temperatureRequest == 1) {
                    temperatureRecordFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (temperatureRequest == 2) {
                    temperatureRecordFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else if (temperatureRequest == 4) {
                    temperatureRecordFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                    return;
                } else {
                    return;
                }
            case 4:
                GroupMessageFragment3 groupMessageFragment3 = (GroupMessageFragment3) this.target;
                int groupMessageRequest = this.requestType;
                if (groupMessageRequest == 1) {
                    groupMessageFragment3.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (groupMessageRequest == 2) {
                    groupMessageFragment3.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            // This target is not a fragment itself. The request is made through its homeFragment
            // field, so results arrive in that fragment's callbacks, and homeFragment must already
            // be set when the dialog is tapped.
            case 5:
                EKeyController bluetoothScanController = (EKeyController) this.target;
                int bluetoothRequest = this.requestType;
                if (bluetoothRequest == 1) {
                    bluetoothScanController.homeFragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                    return;
                } else if (bluetoothRequest == 2) {
                    bluetoothScanController.homeFragment.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 2);
                    return;
                } else if (bluetoothRequest == 3) {
                    // Code 3 opens the system location settings screen with
                    // startActivityForResult, so the fragment learns through onActivityResult with
                    // request code 3 that the user has come back.
                    bluetoothScanController.homeFragment.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 3);
                    return;
                } else {
                    return;
                }
            case 6:
                // Same simple class name as case 0 but a different package, so the fully qualified
                // name is needed to keep the casts apart. Kinds 6 and 13 each name their own
                // WebViewFragment class.
                app.homework.WebViewFragment webViewFragment2 = (app.homework.WebViewFragment) this.target;
                int homeworkRequest = this.requestType;
                if (homeworkRequest == 1) {
                    webViewFragment2.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (homeworkRequest == 2) {
                    webViewFragment2.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            case 7:
                ClassPageFragment classPageFragment = (ClassPageFragment) this.target;
                int classPageRequest = this.requestType;
                if (classPageRequest == 1) {
                    classPageFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (classPageRequest == 2) {
                    classPageFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            case 8:
                NoticeFragment noticeFragment = (NoticeFragment) this.target;
                int noticeRequest = this.requestType;
                if (noticeRequest == 1) {
                    noticeFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (noticeRequest == 2) {
                    noticeFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else if (noticeRequest == 4) {
                    noticeFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                    return;
                } else {
                    return;
                }
            case 9:
                ResourceFragment resourceFragment = (ResourceFragment) this.target;
                int resourceRequest = this.requestType;
                if (resourceRequest == 1) {
                    resourceFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (resourceRequest == 2) {
                    resourceFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else if (resourceRequest == 4) {
                    resourceFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                    return;
                } else {
                    return;
                }
            case 10:
                ForumFragment forumFragment = (ForumFragment) this.target;
                int forumRequest = this.requestType;
                if (forumRequest == 1) {
                    forumFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (forumRequest == 2) {
                    forumFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            case 11:
                // The target here is an activity, so Activity.requestPermissions is used and the
                // result goes to the activity's own callback with the same code.
                AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = (AccountChangeProfilePictureActivity) this.target;
                int profilePictureRequest = this.requestType;
                if (profilePictureRequest == 1) {
                    accountChangeProfilePictureActivity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (profilePictureRequest == 2) {
                    accountChangeProfilePictureActivity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else if (profilePictureRequest == 4) {
                    accountChangeProfilePictureActivity.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                    return;
                } else {
                    return;
                }
            case 12:
                NewsFragment newsFragment = (NewsFragment) this.target;
                int newsRequest = this.requestType;
                if (newsRequest == 1) {
                    newsFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (newsRequest == 2) {
                    newsFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            case 13:
                app.voicerecord.WebViewFragment webViewFragment3 = (app.voicerecord.WebViewFragment) this.target;
                int voiceRecordRequest = this.requestType;
                if (voiceRecordRequest == 1) {
                    webViewFragment3.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (voiceRecordRequest == 2) {
                    webViewFragment3.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            case 14:
                AttachmentViewerFragment attachmentViewerFragment = (AttachmentViewerFragment) this.target;
                int attachmentRequest = this.requestType;
                if (attachmentRequest == 1) {
                    attachmentViewerFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (attachmentRequest == 2) {
                    attachmentViewerFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            case 15:
                // Also an activity target. Only codes 1 and 2 are handled, and any other request
                // type is ignored.
                BatchDownloadActivity batchDownloadActivity = (BatchDownloadActivity) this.target;
                int batchDownloadRequest = this.requestType;
                if (batchDownloadRequest == 1) {
                    batchDownloadActivity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (batchDownloadRequest == 2) {
                    batchDownloadActivity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            case 16:
                PhotoFragment photoFragment = (PhotoFragment) this.target;
                int photoRequest = this.requestType;
                if (photoRequest == 1) {
                    photoFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (photoRequest == 2) {
                    photoFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            case 17:
                EnrolmentFragment enrolmentFragment = (EnrolmentFragment) this.target;
                int enrolmentRequest = this.requestType;
                if (enrolmentRequest == 1) {
                    enrolmentFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                } else if (enrolmentRequest == 2) {
                    enrolmentFragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    return;
                }
            // The catch-all for every unlisted kind. Any kind above 17 that is added later without
            // its own case ends up casting its target to EKeyFragment.
            default:
                EKeyFragment eKeyFragment = (EKeyFragment) this.target;
                int eKeyRequest = this.requestType;
                if (eKeyRequest == 1) {
                    // Only this request type checks that the fragment is still attached. Calling
                    // requestPermissions on a fragment that has left its activity throws
                    // IllegalStateException, and here a detached fragment simply drops the tap
                    // instead.
                    if (eKeyFragment.getActivity() != null && eKeyFragment.isAdded()) {
                        eKeyFragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                        return;
                    }
                    return;
                } else if (eKeyRequest == 2) {
                    // Unlike the fine-location request above, this call has no attachment check,
                    // so it relies on the fragment still being attached when the button is tapped.
                    eKeyFragment.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 2);
                    return;
                } else if (eKeyRequest == 3) {
                    eKeyFragment.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 3);
                    return;
                } else {
                    return;
                }
        }
    }
}
