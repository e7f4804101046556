/*
 * Routes clicks from many list rows and screens through one View.OnClickListener, choosing the
 * behaviour by the int type given at construction. Each constructor stores a target (usually the
 * clicked row's holder or data item) and a payload (the adapter, activity or audio path the action
 * goes through). onClick casts both to the classes that type expects, so a wrong pairing fails
 * with a ClassCastException at click time. Types 2 and 3 toggle audio playback and track the
 * prepared path in playerHolder.c, type 5 opens a home-screen fragment chosen by the entry's own
 * type, and type 6 walks the onboarding steps. Types 9 and above, and any negative type, fall to
 * the photo viewer.
 */
package app.groupmessage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import album.AlbumHolder;
import app.albumui.AlbumListFragment;
import app.albumui.ItemAdapter;
import app.albumui.ItemCallback;
import app.background.ApiTask;
import app.elibrary.LibraryTabsFragment;
import app.lantero.NoticeSignFragment;
import app.database.MultiTypeHandler;
import home.BusRouteCallback;
import home.BusRouteHolder;
import home.HomeBannerAdapter;
import home.HomeFragment;
import app.homework.WebViewFragment;
import app.network.RequestQueueHolder;
import app.valrivo.ForumFragment;
import app.news.NewsFragment;
import app.notify.PushMessageFragment;
import app.onboard.SchoolListAdapter;
import app.onboard.SchoolViewHolder;
import androidx.core.content.PermissionChecker;
import app.request.JsonRequest;
import app.network.RetryPolicy;
import app.sticker.StickerUtils;
import app.student.Album;
import app.student.Attachment;
import app.student.BaseEntry;
import app.student.CheckedOutBook;
import app.student.Event;
import app.student.HomeworkRecord;
import app.student.ItemFine;
import app.student.ValriVoRecord;
import app.student.Message2;
import app.student.MessageGroup;
import app.student.NoticeItem;
import app.student.Photo;
import app.student.SchoolInfo;
import app.util.UrlBuilder;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.zenvetia2.DC2ViewPhotoActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.OnboardPageActivity;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;
import com.ralravik.eclassstudent.login.SchoolListActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.youth.banner.Banner;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * What these hold depends on type: in case 4 target is the Attachment and payload the
     * HomeBannerAdapter, while in the audio cases target is the row holder and payload the file
     * path.
     */
    public final Object target, payload;
    // Selects which kind of list item or screen this listener serves
    public final int type;


    /**
     * Reads both fields into locals once and switches on type; each branch ends in its own return.
     * Branches that reach a fragment, activity or listener through a field of the payload do
     * nothing when that field is null.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Library tab opened when no entry type matches
        int libraryPage = 3;
        Object target = this.target;
        Object payload = this.payload;
        switch (this.type) {
            case 0:
                ChatListAdapter chatListAdapter = (ChatListAdapter) payload;
                // The fragment must be a GroupMessageFragment3; the cast below fails otherwise.
                if (chatListAdapter.fragment != null) {
                    MessageViewHolder messageViewHolder2 = (MessageViewHolder) target;
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is
                    // no longer bound to an item, so the click is dropped rather than indexing
                    // groupItems with -1.
                    if (messageViewHolder2.getAdapterPosition() != -1) {
                        GroupMessageFragment3 groupMessageFragment3 = (GroupMessageFragment3) chatListAdapter.fragment;
                        int adapterPosition = messageViewHolder2.getAdapterPosition();
                        // From API 33 the legacy storage permission is not checked and the group
                        // opens directly; below that, READ_EXTERNAL_STORAGE must be granted, which
                        // PermissionChecker reports as 0.
                        if (Build.VERSION.SDK_INT >= 33) {
                            groupMessageFragment3.openMessaging((MessageGroup) groupMessageFragment3.groupItems.get(adapterPosition));
                        } else if (PermissionChecker.checkSelfPermission(groupMessageFragment3.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            // Without the permission the group is not opened: error dialog 1 is
                            // shown on API 26 to 32 and dialog 2 below 26.
                            if (Build.VERSION.SDK_INT >= 26) {
                                groupMessageFragment3.showErrorDialog(1);
                            } else {
                                groupMessageFragment3.showErrorDialog(2);
                            }
                        } else {
                            groupMessageFragment3.openMessaging((MessageGroup) groupMessageFragment3.groupItems.get(adapterPosition));
                            return;
                        }
                    }
                    return;
                }
                return;
            case 1:
                ChatListAdapter chatListAdapter2 = (ChatListAdapter) payload;
                GroupMessageFragment groupMessageFragment = (GroupMessageFragment) chatListAdapter2.fragment;
                if (groupMessageFragment != null) {
                    int adapterPosition2 = ((MessageViewHolder) target).getAdapterPosition();
                    if (adapterPosition2 == -1) {
                        return;
                    }
                    ImageView imageView = (ImageView) view.findViewById(R.id.checkIconImageView);
                    // Toggles the clicked group in or out of the multi-selection: membership in
                    // selectedGroups decides the direction, and the group's checked flag is set to
                    // match, 1 when added and 0 when removed.
                    MessageGroup messageGroup = (MessageGroup) groupMessageFragment.groupItems.get(adapterPosition2);
                    if (groupMessageFragment.selectedGroups.contains(messageGroup)) {
                        messageGroup.checked = 0;
                        groupMessageFragment.selectedGroups.remove(messageGroup);
                    } else {
                        messageGroup.checked = 1;
                        groupMessageFragment.selectedGroups.add(messageGroup);
                    }
                    // Refreshes every row rather than just the clicked one.
                    groupMessageFragment.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 2:
                // Play/pause toggle for an audio row: payload is this row's file path, and
                // playerHolder.b and playerHolder.c are read as the MediaPlayer and the path it
                // last prepared.
                s0_2 playerHolder = s0_2.l();
                // A click while playing first pauses; if the playing path is this row's path, that
                // pause is the whole action. Otherwise, and whenever nothing was playing, control
                // falls through and starts this row's clip.
                if (((MediaPlayer) playerHolder.b).isPlaying()) {
                    ((MediaPlayer) playerHolder.b).pause();
                    ((AudioViewHolder) target).playButton.setImageResource(R.drawable.baseline_play_arrow_24);
                    if (((String) payload).equals((String) playerHolder.c)) {
                        return;
                    }
                }
                try {
                    // The seek bar position is passed to seekTo, which takes milliseconds, so
                    // playback resumes where the bar's thumb sits. Example: pause at bar 5000 and
                    // click again; the paths match, so there is no reset, then seekTo(5000) and
                    // start.
                    int progress2 = ((AudioViewHolder) target).seekBar.getProgress();
                    MediaPlayer mediaPlayer = (MediaPlayer) playerHolder.b;
                    // Reloads only when the path differs: reset returns the player to the idle
                    // state setDataSource needs, and prepare loads synchronously, because seekTo
                    // and start are only allowed once the player is prepared.
                    if (!((String) payload).equals((String) playerHolder.c)) {
                        mediaPlayer.reset();
                        playerHolder.c = null;
                        mediaPlayer.setDataSource((String) payload);
                        mediaPlayer.prepare();
                        // Cleared on reset and stored only after prepare succeeds, so a failed
                        // load leaves no path and the next click tries again.
                        playerHolder.c = (String) payload;
                    }
                    mediaPlayer.seekTo(progress2);
                    mediaPlayer.start();
                    ((AudioViewHolder) target).playButton.setImageResource(R.drawable.baseline_pause_24);
                    // A new ApiTask gets the player and this holder every time playback starts;
                    // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of
                    // queuing on the default serial executor.
                    new ApiTask((MediaPlayer) playerHolder.b, (AudioViewHolder) target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                // Same toggle as the previous case, step for step, for a UserRowHolder row.
                s0_2 playerHolder2 = s0_2.l();
                if (((MediaPlayer) playerHolder2.b).isPlaying()) {
                    ((MediaPlayer) playerHolder2.b).pause();
                    ((UserRowHolder) target).playButton.setImageResource(R.drawable.baseline_play_arrow_24);
                    if (((String) payload).equals((String) playerHolder2.c)) {
                        return;
                    }
                }
                try {
                    int progress3 = ((UserRowHolder) target).seekBar.getProgress();
                    MediaPlayer mediaPlayer2 = (MediaPlayer) playerHolder2.b;
                    if (!((String) payload).equals((String) playerHolder2.c)) {
                        mediaPlayer2.reset();
                        playerHolder2.c = null;
                        mediaPlayer2.setDataSource((String) payload);
                        mediaPlayer2.prepare();
                        playerHolder2.c = (String) payload;
                    }
                    mediaPlayer2.seekTo(progress3);
                    mediaPlayer2.start();
                    ((UserRowHolder) target).playButton.setImageResource(R.drawable.baseline_pause_24);
                    new ApiTask((MediaPlayer) playerHolder2.b, (UserRowHolder) target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return;
                }
            case 4:
                String path = ((Attachment) target).path;
                // An attachment with a null or empty path is ignored; otherwise the path is parsed
                // as a URI and handed to an ACTION_VIEW intent, so whichever installed app handles
                // that URI opens it.
                if (path == null || path.equals("")) {
                    return;
                }
                ((HomeBannerAdapter) payload).homeFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(((Attachment) target).path)));
                return;
            case 5:
                // Nothing happens unless the route callback is set and its HomeFragment is
                // attached to an activity.
                BusRouteCallback busRouteCallback = ((BusRouteHolder) payload).routeCallback;
                if (busRouteCallback != null) {
                    HomeFragment homeFragment = busRouteCallback.fragment;
                    FragmentActivity activity = homeFragment.getActivity();
                    if (activity != null) {
                        BaseEntry baseEntry = (BaseEntry) target;
                        // The entry's own type field picks the screen; types 0, 1, 2, 3, 8 and 11
                        // are handled and any other value does nothing. Each handled type replaces
                        // fragment_content and adds the transaction to the back stack, so Back
                        // returns to the home screen.
                        switch (baseEntry.type) {
                            case 0:
                                Fragment pushMessageFragment = new PushMessageFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("AppAccountID", homeFragment.accountId);
                                bundle.putInt("AppStudentID", homeFragment.studentId);
                                pushMessageFragment.setArguments(bundle);
                                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                                // This transaction sets a transition itself; types 1, 2, 3 and 8
                                // call StickerUtils.applyDefaultAttrs instead, and type 11 does
                                // neither.
                                transaction.setTransition(4097);
                                transaction.replace(R.id.fragment_content, pushMessageFragment, "PushMessageFragment");
                                transaction.addToBackStack(null);
                                transaction.commit();
                                break;
                            case 1:
                                Fragment newsFragment = new NewsFragment();
                                Bundle bundle2 = new Bundle();
                                // parLang is appended with '&', so description must already carry
                                // a query string: 'view.php?id=5' becomes
                                // 'view.php?id=5&parLang=en' when the language tag is 'en'. The
                                // entry's note travels as CURRENTTARGET.
                                bundle2.putString("contentURL", ((Event) baseEntry).description + "&parLang=" + StickerUtils.currentLanguageTag());
                                bundle2.putString("CURRENTTARGET", ((Event) baseEntry).note);
                                bundle2.putInt("AppNoticeID", baseEntry.noticeId);
                                bundle2.putInt("AppAccountID", homeFragment.accountId);
                                bundle2.putInt("AppStudentID", homeFragment.studentId);
                                newsFragment.setArguments(bundle2);
                                FragmentManager supportFragmentManager2 = activity.getSupportFragmentManager();
                                FragmentTransaction transaction2 = supportFragmentManager2.beginTransaction();
                                StickerUtils.applyDefaultAttrs(transaction2);
                                transaction2.replace(R.id.fragment_content, newsFragment, "AnnouncementWebViewFragment");
                                transaction2.addToBackStack(null);
                                transaction2.commit();
                                break;
                            case 2:
                                Fragment noticeSignFragment = new NoticeSignFragment();
                                // Seconds as text, by integer division of milliseconds: 1234567 ms
                                // gives '1234'.
                                String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                                Bundle bundle3 = new Bundle();
                                // The sign URL gets the language, then that timestamp, then
                                // role=s, each joined with '&'.
                                bundle3.putString("SignURL", ((NoticeItem) baseEntry).url + "&parLang=" + StickerUtils.currentLanguageTag() + "&time=" + timestamp + "&role=s");
                                bundle3.putInt("AppNoticeID", baseEntry.noticeId);
                                bundle3.putInt("AppAccountID", homeFragment.accountId);
                                bundle3.putInt("AppStudentID", homeFragment.studentId);
                                noticeSignFragment.setArguments(bundle3);
                                FragmentManager supportFragmentManager3 = activity.getSupportFragmentManager();
                                FragmentTransaction transaction3 = supportFragmentManager3.beginTransaction();
                                StickerUtils.applyDefaultAttrs(transaction3);
                                transaction3.replace(R.id.fragment_content, noticeSignFragment, "LanteRoWebViewFragment");
                                transaction3.addToBackStack(null);
                                transaction3.commit();
                                break;
                            case 3:
                                HomeworkRecord homeworkRecord = (HomeworkRecord) baseEntry;
                                Bundle bundle4 = new Bundle();
                                // Only parLang is appended here; the homework id travels
                                // separately as AppHomeworkID, and no account or student ids are
                                // passed.
                                bundle4.putString("HomeworkURL", homeworkRecord.viewUrl + "&parLang=" + StickerUtils.currentLanguageTag());
                                bundle4.putInt("AppHomeworkID", homeworkRecord.homeworkId);
                                Fragment webViewFragment = new WebViewFragment();
                                webViewFragment.setArguments(bundle4);
                                FragmentManager supportFragmentManager4 = homeFragment.getActivity().getSupportFragmentManager();
                                FragmentTransaction transaction4 = supportFragmentManager4.beginTransaction();
                                StickerUtils.applyDefaultAttrs(transaction4);
                                transaction4.replace(R.id.fragment_content, webViewFragment, "EHomeworkWebViewFragment");
                                transaction4.addToBackStack(null);
                                transaction4.commit();
                                break;
                            case 8:
                                Fragment forumFragment = new ForumFragment();
                                Bundle bundle5 = new Bundle();
                                // The forum screen receives only the URL with parLang; no ids are
                                // passed.
                                bundle5.putString("ValriVoURL", ((ValriVoRecord) baseEntry).url + "&parLang=" + StickerUtils.currentLanguageTag());
                                forumFragment.setArguments(bundle5);
                                FragmentManager supportFragmentManager5 = activity.getSupportFragmentManager();
                                FragmentTransaction transaction5 = supportFragmentManager5.beginTransaction();
                                StickerUtils.applyDefaultAttrs(transaction5);
                                transaction5.replace(R.id.fragment_content, forumFragment, "ValriVoWebViewFragment");
                                transaction5.addToBackStack(null);
                                transaction5.commit();
                                break;
                            case 11:
                                // Picks the library tab by entry class: CheckedOutBook gives 1,
                                // Message2 gives 2, ItemFine keeps 3 and any other class gives 1.
                                if (baseEntry instanceof CheckedOutBook) {
                                    libraryPage = 1;
                                } else if (baseEntry instanceof Message2) {
                                    libraryPage = 2;
                                } else if (!(baseEntry instanceof ItemFine)) {
                                    libraryPage = 1;
                                }
                                Fragment libraryTabsFragment = new LibraryTabsFragment();
                                Bundle bundle6 = new Bundle();
                                bundle6.putInt("AppAccountID", homeFragment.accountId);
                                bundle6.putInt("AppStudentID", homeFragment.studentId);
                                bundle6.putInt("Page", libraryPage);
                                libraryTabsFragment.setArguments(bundle6);
                                FragmentManager supportFragmentManager6 = homeFragment.getActivity().getSupportFragmentManager();
                                FragmentTransaction transaction6 = supportFragmentManager6.beginTransaction();
                                transaction6.replace(R.id.fragment_content, libraryTabsFragment, "ELibraryPlusViewPagerFragment");
                                transaction6.addToBackStack(null);
                                transaction6.commit();
                                break;
                        }
                    }
                    return;
                }
                return;
            case 6:
                // Advances onboarding by currentStep: 1 switches to the pager state, 2 pages
                // through the banner, 3 leaves for the school list, and any other step ignores the
                // click.
                OnboardPageActivity onboardPageActivity = (OnboardPageActivity) payload;
                int step = onboardPageActivity.currentStep;
                if (step == 1) {
                    onboardPageActivity.currentStep = step + 1;
                    onboardPageActivity.titleTextView.setText(onboardPageActivity.getResources().getString(R.string.login_string51));
                    onboardPageActivity.buttonNext.setText(onboardPageActivity.getResources().getString(R.string.login_string46));
                    onboardPageActivity.pageNumberTextView.setText(onboardPageActivity.getResources().getString(R.string.login_string45));
                    onboardPageActivity.pageNumberTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, onboardPageActivity.getDrawable(R.drawable.baseline_keyboard_arrow_right_24), null);
                    // 8 and 0 are View.GONE and View.VISIBLE: the skip button hides, while the
                    // next button and footer show.
                    onboardPageActivity.buttonSkip.setVisibility(8);
                    onboardPageActivity.buttonNext.setVisibility(0);
                    onboardPageActivity.footerConstraintLayout.setVisibility(0);
                    return;
                } else if (step == 2) {
                    // currentPage is 1-based, so it is also the index of the next page; the page
                    // listener advances it. Once it reaches the page count, the step moves on.
                    if (onboardPageActivity.currentPage < onboardPageActivity.onboardImages.size()) {
                        ((Banner) target).setCurrentItem(onboardPageActivity.currentPage);
                        int page = onboardPageActivity.currentPage;
                        // The label follows the page: currentPage up to 2 sets string47, 3 sets
                        // string48, 4 sets string49, and above 4 the label is left as it was.
                        // Example with 5 images and currentPage 3: 3 < 5, so the banner moves to
                        // item 3 and the label becomes string48.
                        if (page <= 2) {
                            onboardPageActivity.buttonNext.setText(onboardPageActivity.getResources().getString(R.string.login_string47));
                            return;
                        } else if (page <= 3) {
                            onboardPageActivity.buttonNext.setText(onboardPageActivity.getResources().getString(R.string.login_string48));
                            return;
                        } else if (page <= 4) {
                            onboardPageActivity.buttonNext.setText(onboardPageActivity.getResources().getString(R.string.login_string49));
                            return;
                        } else {
                            return;
                        }
                    }
                    // currentPage has reached the image count, so the step becomes 3 and the
                    // static showLastPage takes over.
                    onboardPageActivity.currentStep++;
                    OnboardPageActivity.showLastPage(onboardPageActivity);
                    return;
                } else if (step == 3) {
                    // Step 4 is passed to the school list as StepCount;
                    // overridePendingTransition(0, 0) removes the switch animation and finish()
                    // takes this activity off the back stack.
                    onboardPageActivity.currentStep = step + 1;
                    Intent intent = new Intent(onboardPageActivity, OnboardPageSchoolListActivity.class);
                    Bundle bundle7 = new Bundle();
                    bundle7.putInt("StepCount", onboardPageActivity.currentStep);
                    intent.putExtras(bundle7);
                    onboardPageActivity.startActivity(intent);
                    onboardPageActivity.overridePendingTransition(0, 0);
                    onboardPageActivity.finish();
                    return;
                } else {
                    return;
                }
            case 7:
                // Starts the SSO config lookup for the tapped school; nothing happens if the
                // adapter has no activity.
                SchoolListActivity schoolListActivity = ((SchoolListAdapter) payload).activity;
                if (schoolListActivity != null) {
                    View view2 = ((SchoolViewHolder) target).itemView;
                    TextView textView = (TextView) view2.findViewById(R.id.content);
                    TextView textView2 = (TextView) view2.findViewById(R.id.content2);
                    // With language "en" the school is looked up by the row's title text,
                    // otherwise by its subtitle text with the localized lookup.
                    SchoolInfo schoolInfo = StickerUtils.currentLanguageTag().equals("en") ? schoolListActivity.schoolStore.findSchoolByName(textView.getText().toString()) : schoolListActivity.schoolStore.findSchoolByName(textView2.getText().toString());
                    schoolListActivity.progressBar.setVisibility(0);
                    JSONObject requestBody = C1_2.q(schoolListActivity.cacheHelper);
                    JSONObject jSONObject = new JSONObject();
                    // Builds {"eClassRequest": {..., "RequestMethod": "GetSSOConfig", "APIKey":
                    // ...}}; a JSONException is only printed, and the request is still sent with
                    // whatever fields were set.
                    try {
                        requestBody.put("RequestMethod", "GetSSOConfig");
                        requestBody.put("APIKey", MyApplication.constantKey);
                        jSONObject.put("eClassRequest", requestBody);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    jSONObject.toString();
                    // The endpoint is the chosen school's url joined with eclassappapi/index.php.
                    String url = UrlBuilder.concat(new StringBuilder(), schoolInfo.url, "eclassappapi/index.php");
                    // The success listener and the error handler are both built with this activity
                    // and the chosen school.
                    JsonRequest jsonRequest = new JsonRequest(url, jSONObject, new onboard.SsoConfigListener(schoolListActivity, schoolInfo), new MultiTypeHandler(schoolListActivity, schoolInfo, 24, false), 0);
                    jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                    C1_2.w(schoolListActivity.app, jsonRequest);
                    return;
                }
                return;
            case 8:
                // Hands the tapped Album to the adapter's listener; a null listener ignores the
                // click.
                ItemCallback itemCallback = ((ItemAdapter) payload).listener;
                if (itemCallback != null) {
                    itemCallback.onItemChosen((Album) target);
                    return;
                }
                return;
            default:
                // Any type not matched above lands here, so target must be a Photo and payload an
                // AlbumHolder. The viewer opens at that photo within the fragment's album, and
                // request code 1 is what the fragment's onActivityResult receives when the viewer
                // returns.
                AlbumListFragment albumListFragment = ((AlbumHolder) payload).fragment;
                if (albumListFragment != null) {
                    Intent intent3 = new Intent(albumListFragment.getActivity(), DC2ViewPhotoActivity.class);
                    Bundle bundle9 = new Bundle();
                    bundle9.putInt("AppAccountID", albumListFragment.accountId);
                    bundle9.putInt("AppStudentID", albumListFragment.studentId);
                    bundle9.putInt("InitialPhotoID", ((Photo) target).photoId);
                    bundle9.putInt("AppAlbumID", albumListFragment.albumId);
                    intent3.putExtras(bundle9);
                    albumListFragment.startActivityForResult(intent3, 1);
                    return;
                }
                return;
        }
    }

    /**
     * Argument order matters: payload comes first and target last, the reverse of the other two
     * constructors.
     */
    public ClickDispatcher(Object obj, int i, Object obj2) {
        this.type = i;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * For types 2 and 3 the holder must be an AudioViewHolder or a UserRowHolder respectively,
     * since onClick casts target to those, and the string is the audio path compared with
     * playerHolder.c.
     */
    public ClickDispatcher(ChatAdapter timelineAdapter, BaseViewHolder baseViewHolder, String str, int i) {
        this.type = i;
        this.target = baseViewHolder;
        this.payload = str;
    }

    /**
     * Always builds a type-7 listener, whatever int is passed.
     */
    public ClickDispatcher(SchoolListAdapter schoolListAdapter, SchoolViewHolder schoolViewHolder, int i) {
        this.type = 7;
        this.payload = schoolListAdapter;
        this.target = schoolViewHolder;
    }
}
