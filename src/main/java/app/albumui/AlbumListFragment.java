/*
 * Shows the photos of one album as a vertical list, with a placeholder view when the album has
 * none. onCreate reads the account, student and album settings from the arguments, loads the
 * school record and builds a ListSectionAdapter that shares this fragment's items list and uses
 * the school's base URL. onViewCreated then calls refresh, which reloads the photos from the local
 * store into that shared list. TabPagerAdapter also calls refresh when the parent tab pager is
 * told its data changed.
 */
package app.albumui;

import app.student.Album;
import app.student.Item;
import app.student.SchoolInfo;
import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;
import app.network.RequestQueueHolder;
import app.session.ImageLoadOptions;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.zenvetia2.NoPhotoView;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import app.albumlist.ListSectionAdapter;

public class AlbumListFragment extends Fragment {

    public AccountStore accountStore;
    public StudentInfoDao studentStore;
    public SchoolDatabase albumStore;

    public SchoolInfo account;
    public int accountId;
    public int studentId;

    public NoPhotoView noPhotoView;

    public RecyclerView recyclerView;
    public ArrayList items;
    public ListSectionAdapter adapter;

    public boolean recommended;
    /**
     * This is the album whose photos refresh loads. It is -1 when the arguments exist but lack
     * AppAlbumID, and it is replaced by the recommended album's id when recommended is set.
     */
    public int albumId; // used inside this instance

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up database objects
        MyApplication app = (MyApplication)getActivity().getApplicationContext();
        accountStore = new AccountStore(getActivity());
        studentStore = new StudentInfoDao(getActivity());
        albumStore = new SchoolDatabase(getActivity());

        // Get selected account and student
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
            int pageStatus = bundle.getInt("PageStatus"); // not used here
            albumId = bundle.getInt("AppAlbumID", -1);
            recommended = bundle.getBoolean("IsRecommendedAlbum");
        }

        // Load data from db
        Item accountItem = accountStore.getAccount(accountId);
        String schoolCode = accountItem.code;
        account = accountStore.getSchoolInfo(schoolCode);
        studentStore.findByStudentId(studentId);

        // Set up list
        items = new ArrayList();
        ImageLoadOptions theImageLoader = RequestQueueHolder.getInstance(getActivity().getApplicationContext()).imageLoader;
        adapter = new ListSectionAdapter();
        // The adapter reads this same list object, so refresh fills it in place instead of
        // replacing it.
        adapter.items = items;
        adapter.baseUrl = account.url;
        adapter.imageLoader = theImageLoader;
        adapter.owner = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list2, container, false);
        noPhotoView = (NoPhotoView)rootView.findViewById(R.id.noPhotoView);

        // Set up RecyclerView
        recyclerView = (RecyclerView)rootView.findViewById(R.id.myRecyclerView);
        // setHasFixedSize tells RecyclerView that changes to the content do not change the size of
        // the view itself.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        // Set visibility
        noPhotoView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_digi_albumlist, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the result pair 1/1 triggers a reload. Notifying the parent's TabPagerAdapter makes
        // it call getItemPosition for each live tab, and that call reloads the tab's content.
        if (requestCode == 1 && resultCode == 1) {

            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof AlbumTabsFragment) {
                AlbumTabsFragment theFragment = (AlbumTabsFragment)parentFragment;
                theFragment.pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresh();
    }

    // Refresh
    public void refresh() {

        // For the recommended tab the album id is looked up on every refresh; if no recommended
        // album exists, the previous albumId is kept.
        if (recommended) { // Get album id

            Album album = albumStore.getRecommendedAlbum(studentId);
            if (album != null) {
                albumId = album.appAlbumId;
            }
        }

        // Get photos
        ArrayList photos = albumStore.getAlbumPhotos("", albumId, "", "");

        // Update data
        items.clear();
        items.addAll(photos);
        adapter.notifyDataSetChanged();

        // Update visibility
        if (items.size() > 0) {
            noPhotoView.setVisibility(View.INVISIBLE);
        }
        else {
            noPhotoView.setVisibility(View.VISIBLE);
        }
    }
}
