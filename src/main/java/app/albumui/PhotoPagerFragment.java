/*
 * Shows the photos of one album in a pager that opens at a chosen photo. onCreate reads the ids
 * from the arguments, and onCreateView connects a PhotoPagerAdapter to this fragment's own photos
 * list. onViewCreated then fills that list from the store, notifies the adapter and moves to the
 * starting page.
 */
package app.albumui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.database.SchoolDatabase;
import app.student.Album;
import app.student.Photo;

import app.focus.DelayedFocusRunnable;
import app.listener.PageChangeListener;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

public class PhotoPagerFragment extends Fragment {

    public SchoolDatabase albumStore;

    public int accountId, studentId;
    public int appAlbumId;
    /**
     * This is -1 unless the arguments supply AlbumID. The other ids read in onCreate also default
     * to -1 when missing, but they stay 0 when there are no arguments at all.
     */
    public int albumId = -1;
    public int initialPhotoId;

    public ArrayList photos;

    public PhotoPagerAdapter pagerAdapter;

    public ViewPager pager;

    public boolean isPhotosTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get selected account and student
        Bundle bundle = getArguments();
        if (bundle != null) {
            isPhotosTab = bundle.getBoolean("IsPhotosTab", false);
            appAlbumId = bundle.getInt("AppAlbumID", -1);
            albumId = bundle.getInt("AlbumID", -1);
            accountId = bundle.getInt("AppAccountID", -1);
            studentId = bundle.getInt("AppStudentID", -1);
            initialPhotoId = bundle.getInt("InitialPhotoID", -1);
        }

        // Set up intermediate data holder
        albumStore = new SchoolDatabase(getActivity());
        photos = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_photopager, container, false);

        // Pager
        pager = (ViewPager)rootView.findViewById(R.id.myViewPager);
        pagerAdapter = new PhotoPagerAdapter(this, getChildFragmentManager(), photos);
        pager.setAdapter(pagerAdapter);
        // Keeps three pages loaded on each side of the current page.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(pageChangeListener);

        pager.post(new DelayedFocusRunnable(19, this));

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList appPhotos = null;
        // The photos tab shows the favorite album followed by the student's teacher photos. album
        // is dereferenced without a check, so a favorite album must exist for studentId.
        if (isPhotosTab) { // album id not required

            Album album = albumStore.getFavoriteAlbum(studentId);
            int myAppAlbumId = album.appAlbumId;

            appPhotos = albumStore.getAlbumPhotos("", myAppAlbumId, "", "");

            ArrayList excludedPhotos = albumStore.getTeacherPhotos(studentId);

            photos.clear();
            photos.addAll(appPhotos);
            photos.addAll(excludedPhotos);
        }
        else {
            // When the album is found, both inner branches load by album.appAlbumId, because in
            // the else branch it equals appAlbumId. Only a missing album falls back to the
            // appAlbumId from the arguments.
            Album album = albumStore.getAlbum(studentId, albumId);

            if (album != null) {
                if (album.appAlbumId != appAlbumId) {
                    appPhotos = albumStore.getAlbumPhotos("", album.appAlbumId, "", "");
                }
                else {
                    appPhotos = albumStore.getAlbumPhotos("", appAlbumId, "", "");
                }
            }
            else {
                appPhotos = albumStore.getAlbumPhotos("", appAlbumId, "", "");
            }

            photos.clear();
            photos.addAll(appPhotos);
        }

        // Set up pager
        pagerAdapter.notifyDataSetChanged();

        // Select initial page item
        int index = 0;
        // The first match wins. With photoIds 7, 12 and 30 and initialPhotoId 12, the pager opens
        // at index 1; if nothing matches, it stays at 0.
        if (initialPhotoId != -1) {

            for (int i=0; i<photos.size(); i++) {
                Photo photo = (Photo)photos.get(i);
                if (photo.photoId == initialPhotoId) {
                    index = i;
                    break;
                }
            }
        }
        pager.setCurrentItem(index, false);
    }

    // View Pager Listener
    public final PageChangeListener pageChangeListener = new PageChangeListener(1, this);
}
