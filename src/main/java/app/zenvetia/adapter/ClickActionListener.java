/*
 * Handles many unrelated click targets with one View.OnClickListener: the int kind picks a branch,
 * and that branch casts target to the type it expects. The branches close dialogs or screens, show
 * an article popup, forward group messages, open home-module fragments, drive a navigation menu,
 * calendar and browser buttons, and move an attendance calendar to today. A kind paired with a
 * target of the wrong type throws ClassCastException when clicked. Any kind without its own case
 * falls to default, which expects a BatchDownloadActivity. Both fields are final, so one instance
 * always performs the same action on the same object.
 */
package app.zenvetia.adapter;

import app.adapter.DiaryArticleFragment;
import app.adapter.TaskRunnable;

import app.elibrary.LibraryTabsFragment;

import app.groupmessage.GroupMessageFragment;
import app.groupmessage.SectionClickListener;
import app.groupmessage.SectionViewHolder;

import home.HomeActionClickListener;
import home.HomeDataCallback;
import home.HomeFragment;
import home.HomeModuleItem;


import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media3.ui.TrackSelectionView;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import webbrowser.BrowserController;
import webbrowser.BrowserView;
import webbrowser.UserSession;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.login.OnboardPageActivity;
import com.ralravik.eclassstudent.login.SchoolListActivity;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.internal.NavigationMenuItemView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.student.BaseEntry;
import app.student.MessageGroup;

import app.epayment.BalanceInfoDialog;
import app.lantero.NoticeTabsFragment;
import app.news.NewsTabsFragment;
import app.notify.PushMessageFragment;
import app.valrivo.ValriVoListFragment;
import app.dailychallenge.DailyChallengeFragment;
import app.lessons.AttendanceFragment;
import app.homework.SearchableTabFragment;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import app.util.FileUtil;
import app.image.ImageUtils;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import androidx.appcompat.view.menu.MenuItemImpl;



public final class ClickActionListener implements android.view.View.OnClickListener {

    /**
     * Selects the branch in onClick; kinds 11, 12, 20 and anything above 22 reach the default
     * branch.
     */
    public final int kind;
    /**
     * The object the selected branch casts and acts on; it is never replaced after construction.
     */
    public final Object target;

