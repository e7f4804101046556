/*
 * Routes item clicks from many lists and popups to one handler: the kind given at construction
 * picks the branch, and target is cast to the screen or popup that branch expects. Most branches
 * read the clicked record from the target's list, pack its ids and URLs into a Bundle, and replace
 * a content container with a detail fragment added to the back stack, so Back returns to the list.
 * Other branches pass the click on to a popup's own listener, restyle a grid cell, hide the
 * keyboard, or pick a category and close the dropdown activity. Kinds without a case, including 6,
 * take the default branch. A kind paired with a target of the wrong type fails at the cast.
 */
package app.adapter;

import app.student.DataHolder;
import app.student.DiaryArticleSummary;
import app.student.DiaryHomework;
import app.student.Event;
import app.student.ValriVoRecord;
import app.student.NoticeItem;
import app.student.PaymentFlags;

import app.sticker.StickerUtils;

import app.handlers.FragmentHolder;
import app.lantero.NoticeSignFragment;
import app.lantero.RecordListFragment;
import app.torsatro.HealthDeclarationFragment;
import app.torsatro.TemperatureRecordFragment;
import app.valrivo.ForumFragment;
import app.valrivo.ValriVoListFragment;
import app.news.NewsFragment;
import app.news.NewsListFragment;
import app.calendar.CalendarFragment2;
import app.calendar.EventDetailFragment;
import app.payment3.PaymentTopUpFragment;
import app.payment.DbHelper;
import app.dispatch2.TaggedHandler;
import app.notify.PushMessageFragment;
import app.ui.announcement.ItemListFragment;
import app.ui.announcement.WebUploadFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.dropdownlist.DropdownListActivity;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;
import com.google.android.gms.internal.measurement.s0_2;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.widget.SaveTask;

import java.util.ArrayList;

