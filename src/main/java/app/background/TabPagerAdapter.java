/*
 * Builds and titles the pages of several ViewPager tab hosts from one class. tabType chooses how
 * the host fragment is read: getCount and getPageTitle read counts and titles from the host's
 * public fields, and getItem creates each child fragment with a Bundle of ids and the page
 * position. When a host calls notifyDataSetChanged, getItemPosition starts a reload on the
 * existing child and returns -1, the value PagerAdapter defines as POSITION_UNCHANGED, so pages
 * are kept and refreshed in place rather than rebuilt. Host fields are read on every call, so a
 * host must set them before attaching the adapter and must call notifyDataSetChanged after
 * changing a count.
 */
package app.background;

import app.adapter.WeeklyDiaryTabsFragment;
import app.adapter.LoadDataTask;
import app.adapter.HomePageFragment;
import app.adapter.HomeLoadTask;
import app.adapter.HomeListFragment;
import app.adapter.SearchFragment;

import app.elibrary.LibraryTabsFragment;
import app.elibrary.ReserveWebFragment;
import app.elibrary.LoanListFragment;
import app.elibrary.ReservedBooksFragment;
import app.elibrary.PenaltyListFragment;

import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.GroupMessageFragment3;
import app.groupmessage.LoadTask;

import app.lantero.RecordListFragment;
import app.lantero.NoticeTabsFragment;

import app.homework.HomeworkFragment;
import app.homework.SearchableTabFragment;

import app.news.NewsListFragment;
import app.news.NewsTabsFragment;

import app.ui3.WebPageFragment;
import app.ui3.MainTabFragment;

import app.sticker.StickerUtils;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;