    public ClickActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Kinds 2, 3 and 4 are accepted but do nothing, which keeps them out of the default finish
        // branch.
        switch (kind) {
            // itemCount is set to 0 before D is called. onDismiss in WeatherWarningDialog resets
            // it to 0 as well, so both paths leave it at zero.
            case 0:
                ((HomeActionClickListener) (((WeatherWarningDialog) target).dialogOwner.target)).fragment.itemCount = 0;
                ((WeatherWarningDialog) target).dismiss();
                break;
            case 1:
                Context mContext = ((DiaryArticleFragment) target).getContext();
                PopupWindow pw = new PopupWindow(mContext);
                View customView = ((DiaryArticleFragment) target).getLayoutInflater().inflate(R.layout.popup_article, null);
                // Measuring with UNSPECIFIED specs gives the popup its natural height before it is
                // shown, which the y offset below needs.
                customView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                TextView textView = customView.findViewById(R.id.article_reader_to_teacher);
                textView.setText(((DiaryArticleFragment) target).teacherComment);

                Display display = ((WindowManager) ((DiaryArticleFragment) target).getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size =new Point();
                display.getSize(size);
                int width = size.x;

                pw.setContentView(customView);
                pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // The popup takes 80% of the display width, e.g. 1080 px wide gives (int) 864.0 =
                // 864 px.
                pw.setWidth((int) (width * 0.8));
                pw.setOutsideTouchable(true);
                pw.setFocusable(true);
                pw.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // A drop-down normally starts at the anchor's bottom edge; moving it up by the
                // button height plus the popup height puts the popup's bottom on the button's top,
                // e.g. button 120 and popup 300 give y offset -420.
                pw.showAsDropDown(((DiaryArticleFragment) target).addAttachmentButton, 0, -((DiaryArticleFragment) target).addAttachmentButton.getHeight() - customView.getMeasuredHeight(), 0);
                break;
            case 2:
                // no action
                break;
            case 3:
                // no action
                break;
            case 4:
                // no action
                break;
            case 5:
                SectionClickListener listener5 = ((SectionViewHolder) target).adapter;
                if (listener5 != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the holder is not
                    // bound, and that value is passed on unchanged.
                    listener5.onItemClick(((SectionViewHolder) target).getAdapterPosition());
                }
                break;
            case 6:
                // The payload is built once here and reused for every selected group; T, S and F
                // send empty payload and extension.
                String encryptedBase64 = "";
                String ext = "";
                // recordType must be non-null, since equals is called on it; a type other than T,
                // S, I, A or F builds nothing and forwards nothing.
                if (((GroupMessageFragment) target).message.recordType.equals("T") || ((GroupMessageFragment) target).message.recordType.equals("S")) {
                } else if (((GroupMessageFragment) target).message.recordType.equals("I")) {
                    String m1 = ((GroupMessageFragment) target).database.getAttachmentPath(((GroupMessageFragment) target).message.appGroupMessageId);
                    // The extension keeps its dot, e.g. "photo.jpg" gives ".jpg"; the path needs a
                    // dot, as substring(-1) throws.
                    ext = m1.substring(m1.lastIndexOf("."));
                    // The image is decoded scaled to the 1000 by 1000 bounds passed to
                    // decodeScaledBitmap before it is encoded.
                    Bitmap imageBitmap = ImageUtils.decodeScaledBitmap(m1, 1000, 1000);
                    try {
                        imageBitmap = ImageUtils.rotateImageIfRequired(m1, imageBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    encryptedBase64 = ImageUtils.encodeBitmap(imageBitmap);
                } else if (((GroupMessageFragment) target).message.recordType.equals("A")) {
                    String m1 = ((GroupMessageFragment) target).database.getAttachmentPath(((GroupMessageFragment) target).message.appGroupMessageId);
                    // Audio is encoded from the whole file, and its extension is always sent as
                    // ".m4a" rather than taken from the path.
                    encryptedBase64 = FileUtil.encodeFile(new File(m1));
                } else if (((GroupMessageFragment) target).message.recordType.equals("F")) {
                }
                // With no selected groups the attachment is still encoded but nothing is
                // forwarded.
                for (MessageGroup mg : ((GroupMessageFragment) target).selectedGroups) {
                    if (((GroupMessageFragment) target).message.recordType.equals("T")) {
                        ((GroupMessageFragment) target).forwardMessage(((GroupMessageFragment) target).message, "", "", mg);
                    } else if (((GroupMessageFragment) target).message.recordType.equals("S")) {
                        ((GroupMessageFragment) target).forwardMessage(((GroupMessageFragment) target).message, "", "", mg);
                    } else if (((GroupMessageFragment) target).message.recordType.equals("I")) {
                        ((GroupMessageFragment) target).forwardMessage(((GroupMessageFragment) target).message, encryptedBase64, ext, mg);
                    } else if (((GroupMessageFragment) target).message.recordType.equals("A")) {
                        ((GroupMessageFragment) target).forwardMessage(((GroupMessageFragment) target).message, encryptedBase64, ".m4a", mg);
                    } else if (((GroupMessageFragment) target).message.recordType.equals("F")) {
                        ((GroupMessageFragment) target).forwardMessage(((GroupMessageFragment) target).message, "", "", mg);
                    }
                }
                break;
            case 7:
                HomeModuleItem row = ((HomeModuleItem) target);
                HomeDataCallback callback = row.callback;
                // Without a callback the click does nothing.
                if (callback != null) {
                    HomeFragment frag = callback.fragment;
                    FragmentActivity fragAct = frag.getActivity();
                    // A detached fragment has no activity, so the click is dropped before any
                    // fragment manager is used.
                    if (fragAct == null) {
                        return;
                    }

                    int category = row.category;

                    // Each category opens its fragment in place of R.id.content_main with the
                    // account and student ids and adds it to the back stack, so Back returns home;
                    // categories not listed here do nothing.
                    switch (category) {
                        case 0: {
                            PushMessageFragment pm = new PushMessageFragment();
                            Bundle b = new Bundle();
                            b.putInt("AppAccountID", frag.accountId);
                            b.putInt("AppStudentID", frag.studentId);
                            pm.setArguments(b);
                            FragmentManager fragment2 = fragAct.getSupportFragmentManager();
                            FragmentTransaction ft12 = fragment2.beginTransaction();
                            ft12.setTransition(4097);
                            ft12.replace(R.id.content_main, pm, "PushMessageFragment");
                            ft12.addToBackStack(null);
                            ft12.commit();
                            break;
                        }
                        case 1: {
                            NewsTabsFragment ee = new NewsTabsFragment();
                            Bundle b = new Bundle();
                            b.putInt("AppAccountID", frag.accountId);
                            b.putInt("AppStudentID", frag.studentId);
                            ee.setArguments(b);
                            FragmentManager fragment2 = fragAct.getSupportFragmentManager();
                            FragmentTransaction ft12 = fragment2.beginTransaction();
                            ft12.setTransition(4097);
                            ft12.replace(R.id.content_main, ee, "AnnouncementViewPagerFragment");
                            ft12.addToBackStack(null);
                            ft12.commit();
                            break;
                        }
                        case 2: {
                            NoticeTabsFragment nn = new NoticeTabsFragment();
                            Bundle b = new Bundle();
                            b.putInt("AppAccountID", frag.accountId);
                            b.putInt("AppStudentID", frag.studentId);
                            nn.setArguments(b);
                            FragmentManager fragment2 = fragAct.getSupportFragmentManager();
                            FragmentTransaction ft12 = fragment2.beginTransaction();
                            ft12.setTransition(4097);
                            ft12.replace(R.id.content_main, nn, "LanteRoWebViewFragment");
                            ft12.addToBackStack(null);
                            ft12.commit();
                            break;
                        }
                        case 3: {
                            SearchableTabFragment hh = new SearchableTabFragment();
                            Bundle b = new Bundle();
                            b.putInt("AppAccountID", frag.accountId);
                            b.putInt("AppStudentID", frag.studentId);
                            hh.setArguments(b);
                            FragmentManager fragment2 = fragAct.getSupportFragmentManager();
                            FragmentTransaction ft12 = fragment2.beginTransaction();
                            ft12.setTransition(4097);
                            ft12.replace(R.id.content_main, hh, "EHomeworkViewPagerFragment");
                            ft12.addToBackStack(null);
                            ft12.commit();
                            break;
                        }
                        case 8: {
                            ValriVoListFragment msm = new ValriVoListFragment();
                            Bundle b = new Bundle();
                            b.putInt("AppAccountID", frag.accountId);
                            b.putInt("AppStudentID", frag.studentId);
                            msm.setArguments(b);
                            FragmentManager fragment2 = fragAct.getSupportFragmentManager();
                            FragmentTransaction ft12 = fragment2.beginTransaction();
                            ft12.setTransition(4097);
                            ft12.replace(R.id.content_main, msm, "ValriVoFragment");
                            ft12.addToBackStack(null);
                            ft12.commit();
                            break;
                        }
                        case 11: {
                            LibraryTabsFragment msm = new LibraryTabsFragment();
                            Bundle b = new Bundle();
                            b.putInt("AppAccountID", frag.accountId);
                            b.putInt("AppStudentID", frag.studentId);
                            // Only the library screen gets a Page argument (1), and only this
                            // branch sets no transition.
                            b.putInt("Page", 1);
                            msm.setArguments(b);
                            // The activity was already checked non-null above, so this second
                            // getActivity call reaches the same activity.
                            FragmentManager fragment2 = frag.getActivity().getSupportFragmentManager();
                            FragmentTransaction ft12 = fragment2.beginTransaction();
                            ft12.replace(R.id.content_main, msm, "ELibraryPlusViewPagerFragment");
                            ft12.addToBackStack(null);
                            ft12.commit();
                            break;
                        }
                    }
                }
                break;
            case 8:
                NavigationMenuItemView itemView8 = (NavigationMenuItemView) v;
                // Updates are suspended only while the item is handled, and resumed again
                // whatever the result.
                com.google.android.material.internal.NavigationMenuPresenter presenter8 = (com.google.android.material.internal.NavigationMenuPresenter) target;
                presenter8.setUpdateSuspended(true);
                MenuItemImpl itemData8 = itemView8.getItemData();
                // invoke runs only for a non-null item; a null item makes result8 false without
                // calling anything.
                boolean result8 = itemData8 != null && itemData8.invoke();
                if (itemData8 != null && itemData8.isCheckable() && result8) {
                    presenter8.setCheckedItem(itemData8);
                } else {
                    // result8 ends up true only when the item is non-null and checkable and its
                    // action ran. Only then is the menu view updated below.
                    result8 = false;
                }
                // Updates resume before the single refresh below, so that refresh is not
                // suspended.
                presenter8.setUpdateSuspended(false);
                if (result8) {
                    presenter8.updateMenuView(false);
                }
                break;
            case 9:
                // Clicking the right arrow moves the calendar forward one month and clicking the
                // left arrow moves it back one month. Any other view is ignored.
                if (v == ((MaterialCalendarView) target).getRightArrow()) {
                    ((MaterialCalendarView) target).goToNext();
                } else if (v == ((MaterialCalendarView) target).getLeftArrow()) {
                    ((MaterialCalendarView) target).goToPrevious();
                }
                break;
            case 10:
                // With no controller the click is ignored and the button stays enabled.
                BrowserController gcmSender = ((BrowserView) target).controller;
                if (gcmSender != null) {
                    // Disable the button briefly after it is clicked
                    v.setEnabled(false);
                    // TaskRunnable with kind 28 and the clicked view is posted on BrowserView's
                    // main handler to run after 256 ms.
                    BrowserView.mainHandler.postDelayed(new TaskRunnable(28, v), 256);
                    if (v == ((BrowserView) target).backButton) { // back button
                        // Back and refresh both lock the same controller object, so they do not
                        // run at once with other code synchronized on it; the controller must be a
                        // UserSession for the back cast.
                        synchronized (gcmSender) {
                            ((UserSession) gcmSender).goBack();
                        }
                    } else if (v == ((BrowserView) target).refreshButton) { // refresh button
                        synchronized (gcmSender) {
                            ((BrowserView) target).getWebView().reload();
                            ((BrowserView) target).getRefreshButton().setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            case 13:
                ((AttendanceFragment) target).calendarView.setSelectedDate(((AttendanceFragment) target).todayDate);
                ((AttendanceFragment) target).calendarView.setCurrentDate(((AttendanceFragment) target).todayDate);
                ((AttendanceFragment) target).showLessonsForDate(AttendanceFragment.formatDate(((AttendanceFragment) target).todayDate));
                // getValue gives the ISO weekday, Monday 1 to Sunday 7, e.g. a Wednesday sets the
                // adapter position to 3.
                int lessonCount = ((AttendanceFragment) target).todayDate.getDate().getDayOfWeek().getValue();
                ((AttendanceFragment) target).lessonAdapter.position = lessonCount;
                break;
            case 14:
                ((androidx.appcompat.view.ActionMode) target).finish();
                break;
            case 15:
                // With no expanded action view there is nothing to collapse.
                ((Toolbar) target).collapseActionView();
                break;
            case 16:
                Context mContext16 = ((LoginActivity) target).getApplicationContext();
                ((LoginActivity) target).startActivityForResult(new Intent(mContext16, SchoolListActivity.class), 1);
                ((LoginActivity) target).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case 17:
                ((OnboardPageActivity) target).currentPage = ((OnboardPageActivity) target).onboardImages.size();
                ++((OnboardPageActivity) target).currentStep;

                OnboardPageActivity.showLastPage((OnboardPageActivity) target);
                break;
            case 18:
                ((MainActivity) target).finish();
                break;
            case 19:
                ((BalanceInfoDialog) target).dismiss();
                break;
            case 21:
                DailyChallengeFragment dcf = ((DailyChallengeFragment) target);
                // Pops the top entry of the activity's back stack rather than only this fragment's
                // own transaction.
                dcf.getActivity().getSupportFragmentManager().popBackStack();
                break;
            case 22:
                // The listener gets the chosen date (Calendar.MONTH is zero-based, so January is
                // passed as 0) and the dialog is dismissed.
                ((DatePickerDialog) target).onDoneButtonClick();
                break;
            default:
                ((BatchDownloadActivity) target).finish();
                break;
        }
    }

    /**
     * entry is not stored; only the adapter as target and the kind are kept.
     */
    public ClickActionListener(Adapter owner, BaseEntry entry, int kind) {
        this.kind = kind;
        this.target = owner;
    }
}
