/*
 * Hosts the album screen: a tab pager with recommended, photo and album tabs, and a progress bar
 * shown while photo data is fetched from the school server. onCreate loads the account and
 * student, decides which tabs exist, stores the default albums and starts a server request through
 * a PhotoRequestManager that keeps this fragment as its callback. onCreateView builds the pager
 * and locks swiping. refreshAlbums, onRequestError and reloadAlbums reread the recommended album,
 * notify the pager and call setupTabs, which unlocks the screen; all three need the views built in
 * onCreateView.
 */
package app.albumui;

import app.student.Album;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.student.Item;

import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import app.groupmessage.TouchListener;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.ViewPagerSwipe;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

import app.base.BaseActivity;
import app.network.RequestQueueHolder;
import app.network.RetryPolicy;
import app.request.JsonRequest;
import app.util.UrlBuilder;
import app.listener.PageChangeListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumTabsFragment extends Fragment {

    public MyApplication app;

    public AccountStore accountStore;
    public int accountId;

    public SchoolInfo accountRecord;

    public StudentInfoDao studentStore;
    public StudentInfo studentRecord;
    public int studentId;

    public SchoolDatabase albumStore;

    public TabPagerAdapter pagerAdapter;
    public String recommendedTab, photosTab, albumsTab;
    public String[] tabTitles;
    public boolean isKindergarten, zenveTiaEnabled;

    public ViewPagerSwipe viewPager;
    public TabLayout tabLayout;
    public ProgressBar progressBar;

    /**
     * Holds the photos of the recommended album as last read by refreshAlbums or reloadAlbums;
     * only its size is used here.
     */
    public ArrayList albumList;

    /**
     * Holds the app-side id of the recommended album, read at the end of onCreate; it stays -1
     * when the store has none.
     */
    public int selectedAlbumId = -1;
    /**
     * Set while a server request is outstanding and cleared by setupTabs, so this instance starts
     * no second request before the first one has reached setupTabs.
     */
    public boolean requested = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Get selected account and student
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
        }

        // Set up SchoolDatabase objects
        app = (MyApplication)getActivity().getApplicationContext();
        accountStore = new AccountStore(getActivity());
        studentStore = new StudentInfoDao(getActivity());
        albumStore = new SchoolDatabase(getActivity());

        // Load data from db
        Item accountItem = accountStore.getAccount(accountId);
        String schoolCode = accountItem.code;
        accountRecord = accountStore.getSchoolInfo(schoolCode);
        studentRecord = studentStore.findByStudentId(studentId);

        // Get strings
        recommendedTab = getString(R.string.DC2_teacher_recommend_album);
        photosTab = getString(R.string.photos);
        albumsTab = getString(R.string.albums);

        // Prepare tabs
        isKindergarten = accountRecord.schoolType.equals("K"); // Type
        UserCustFlagDao userCustFlagStore = new UserCustFlagDao(app);
        String isEnabled = userCustFlagStore.findUrl(studentId, "ZenveTiaEnable");
        // The stored flag counts as on only when it is exactly "1"; null or any other value turns
        // it off.
        zenveTiaEnabled = (isEnabled == null) ? false : isEnabled.equals("1");
        if (isKindergarten && !zenveTiaEnabled) {
            tabTitles = new String[] { photosTab, albumsTab };
        }
        else {
            tabTitles = new String[] { recommendedTab, photosTab, albumsTab };
        }

        // Add default albums
        albumStore.ensureFavoriteAlbum(studentId);
        albumStore.ensureRecommendedAlbum(studentId);

        // Load all data from server
        PhotoRequestManager requestManager = new PhotoRequestManager(accountItem, accountRecord, studentRecord, app);
        requestManager.callback = this;
        if (!requested) {
            requested = true;

            // With requestMode -1 a version query is posted instead of the photo list request.
            // Both its response and its error go to ResultListener instances that hold the request
            // manager.
            if (requestManager.requestMode == -1) {
                // Ask the server for its API version first
                JSONObject request;
                try {
                    request = new JSONObject();
                    JSONObject body = new JSONObject();
                    body.put("RequestMethod", "ApiRequestVersion");
                    request.put("eClassRequest", body);
                } catch (JSONException e) {
                    e.printStackTrace();
                    request = null;
                }
                String url = UrlBuilder.build(new StringBuilder(), requestManager.config.url, "eclassappapi/index.php");
                ResultListener listener = new ResultListener(requestManager);
                ResultListener errorListener = new ResultListener(requestManager);
                JsonRequest jsonRequest = new JsonRequest(url, request, listener, errorListener, 0);
                jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
                RequestQueueHolder.getInstance(requestManager.app).add(jsonRequest);
            }
            else {
                requestManager.requestPhotoList();
            }
        }

        // Adjust selected album id
        Album album = albumStore.getRecommendedAlbum(studentId);
        if (album != null) {
            selectedAlbumId = album.appAlbumId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_albumtabs, container, false);

        // Set up view pager
        viewPager = (ViewPagerSwipe)rootView.findViewById(R.id.myViewPager);

        // Set up tab layout
        tabLayout = (TabLayout)rootView.findViewById(R.id.myTabLayout);

        // Set up toolbar
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.myToolbar);
        progressBar = (ProgressBar)rootView.findViewById(R.id.myProgressBar);
        // The toolbar title follows the same rule as the tab set: the photo album title for the
        // two-tab case and the channel title otherwise.
        String title = "";
        if (isKindergarten && !zenveTiaEnabled) {
            title = getString(R.string.photo_album_title);
        }
        else {
            title = getResources().getString(R.string.DC2_digi_channel2);
        }
        toolbar.setTitle(title);
        android.support.v4.media.session.b_2.n(toolbar);
        C1_2.z((BaseActivity)getActivity(), toolbar, R.drawable.baseline_close_white_24dp, true);

        // Set tint
        if(MyApplication.allowedSources.contains("TW")) {
            tabLayout.setSelectedTabIndicatorColor(app.getResources().getColor(R.color.eclasstw, null));
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(app.getResources().getColor(R.color.eclasstwsticker, null)));
        }

        // Set up first page
        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager(), tabTitles, tabLayout);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Add listener
        viewPager.addOnPageChangeListener(new PageChangeListener(2, this));

        // Progress bar
        progressBar.setVisibility(View.VISIBLE);
        viewPager.setEnableSwipe(false);
        LinearLayout vg = (LinearLayout)tabLayout.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            vg.getChildAt(i).setOnTouchListener(new TouchListener(5));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Asks the host to check menu item 12; the cast throws unless the host is a MainActivity.
        super.onResume();

        ((MainActivity)getActivity()).checkMenuItem(12);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button opens the host's drawer and consumes the event; other items go
        // to the default handling.
        if (item.getItemId() == android.R.id.home) {

            ((MainActivity)getActivity()).openDrawer();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rereads the recommended album's photos and notifies the pager, which makes
     * TabPagerAdapter.getItemPosition reload every live tab.
     */
    public void refreshAlbums() {

        // Refresh data
        albumList = albumStore.getAlbumPhotos("", selectedAlbumId, "", "");

        // Update pager adapter
        pagerAdapter.notifyDataSetChanged();

        // If the recommended tab is empty, switch to another tab
        if (tabTitles.length > 2) {
            if (tabTitles[0].equals(recommendedTab)) { // the recommended tab exists
                if (albumList.size() == 0) {
                    // Index tabTitles.length is one past the last tab, and ViewPager clamps it to
                    // the last page. With three tabs, an empty recommended album therefore moves
                    // the user to the albums tab at index 2.
                    viewPager.setCurrentItem(tabTitles.length, false);
                }
            }
        }

        // Hide progress bar
        setupTabs();
    }

    /**
     * A photo request failed: the stored albums are shown, as refreshAlbums() does.
     */
    public void onRequestError() {
        refreshAlbums();
    }

    /**
     * Runs the same steps as refreshAlbums.
     */
    public void reloadAlbums() {

        // Refresh data
        albumList = albumStore.getAlbumPhotos("", selectedAlbumId, "", "");

        // Update pager adapter
        pagerAdapter.notifyDataSetChanged();

        // If the recommended tab is empty, switch to another tab
        if (tabTitles.length > 2) {
            if (tabTitles[0].equals(recommendedTab)) { // the recommended tab exists
                if (albumList.size() == 0) {
                    viewPager.setCurrentItem(tabTitles.length, false);
                }
            }
        }

        // Hide progress bar
        setupTabs();
    }

    /**
     * Ends the loading state begun in onCreate and onCreateView. It hides the progress bar, clears
     * requested so that a later onCreate may request again, turns swiping back on and puts a
     * TouchListener built with 6 on each tab view.
     */
    public void setupTabs() {

        // Progress bar
        progressBar.setVisibility(View.GONE);
        requested = false;
        viewPager.setEnableSwipe(true);
        LinearLayout vg = (LinearLayout)tabLayout.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            vg.getChildAt(i).setOnTouchListener(new TouchListener(6));
        }
    }
}