/**
 * One adapter serves several tab hosts. tabType fixes the class that host is cast to: 0
 * TabbedHostFragment, 1 SearchFragment, 2 WeeklyDiaryTabsFragment, 3 LibraryTabsFragment, 4
 * NoticeTabsFragment, 5 GroupMessageFragment2, 6 SearchableTabFragment, 7 NewsTabsFragment, and
 * any other value MainTabFragment. A mismatched host throws ClassCastException on the first call.
 * For each tabType, getCount, getPageTitle, getItem and getItemPosition must agree.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
    public final int tabType;
    /**
     * Read on every call, not copied. For example, changing LibraryTabsFragment.hasReservedUrl
     * changes what getCount and getPageTitle return the next time they run.
     */
    public final Fragment host;

    /**
     * i becomes tabType. The manager should be the host's child manager, as TabbedHostFragment
     * passes, so that pages report the host as their parent.
     */
    public TabPagerAdapter(Fragment fragment, FragmentManager fragmentManager, int i) {
        super(fragmentManager);
        this.tabType = i;
        this.host = fragment;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        Fragment fragment = this.host;
        // A position beyond what a case names returns an empty string rather than throwing.
        switch (this.tabType) {
            case 0:
                TabbedHostFragment tabbedHostFragment = (TabbedHostFragment) fragment;
                // Positions 0, 1 and 2 map to titleFirst, titleSecond and titleThird.
                return i != 0 ? i != 1 ? i != 2 ? "" : tabbedHostFragment.titleThird : tabbedHostFragment.titleSecond : tabbedHostFragment.titleFirst;
            case 1:
                SearchFragment searchFragment = (SearchFragment) fragment;
                return i != 0 ? i != 1 ? "" : searchFragment.subtitle : searchFragment.title;
            case 2:
                WeeklyDiaryTabsFragment weeklyDiaryTabsFragment = (WeeklyDiaryTabsFragment) fragment;
                return i != 0 ? i != 1 ? "" : weeklyDiaryTabsFragment.hintText : weeklyDiaryTabsFragment.titleText;
            case 3:
                LibraryTabsFragment libraryTabsFragment = (LibraryTabsFragment) fragment;
                // With hasReservedUrl, positions 0–3 show titleOne to titleFour. Without it,
                // position 0 shows titleTwo, 1 shows titleThree and 2 shows titleFour, so titleOne
                // is dropped and the titles shift left by one, matching the count of 3 in
                // getCount.
                return i != 0 ? i != 1 ? i != 2 ? i != 3 ? "" : libraryTabsFragment.titleFour : libraryTabsFragment.hasReservedUrl ? libraryTabsFragment.titleThree : libraryTabsFragment.titleFour : libraryTabsFragment.hasReservedUrl ? libraryTabsFragment.titleTwo : libraryTabsFragment.titleThree : libraryTabsFragment.hasReservedUrl ? libraryTabsFragment.titleOne : libraryTabsFragment.titleTwo;
            case 4:
                NoticeTabsFragment noticeTabsFragment = (NoticeTabsFragment) fragment;
                return i != 0 ? i != 1 ? i != 2 ? "" : noticeTabsFragment.titleSign : noticeTabsFragment.titleSearchHint : noticeTabsFragment.titleNotices;
            case 5:
                GroupMessageFragment2 groupMessageTabsFragment = (GroupMessageFragment2) fragment;
                return i != 0 ? i != 1 ? "" : groupMessageTabsFragment.subtitle : groupMessageTabsFragment.title;
            case 6:
                SearchableTabFragment searchableTabFragment = (SearchableTabFragment) fragment;
                return i != 0 ? i != 1 ? i != 2 ? "" : searchableTabFragment.noDataText : searchableTabFragment.emptyText : searchableTabFragment.titleText;
            case 7:
                NewsTabsFragment newsTabsFragment = (NewsTabsFragment) fragment;
                // A missing flag is treated as "1", so only a stored "0" selects the unread, read
                // and announcement titles.
                String hideSetting = newsTabsFragment.studentDatabase.getSchoolFlag(newsTabsFragment.schoolInfo.schoolCode, "HideClassTeacherAnnouncementAndMessage");
                if (hideSetting == null) {
                    hideSetting = "1";
                }
                // Primary schools ("P") show other tab titles unless the class teacher tabs are hidden.
                return i != 0 ? i != 1 ? i != 2 ? "" : !newsTabsFragment.schoolInfo.schoolType.equals("P") ? newsTabsFragment.otherTabTitle : hideSetting.equals("0") ? newsTabsFragment.announcementTabTitle : newsTabsFragment.commentTabTitle : !newsTabsFragment.schoolInfo.schoolType.equals("P") ? newsTabsFragment.pickupTabTitle : hideSetting.equals("0") ? newsTabsFragment.readTabTitle : newsTabsFragment.commentTabTitle : !newsTabsFragment.schoolInfo.schoolType.equals("P") ? newsTabsFragment.commentTabTitle : hideSetting.equals("0") ? newsTabsFragment.unreadTabTitle : newsTabsFragment.commentTabTitle;
            default:
                MainTabFragment mainTabFragment = (MainTabFragment) fragment;
                // With two tabs, position 0 takes the first string and every other position the
                // second. With any other count, every position takes the first string when
                // hasClubs is set and the second otherwise. getItem pairs the first string with
                // the club query and the second with the activity query in the same way.
                return mainTabFragment.tabCount == 2 ? i == 0 ? mainTabFragment.getString(2131951897) : mainTabFragment.getString(2131951677) : mainTabFragment.hasClubs ? mainTabFragment.getString(2131951897) : mainTabFragment.getString(2131951677);
        }
    }

    @Override
    public final int getCount() {
        // Cases 0, 1, 2, 5, 6 and 7 have fixed counts; case 3 depends on hasReservedUrl, and case
        // 4 and the default read tabCount from the host. For case 4, getPageTitle names only
        // positions 0–2, so a larger tabCount leaves the later tabs with empty titles.
        switch (this.tabType) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 2;
            case 3:
                // 4 pages with hasReservedUrl, otherwise 3.
                return !((LibraryTabsFragment) this.host).hasReservedUrl ? 3 : 4;
            case 4:
                return ((NoticeTabsFragment) this.host).tabCount;
            case 5:
                return 1;
            case 6:
                return 3;
            case 7:
                return 3;
            default:
                return ((MainTabFragment) this.host).tabCount;
        }
    }

    // Reloads the page's data and returns POSITION_NONE (-1) so the page is refreshed.
    @Override
    public int getItemPosition(Object obj) {
        Fragment fragment = this.host;
        // A reload starts only when the page is of the class expected for the tabType. Any other
        // object still gets -1 in cases 0–7.
        switch (this.tabType) {
            case 0:
                if (obj instanceof NoticeListFragment) {
                    NoticeListFragment noticeListFragment = (NoticeListFragment) obj;
                    // Each refresh starts a new task with execute, which uses AsyncTask's serial
                    // executor, so repeated refreshes queue behind each other.
                    new BackgroundDataTask(0, noticeListFragment).execute(new Void[0]);
                }
                break;
            case 1:
                if (obj instanceof HomeListFragment) {
                    HomeListFragment homeListFragment = (HomeListFragment) obj;
                    new HomeLoadTask(homeListFragment, 1).execute(new Void[0]);
                }
                break;
            case 2:
                if (obj instanceof HomePageFragment) {
                    WeeklyDiaryTabsFragment weeklyDiaryTabsFragment = (WeeklyDiaryTabsFragment) fragment;
                    // resultCode 1 reruns both loads (modes 0 and 1); any other value runs only
                    // mode 1. Resetting to 0 afterwards means the two-load path happens once per
                    // time the host sets resultCode to 1.
                    if (weeklyDiaryTabsFragment.resultCode == 1) {
                        HomePageFragment homePageFragment = (HomePageFragment) obj;
                        new LoadDataTask(homePageFragment, 0).execute(new Void[0]);
                        new LoadDataTask(homePageFragment, 1).execute(new Void[0]);
                    } else {
                        HomePageFragment homePageFragment2 = (HomePageFragment) obj;
                        new LoadDataTask(homePageFragment2, 1).execute(new Void[0]);
                    }
                    weeklyDiaryTabsFragment.resultCode = 0;
                }
                break;
            case 3:
                // Library pages start no reload but still return -1.
                break;
            case 4:
                if (obj instanceof RecordListFragment) {
                    RecordListFragment recordListFragment = (RecordListFragment) obj;
                    new BackgroundDataTask(7, recordListFragment).execute(new Void[0]);
                }
                break;
            case 5:
                if (obj instanceof GroupMessageFragment3) {
                    GroupMessageFragment3 groupListFragment = (GroupMessageFragment3) obj;
                    int memberId = ((GroupMessageFragment2) fragment).newMemberId;
                    // Uses THREAD_POOL_EXECUTOR, so this load can run alongside other AsyncTasks
                    // instead of waiting in the serial queue. newMemberId is read at refresh time,
                    // not at page creation.
                    new LoadTask(memberId, 0, groupListFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                break;
            case 6:
                if (obj instanceof HomeworkFragment) {
                    HomeworkFragment homeworkFragment = (HomeworkFragment) obj;
                    new BackgroundDataTask(11, homeworkFragment).execute(new Void[0]);
                }
                break;
            case 7:
                if (obj instanceof NewsListFragment) {
                    ((NewsListFragment) obj).reloadItems();
                }
                break;
            default:
                // MainTabFragment pages get the superclass answer and start no reload.
                return super.getItemPosition(obj);
        }
        // Reached by every case from 0 to 7 after any reload has been started.
        return -1;
    }

    @Override
    public final Fragment getItem(int i) {
        Fragment fragment = this.host;
        // FragmentPagerAdapter calls this only when its manager has no fragment yet for the
        // position, and reuses that instance afterwards. The Bundle therefore holds the host
        // fields as they were when the page was first created.
        switch (this.tabType) {
            case 0: {
                TabbedHostFragment tabbedHostFragment = (TabbedHostFragment) fragment;
                int accountId = tabbedHostFragment.accountId;
                int studentId = tabbedHostFragment.studentId;
                Fragment noticeListFragment = new NoticeListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", accountId);
                bundle.putInt("AppStudentID", studentId);
                // The keys match those NoticeListFragment.onCreate reads, and PageStatus carries
                // the position that becomes its pageStatus.
                bundle.putInt("PageStatus", i);
                noticeListFragment.setArguments(bundle);
                return noticeListFragment;
            }
            case 1: {
                SearchFragment searchFragment = (SearchFragment) fragment;
                int accountId = searchFragment.accountId;
                int studentId = searchFragment.studentId;
                Fragment homeListFragment = new HomeListFragment();
                Bundle bundle = new Bundle();
                // These keys start lowercase, unlike the other cases. Bundle keys are
                // case-sensitive, so HomeListFragment must read these exact spellings.
                bundle.putInt("appAccountID", accountId);
                bundle.putInt("appStudentID", studentId);
                bundle.putInt("PageStatus", i);
                homeListFragment.setArguments(bundle);
                return homeListFragment;
            }
            case 2: {
                WeeklyDiaryTabsFragment weeklyDiaryTabsFragment = (WeeklyDiaryTabsFragment) fragment;
                int accountId = weeklyDiaryTabsFragment.appAccountId;
                int studentId = weeklyDiaryTabsFragment.appStudentId;
                Fragment homePageFragment = new HomePageFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", accountId);
                bundle.putInt("AppStudentID", studentId);
                bundle.putInt("PageStatus", i);
                homePageFragment.setArguments(bundle);
                return homePageFragment;
            }
            case 3: {
                LibraryTabsFragment libraryTabsFragment = (LibraryTabsFragment) fragment;
                // Fragment k is placed at position k − selectedTabIndex. With selectedTabIndex 1,
                // position 0 gives LoanListFragment, 1 gives ReservedBooksFragment and 2 gives
                // PenaltyListFragment, and ReserveWebFragment (position −1) is never built. With
                // 0, the four fragments map to positions 0–3.
                int tabOffset = libraryTabsFragment.selectedTabIndex;
                Fragment tabFragment;
                if (i == 0 - tabOffset) {
                    int accountId = libraryTabsFragment.accountID;
                    int studentId = libraryTabsFragment.studentID;
                    tabFragment = new ReserveWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", accountId);
                    bundle.putInt("AppStudentID", studentId);
                    tabFragment.setArguments(bundle);
                } else if (i == 1 - tabOffset) {
                    int accountId = libraryTabsFragment.accountID;
                    int studentId = libraryTabsFragment.studentID;
                    tabFragment = new LoanListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", accountId);
                    bundle.putInt("AppStudentID", studentId);
                    tabFragment.setArguments(bundle);
                } else if (i == 2 - tabOffset) {
                    int accountId = libraryTabsFragment.accountID;
                    int studentId = libraryTabsFragment.studentID;
                    tabFragment = new ReservedBooksFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", accountId);
                    bundle.putInt("AppStudentID", studentId);
                    tabFragment.setArguments(bundle);
                } else if (i == 3 - tabOffset) {
                    int accountId = libraryTabsFragment.accountID;
                    int studentId = libraryTabsFragment.studentID;
                    tabFragment = new PenaltyListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", accountId);
                    bundle.putInt("AppStudentID", studentId);
                    tabFragment.setArguments(bundle);
                } else {
                    // Positions outside the shifted range get null.
                    tabFragment = null;
                }
                return tabFragment;
            }
            case 4: {
                NoticeTabsFragment noticeTabsFragment = (NoticeTabsFragment) fragment;
                int accountId = noticeTabsFragment.accountId;
                int studentId = noticeTabsFragment.studentId;
                Fragment recordListFragment = new RecordListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", accountId);
                bundle.putInt("AppStudentID", studentId);
                bundle.putInt("PageStatus", i);
                recordListFragment.setArguments(bundle);
                return recordListFragment;
            }
            case 5: {
                GroupMessageFragment2 groupMessageTabsFragment = (GroupMessageFragment2) fragment;
                int userInfoId = groupMessageTabsFragment.session.appUserInfoId;
                int accountId = groupMessageTabsFragment.accountId;
                int allowCreate = groupMessageTabsFragment.allowCreate;
                Fragment groupListFragment = new GroupMessageFragment3();
                Bundle bundle = new Bundle();
                bundle.putInt("AppUserInfoID", userInfoId);
                bundle.putInt("AppAccountID", accountId);
                // Page carries the position, and ShowOneToOne is always 0 from this adapter.
                bundle.putInt("Page", i);
                bundle.putInt("ShowOneToOne", 0);
                bundle.putInt("AllowCreateGroup", allowCreate);
                groupListFragment.setArguments(bundle);
                return groupListFragment;
            }
            case 6: {
                SearchableTabFragment searchableTabFragment = (SearchableTabFragment) fragment;
                int accountId = searchableTabFragment.accountId;
                int studentId = searchableTabFragment.studentId;
                int currentTab = searchableTabFragment.currentTab;
                Fragment homeworkFragment = new HomeworkFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", accountId);
                bundle.putInt("AppStudentID", studentId);
                bundle.putInt("PageStatus", i);
                bundle.putInt("ToDoSortID", currentTab);
                homeworkFragment.setArguments(bundle);
                return homeworkFragment;
            }
            case 7: {
                NewsTabsFragment newsTabsFragment = (NewsTabsFragment) fragment;
                int accountId = newsTabsFragment.accountId;
                int studentId = newsTabsFragment.studentId;
                Fragment newsListFragment = new NewsListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", accountId);
                bundle.putInt("AppStudentID", studentId);
                bundle.putInt("PageStatus", i);
                newsListFragment.setArguments(bundle);
                return newsListFragment;
            }
            default: {
                MainTabFragment mainTabFragment = (MainTabFragment) fragment;
                String query;
                // Mirrors getPageTitle's rule. tabCount 2 gives club at position 0 and activity at
                // position 1; any other count gives club on every page only when hasClubs is set.
                if (mainTabFragment.tabCount == 2) {
                    if (i == 0) {
                        query = "&charactor=club&parLang=";
                    } else {
                        query = "&charactor=activity&parLang=";
                    }
                } else {
                    if (mainTabFragment.hasClubs) {
                        query = "&charactor=club&parLang=";
                    } else {
                        query = "&charactor=activity&parLang=";
                    }
                }
                // The URL is the host url, then the query, then StickerUtils.currentLanguageTag(),
                // which fills the empty parLang value at the end of the query.
                String pageUrl = mainTabFragment.url + query + StickerUtils.currentLanguageTag();
                int studentId = mainTabFragment.studentId;
                int tabCount = mainTabFragment.tabCount;
                // This name resolves to the imported app.ui3.WebPageFragment, because a
                // single-type import shadows the same-named class in this package.
                Fragment tabWebFragment = new WebPageFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppStudentID", studentId);
                bundle.putString("Url", pageUrl);
                bundle.putInt("PageCount", tabCount);
                tabWebFragment.setArguments(bundle);
                return tabWebFragment;
            }
        }
    }
}