import app.popup.DropdownPopup;
import app.popup.SpinnerPopup;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Branch selector, fixed at construction; it must match the runtime type of target or the cast
     * in onItemClick throws.
     */
    public final int kind;
    /**
     * The screen, popup or task that the clicks act on; each branch casts it to one concrete type.
     */
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles one click; position is the adapter position including any header rows, so the list
     * branches subtract their header count before indexing records.
     */
    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int kind = this.kind;
        Object obj = this.target;
        // Fallback id passed on in the popup branch when the popup is hidden and no selected id
        // can be read.
        long selectedId = Long.MIN_VALUE;
        switch (kind) {
            case 0:
                System.currentTimeMillis();
                Bundle bundle = new Bundle();
                HomePageFragment homePageFragment = (HomePageFragment) obj;
                // This list has one header row, so adapter position 1 maps to items[0]; position 0
                // is not a record.
                bundle.putInt("HomeworkID", ((DiaryArticleSummary) homePageFragment.items.get(position - 1)).homeworkId);
                bundle.putInt("ArticleID", ((DiaryArticleSummary) homePageFragment.items.get(position - 1)).articleId);
                bundle.putInt("AppAccountID", homePageFragment.accountId);
                bundle.putInt("AppStudentID", homePageFragment.studentId);
                // NewEdit 2 together with the record's real ArticleID marks an existing article;
                // the homework-list branch below sends 1 with ArticleID -1 instead.
                bundle.putInt("NewEdit", 2);
                bundle.putInt("TeacherHasRead", ((DiaryArticleSummary) homePageFragment.items.get(position - 1)).teacherHasRead);
                bundle.putString("TeacherComment", ((DiaryArticleSummary) homePageFragment.items.get(position - 1)).teacherComment);
                Fragment weeklyDiaryArticleFragment2 = new DiaryArticleFragment();
                weeklyDiaryArticleFragment2.setArguments(bundle);
                PaymentFlags.dismissKeyboard(homePageFragment.application, homePageFragment.getView());
                FragmentManager fragmentManager = homePageFragment.getActivity().getSupportFragmentManager();
                FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                StickerUtils.applyDefaultAttrs(backStackRecord);
                backStackRecord.replace(R.id.content_main, weeklyDiaryArticleFragment2, "WeeklyDiaryEditPageFragment");
                // Adding to the back stack lets Back return to this list instead of leaving the
                // screen.
                backStackRecord.addToBackStack(null);
                backStackRecord.commit();
                return;
            case 1:
                System.currentTimeMillis();
                Bundle bundle2 = new Bundle();
                HomeListFragment homeListFragment = (HomeListFragment) obj;
                bundle2.putInt("HomeworkID", ((DiaryHomework) homeListFragment.items.get(position - 1)).homeworkId);
                // Paired with NewEdit 1, -1 marks a homework that has no article id yet, unlike
                // the branch above.
                bundle2.putInt("ArticleID", -1);
                bundle2.putInt("AppAccountID", homeListFragment.accountId);
                bundle2.putInt("AppStudentID", homeListFragment.studentId);
                bundle2.putInt("NewEdit", 1);
                DiaryArticleFragment diaryArticleFragment = new DiaryArticleFragment();
                diaryArticleFragment.setArguments(bundle2);
                diaryArticleFragment.refreshCallback = new FragmentHolder(5, this);
                PaymentFlags.dismissKeyboard(homeListFragment.application, homeListFragment.getView());
                FragmentManager fragmentManager2 = homeListFragment.getActivity().getSupportFragmentManager();
                FragmentTransaction backStackRecord2 = fragmentManager2.beginTransaction();
                StickerUtils.applyDefaultAttrs(backStackRecord2);
                // Unlike the other branches, this replaces home_fragment_container rather than
                // content_main, so the swap happens inside the home list's own container.
                backStackRecord2.replace(R.id.home_fragment_container, diaryArticleFragment, "WeeklyDiaryEditPageFragment");
                backStackRecord2.addToBackStack(null);
                backStackRecord2.commit();
                return;
            case 2:
                // Whole seconds since the epoch as text, for example 1234567890123 ms becomes
                // "1234567890".
                String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                Bundle bundle3 = new Bundle();
                RecordListFragment recordListFragment = (RecordListFragment) obj;
                // The base signUrl must already carry a query string, because the first parameter
                // is joined with "&"; for example "...?id=5" becomes
                // "...?id=5&parLang=<tag>&time=1234567890&role=s".
                bundle3.putString("SignURL", ((NoticeItem) recordListFragment.records.get(position - 1)).signUrl + "&parLang=" + StickerUtils.currentLanguageTag() + "&time=" + timestamp + "&role=s");
                bundle3.putInt("AppNoticeID", ((NoticeItem) recordListFragment.records.get(position - 1)).appNoticeId);
                bundle3.putInt("IntranetNoticeID", ((NoticeItem) recordListFragment.records.get(position - 1)).intranetNoticeId);
                bundle3.putInt("IsHighlightedNotice", ((NoticeItem) recordListFragment.records.get(position - 1)).isHighlighted);
                bundle3.putInt("AppAccountID", recordListFragment.accountId);
                bundle3.putInt("AppStudentID", recordListFragment.studentId);
                NoticeSignFragment lanteRoWebViewFragment = new NoticeSignFragment();
                lanteRoWebViewFragment.setArguments(bundle3);
                lanteRoWebViewFragment.queryListener = new TaggedHandler(8, this);
                FragmentManager fragmentManager3 = recordListFragment.getActivity().getSupportFragmentManager();
                FragmentTransaction backStackRecord3 = fragmentManager3.beginTransaction();
                StickerUtils.applyDefaultAttrs(backStackRecord3);
                backStackRecord3.replace(R.id.content_main, lanteRoWebViewFragment, "LanteRoWebViewFragment");
                backStackRecord3.addToBackStack(null);
                backStackRecord3.commit();
                return;
            case 3:
                HealthDeclarationFragment healthDeclarationFragment = (HealthDeclarationFragment) obj;
                // Reset first so an id from an earlier click is never reused; if the header count
                // is neither 2 nor 3, -1 is what gets passed on.
                healthDeclarationFragment.index = -1;
                // Clicks made while the list is refreshing are ignored.
                if (!healthDeclarationFragment.listView.isRefreshing()) {
                    // The number of list headers decides the offset into the records.
                    if (healthDeclarationFragment.listView.getRefreshableView().getHeaderViewsCount() == 2) {
                        // With two headers, position 2 maps to records[0].
                        healthDeclarationFragment.index = healthDeclarationFragment.records.get(position - 2).recordId;
                    } else if (healthDeclarationFragment.listView.getRefreshableView().getHeaderViewsCount() == 3) {
                        healthDeclarationFragment.index = healthDeclarationFragment.records.get(position - 3).recordId;
                    }
                    Fragment temperatureRecordFragment = new TemperatureRecordFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("CURRENT_APPRECORDID", healthDeclarationFragment.index);
                    bundle4.putInt("AppAccountID", healthDeclarationFragment.accountId);
                    bundle4.putInt("AppStudentID", healthDeclarationFragment.studentId);
                    temperatureRecordFragment.setArguments(bundle4);
                    FragmentManager fragmentManager4 = healthDeclarationFragment.getActivity().getSupportFragmentManager();
                    FragmentTransaction backStackRecord4 = fragmentManager4.beginTransaction();
                    // No default transaction attributes are applied here, unlike most other
                    // branches.
                    backStackRecord4.replace(R.id.content_main, temperatureRecordFragment, "NewApplyTemperatureFragment");
                    backStackRecord4.addToBackStack(null);
                    backStackRecord4.commit();
                    return;
                }
                return;
            case 4:
                SaveTask saveTask = (SaveTask) obj;
                // A negative position means the call did not come from a row, so the item is taken
                // from the popup's current selection, or is null when the popup is closed.
                if (position < 0) {
                    DropdownPopup dropdownPopup = saveTask.dropdown;
                    if (dropdownPopup.popupWindow.isShowing()) {
                        obj = dropdownPopup.listView.getSelectedItem();
                    } else {
                        obj = null;
                    }
                } else {
                    obj = saveTask.getAdapter().getItem(position);
                }
                // The chosen item is applied to the task before the task's own listener is called.
                SaveTask.applySelection(saveTask, obj);
                AdapterView.OnItemClickListener onItemClickListener = saveTask.getOnItemClickListener();
                DropdownPopup popup = saveTask.dropdown;
                if (onItemClickListener != null) {
                    // With no row view or no position, the popup list's selection supplies view,
                    // position and id; with the popup closed they become null, -1 and
                    // Long.MIN_VALUE.
                    if (view == null || position < 0) {
                        if (popup.popupWindow.isShowing()) {
                            view = popup.listView.getSelectedView();
                        } else {
                            view = null;
                        }
                        if (popup.popupWindow.isShowing()) {
                            position = popup.listView.getSelectedItemPosition();
                        } else {
                            position = -1;
                        }
                        if (popup.popupWindow.isShowing()) {
                            selectedId = popup.listView.getSelectedItemId();
                        }
                        id = selectedId;
                    }
                    onItemClickListener.onItemClick(popup.listView, view, position, id);
                }
                // The popup is dismissed on every path, whether or not a listener was set.
                popup.dismiss();
                return;
            case 5:
                SpinnerPopup spinnerPopup = (SpinnerPopup) obj;
                // Selects the row in the popup list and, only if that list has a click listener,
                // replays the click through it using the adapter's id for the row.
                spinnerPopup.listView.setSelection(position);
                AdapterView spinnerView = spinnerPopup.listView;
                if (spinnerView.getOnItemClickListener() != null) {
                    spinnerView.performItemClick(view, position, spinnerPopup.adapter.getItemId(position));
                }
                spinnerPopup.dismiss();
                return;
            case 7:
                OnboardPageSchoolListActivity onboardPageSchoolListActivity = (OnboardPageSchoolListActivity) obj;
                // Acts only when some view has focus: it clears focus from the school-name field
                // and hides the soft keyboard using that view's window token; with no focused view
                // nothing happens.
                View currentFocus = onboardPageSchoolListActivity.getCurrentFocus();
                if (currentFocus != null) {
                    onboardPageSchoolListActivity.schoolNameInput.clearFocus();
                    ((InputMethodManager) onboardPageSchoolListActivity.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    return;
                }
                return;
            case 8:
                Bundle bundle5 = new Bundle();
                ValriVoListFragment valriVoListFragment = (ValriVoListFragment) obj;
                // This list has two header rows, so position 2 maps to records[0]; only parLang is
                // appended here, with no time or role.
                bundle5.putString("ValriVoURL", ((ValriVoRecord) valriVoListFragment.records.get(position - 2)).url + "&parLang=" + StickerUtils.currentLanguageTag());
                bundle5.putInt("AppValriVoID", ((ValriVoRecord) valriVoListFragment.records.get(position - 2)).recordId);
                bundle5.putInt("CURRENT", valriVoListFragment.selectedTab);
                // Tab 1 also forwards the history date range; other tabs send only the tab index.
                if (valriVoListFragment.selectedTab == 1) {
                    bundle5.putString("HistoryStartDate", valriVoListFragment.startDateString);
                    bundle5.putString("HistoryEndDate", valriVoListFragment.endDateString);
                }
                // The search action view is collapsed and loses focus before the page switch.
                valriVoListFragment.searchView.onActionViewCollapsed();
                valriVoListFragment.searchView.clearFocus();
                valriVoListFragment.searchItem.collapseActionView();
                Fragment valriVoFragment = new ForumFragment();
                valriVoFragment.setArguments(bundle5);
                FragmentManager fragmentManager5 = valriVoListFragment.getActivity().getSupportFragmentManager();
                FragmentTransaction backStackRecord5 = fragmentManager5.beginTransaction();
                backStackRecord5.setTransition(4097);
                backStackRecord5.replace(R.id.content_main, valriVoFragment, null);
                backStackRecord5.addToBackStack(null);
                backStackRecord5.commit();
                return;
            case 9:
                NewsListFragment newsListFragment = (NewsListFragment) obj;
                // The record is read before items is reset below, so the index refers to the list
                // as it was shown.
                Event event = (Event) newsListFragment.items.get(position - 1);
                String contentUrl = event.description;
                Bundle bundle6 = new Bundle();
                // The event's description field is used as the page URL, with the language tag
                // appended.
                bundle6.putString("contentURL", event.description + "&parLang=" + StickerUtils.currentLanguageTag());
                Fragment newsFragment = new NewsFragment();
                newsFragment.setArguments(bundle6);
                // Restores items to the adapter's full set, undoing any filter, so the list is
                // complete when Back returns to it.
                newsListFragment.items.clear();
                newsListFragment.items.addAll(newsListFragment.adapter.allItems);
                // Uses the fragment manager stored on the list fragment rather than the
                // activity's.
                FragmentTransaction backStackRecord6 = newsListFragment.fragmentManager.beginTransaction();
                StickerUtils.applyDefaultAttrs(backStackRecord6);
                backStackRecord6.replace(R.id.content_main, newsFragment, "AnnouncementWebViewFragment");
                backStackRecord6.addToBackStack(null);
                backStackRecord6.commit();
                return;
            case 10:
                CalendarFragment2 calendarFragment2 = (CalendarFragment2) obj;
                // Rows whose eventType is the string "NULL" open nothing; every other row sends
                // all of its event fields to the detail page.
                if (!calendarFragment2.eventAdapter.getItemAt(position).eventType.equals("NULL")) {
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("Title", calendarFragment2.eventAdapter.getItemAt(position).title);
                    bundle7.putString("Content", calendarFragment2.eventAdapter.getItemAt(position).description);
                    // Keeps only the first ten characters of the date's string form; a shorter
                    // string would make substring throw.
                    bundle7.putString("Date", calendarFragment2.eventAdapter.getItemAt(position).date.toString().substring(0, 10));
                    bundle7.putString("EventType", calendarFragment2.eventAdapter.getItemAt(position).eventType);
                    bundle7.putString("Venue", calendarFragment2.eventAdapter.getItemAt(position).venue);
                    bundle7.putString("Nature", calendarFragment2.eventAdapter.getItemAt(position).nature);
                    bundle7.putString("Association", calendarFragment2.eventAdapter.getItemAt(position).association);
                    bundle7.putString("EventStartTime", calendarFragment2.eventAdapter.getItemAt(position).eventStartTime);
                    bundle7.putString("EventEndTime", calendarFragment2.eventAdapter.getItemAt(position).eventEndTime);
                    bundle7.putString("Email", calendarFragment2.eventAdapter.getItemAt(position).email);
                    bundle7.putString("ContactNo", calendarFragment2.eventAdapter.getItemAt(position).contactNo);
                    bundle7.putString("Website", calendarFragment2.eventAdapter.getItemAt(position).website);
                    bundle7.putString("SportType", calendarFragment2.eventAdapter.getItemAt(position).sportType);
                    Fragment eventDetailFragment = new EventDetailFragment();
                    eventDetailFragment.setArguments(bundle7);
                    FragmentManager fragmentManager7 = calendarFragment2.getActivity().getSupportFragmentManager();
                    FragmentTransaction backStackRecord7 = fragmentManager7.beginTransaction();
                    backStackRecord7.setTransition(4097);
                    backStackRecord7.replace(R.id.content_main, eventDetailFragment, null);
                    backStackRecord7.addToBackStack(null);
                    backStackRecord7.commit();
                    return;
                }
                return;
            case 11:
                // The clicked grid cell is cast to a TextView and restyled as selected before the
                // previous selection is reset.
                TextView textView = (TextView) view;
                String string = adapterView.getItemAtPosition(position).toString();
                textView.setBackgroundResource(R.drawable.bg_ffffff_8dp_top_bot_960);
                PaymentTopUpFragment yearlyRecordListFragment = (PaymentTopUpFragment) obj;
                textView.setTextColor(yearlyRecordListFragment.getResources().getColor(R.color.v1_income_amount_text_color));
                // selectedAmountIndex still holds the previous choice here; when it is -1 nothing
                // was selected and the reset is skipped, and clicking the same cell again keeps
                // its selected style.
                TextView textView2 = (TextView) yearlyRecordListFragment.amountGrid.getChildAt(yearlyRecordListFragment.selectedAmountIndex);
                if (yearlyRecordListFragment.selectedAmountIndex != -1 && textView2 != textView) {
                    textView2.setSelected(false);
                    textView2.setBackgroundResource(R.drawable.bg_ffffff_8dp_top_bot_940);
                    textView2.setTextColor(yearlyRecordListFragment.getResources().getColor(R.color.payment_amount_default_text_color));
                }
                // The new index is recorded last, after the old cell has been restyled.
                yearlyRecordListFragment.selectTopUpAmount(position);
                return;
            case 12:
                // Both bounds are checked against visibleItems, so positions outside that list are
                // ignored.
                if (position >= 0) {
                    ItemListFragment itemListFragment = (ItemListFragment) obj;
                    if (position < itemListFragment.visibleItems.size()) {
                        String timestamp2 = Long.toString(System.currentTimeMillis() / 1000);
                        // Same parameter suffix as the notice branch; visibleItems is indexed
                        // directly, so this list has no header offset.
                        String signUrl = itemListFragment.visibleItems.get(position).url + "&parLang=" + StickerUtils.currentLanguageTag() + "&time=" + timestamp2 + "&role=s";
                        Bundle bundle8 = new Bundle();
                        bundle8.putString("SignURL", signUrl);
                        WebUploadFragment webUploadFragment = new WebUploadFragment();
                        webUploadFragment.setArguments(bundle8);
                        webUploadFragment.dbHelper = new DbHelper(6, this);
                        FragmentManager supportFragmentManager = itemListFragment.requireActivity().getSupportFragmentManager();
                        FragmentTransaction backStackRecord8 = supportFragmentManager.beginTransaction();
                        StickerUtils.applyDefaultAttrs(backStackRecord8);
                        backStackRecord8.replace(R.id.content_main, webUploadFragment, "ProgressReportWebViewFragment");
                        backStackRecord8.addToBackStack(null);
                        // commitAllowingStateLoss lets the switch go through even after the
                        // activity's state has been saved, at the cost of losing that change if
                        // the state is restored.
                        backStackRecord8.commitAllowingStateLoss();
                        return;
                    }
                    return;
                }
                return;
            default:
                // The fragment and the category list come from a static handle on
                // DropdownListActivity, which has to be set before this dropdown is shown.
                s0_2 dropdownArgs = DropdownListActivity.measurementHandle;
                PushMessageFragment pushMessageFragment = (PushMessageFragment) dropdownArgs.c;
                // The first row stands for "all categories".
                if (position == 0) {
                    pushMessageFragment.selectCategory(-1);
                } else {
                    // Other rows are offset by one, so position 1 picks the first category.
                    pushMessageFragment.selectCategory(((DataHolder) ((ArrayList) dropdownArgs.b).get(position - 1)).categoryId);
                }
                // After the category changes, the messages reload, the footer updates and the list
                // scrolls back to its first row.
                pushMessageFragment.loadMessages();
                pushMessageFragment.updateFooter();
                pushMessageFragment.listView.setSelection(0);
                // Clears the activity's static state so the next dropdown starts empty and the
                // fragment reference is released, then closes the dropdown activity.
                DropdownListActivity.dropdownItems = null;
                DropdownListActivity.selectedIndex = -1;
                DropdownListActivity.measurementHandle = null;
                ((DropdownListActivity) obj).finish();
                return;
        }
    }
}
