package app.albumui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import app.database.SchoolDatabase;
import app.student.Photo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;
import com.ralravik.eclassstudent.zenvetia2.DC2AlbumActivity;
import com.ralravik.eclassstudent.zenvetia2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.zenvetia2.DC2CommentActivity;
import com.ralravik.eclassstudent.zenvetia2.DC2ViewPhotoActivity;

import java.io.File;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/**
 * The photo albums against the school-server stand-in, opened as the user opens
 * them: the drawer's album item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Opens the albums from the drawer and waits for the photo list to arrive. */
    private static AlbumTabsFragment openAlbums(MainActivity main) throws Exception {
        SignedIn.openDrawerItem(main, R.id.dc2);
        SignedIn.waitFor(() -> main.dc2Fragment.isResumed() && !main.dc2Fragment.requested);
        return main.dc2Fragment;
    }

    /** The album tabs show the school's albums and the recommended photos. */
    @Test
    public void albumTabsShowTheSchoolsAlbums() throws Exception {
        AlbumTabsFragment albums = openAlbums(SignedIn.mainScreen());
        assertEquals(3, albums.tabLayout.getTabCount());
        assertEquals(1, albums.albumList.size());
        assertEquals("Relay race", ((Photo) albums.albumList.get(0)).title);
    }

    /** The row at position of a list, laid out as a screen would (the tests pause frames). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A photo list the school refuses (the session has ended) leaves the stored albums shown, unlocked. */
    @Test
    public void refusedPhotoListStillUnlocksTheTabs() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SchoolServer.data().sessions.clear();
        AlbumTabsFragment albums = openAlbums(main);
        assertEquals(View.GONE, albums.progressBar.getVisibility());
        assertEquals(0, albums.albumList.size());
    }

    /** The albums tab of the album screen, shown. */
    private static DC2AlbumListFragment albumsTab(AlbumTabsFragment albums) throws Exception {
        albums.viewPager.setCurrentItem(2, false);
        SignedIn.settle(500);
        for (Fragment page : albums.getChildFragmentManager().getFragments()) {
            if (page instanceof DC2AlbumListFragment) {
                return (DC2AlbumListFragment) page;
            }
        }
        throw new AssertionError("no albums tab");
    }

    /** The albums tab's rows show their covers from the school, and its search narrows the rows shown. */
    @Test
    public void albumSearchNarrowsTheRowsShown() throws Exception {
        DC2AlbumListFragment list = albumsTab(openAlbums(SignedIn.mainScreen()));
        list.searchItem.expandActionView();
        SignedIn.settle(300);
        // The rows take the page under the open search field (the empty-album view, then the field, once took it all).
        assertTrue(list.recyclerView.getHeight() > 0);
        ImageItemHolder sportsDay = (ImageItemHolder) list.recyclerView.getChildViewHolder(row(list.recyclerView, 1));
        assertEquals("http://hvps.school.example/hvps/files/dc2/501/relay.jpg", ReflectionHelpers.getField(sportsDay.thumbnail, "mUrl"));
        ((SearchView) list.searchItem.getActionView().findViewById(R.id.search_view)).setQuery("music", false);
        SignedIn.settle(300);
        ImageItemHolder shown = (ImageItemHolder) list.recyclerView.getChildViewHolder(row(list.recyclerView, 1));
        assertEquals("Music Night", shown.titleView.getText().toString());
    }

    /** The sports day album opened from the albums tab, as the user taps it. */
    private static DC2AlbumActivity openSportsDay(MainActivity main) throws Exception {
        return openAlbum(main, 1);
    }

    /** The album of a row of the albums tab (1: sports day, 2: music night), opened as the user taps it. */
    private static DC2AlbumActivity openAlbum(MainActivity main, int position) throws Exception {
        DC2AlbumListFragment list = albumsTab(openAlbums(main));
        assertEquals(2, list.albums.size());
        row(list.recyclerView, position).performClick();
        DC2AlbumActivity album = (DC2AlbumActivity) SignedIn.nextScreen(main);
        SignedIn.settle(300);
        return album;
    }

    /** An album opens in its own screen, and the date filter narrows its photos. */
    @Test
    public void albumOpensAndFiltersByDate() throws Exception {
        DC2AlbumActivity album = openSportsDay(SignedIn.mainScreen());
        PhotoGridFragment grid = (PhotoGridFragment) album.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(2, grid.allPhotos.size());
        // The photos take the screen; the hidden empty-album view lies over them (it once took all the height).
        assertTrue(grid.recyclerView.getHeight() > 0);

        album.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        SignedIn.settle(300);
        AlbumFilterFragment filter = (AlbumFilterFragment) album.getSupportFragmentManager().findFragmentById(R.id.fragment);
        filter.onDateSet(filter.startPicker, 2026, 10, 1);
        filter.searchButton.performClick();
        SignedIn.settle(300);
        grid = (PhotoGridFragment) album.getSupportFragmentManager().findFragmentById(R.id.album_filter_container);
        assertEquals(1, grid.allPhotos.size());
        assertEquals("Relay race", ((Photo) grid.allPhotos.get(0)).title);
    }

    /** The album menu's switch shows the opened album as a list, and the second tap brings the grid back. */
    @Test
    public void albumSwitchesToTheListAndBack() throws Exception {
        DC2AlbumActivity album = openSportsDay(SignedIn.mainScreen());
        PhotoGridFragment grid = (PhotoGridFragment) album.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The grid laid out first, so that its holders are recycled for the list, as on a device.
        row(grid.recyclerView, 1);
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.menu_display_switch));
        LabelViewHolder header = (LabelViewHolder) grid.recyclerView.getChildViewHolder(row(grid.recyclerView, 0));
        assertEquals(grid.currentKey, header.label.getText().toString());
        PhotoViewHolder listRow = (PhotoViewHolder) grid.recyclerView.getChildViewHolder(row(grid.recyclerView, 1));
        assertEquals("Relay race", listRow.titleText.getText().toString());
        // Each row of the list wraps its photo (a row once took the whole list).
        assertTrue(listRow.itemView.getHeight() < 800);

        grid.onOptionsItemSelected(new RoboMenuItem(R.id.menu_display_switch));
        assertTrue(grid.recyclerView.getChildViewHolder(row(grid.recyclerView, 0)) instanceof TitleHolder);
        assertEquals(480, row(grid.recyclerView, 0).getWidth());
        // The grid shows four photos a row: a cell takes one column, the header all four.
        assertTrue(grid.recyclerView.getChildViewHolder(row(grid.recyclerView, 1)) instanceof PhotoHolder);
        assertEquals(120, row(grid.recyclerView, 1).getWidth());
    }

    /** The viewer's page of the first photo of the sports day album, opened by a tap on it. */
    private static PhotoFragment openRelayPhoto(DC2AlbumActivity album) throws Exception {
        return openItem(album, 1);
    }

    /** The viewer's page of the item of a row of an album's grid, opened by a tap on it. */
    private static PhotoFragment openItem(DC2AlbumActivity album, int position) throws Exception {
        PhotoGridFragment grid = (PhotoGridFragment) album.getSupportFragmentManager().findFragmentById(R.id.fragment);
        row(grid.recyclerView, position).findViewById(R.id.album_item_image_view).performClick();
        DC2ViewPhotoActivity viewer = (DC2ViewPhotoActivity) SignedIn.nextScreen(album);
        SignedIn.settle(500);
        PhotoPagerFragment pager = (PhotoPagerFragment) viewer.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return (PhotoFragment) pager.pagerAdapter.instantiateItem(pager.pager, pager.pager.getCurrentItem());
    }

    /** A tapped photo opens in the viewer, which tells the school it was seen. */
    @Test
    public void photoOpensInTheViewer() throws Exception {
        PhotoFragment page = openRelayPhoto(openSportsDay(SignedIn.mainScreen()));
        assertEquals("Relay race", page.nameText.getText().toString());
        JSONObject relay = SchoolServer.data().records("Photos").get(0);
        SignedIn.waitFor(() -> relay.optInt("ViewTotal") == 41);
    }

    /** The photo is fitted to the viewer once it has arrived from the school. */
    @Test
    public void openedPhotoFitsTheViewer() throws Exception {
        PhotoFragment page = openRelayPhoto(openSportsDay(SignedIn.mainScreen()));
        com.ralravik.eclassstudent.includes.view.TouchImageView photo = page.photoView;
        SignedIn.waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() > 0);
        SignedIn.settle(500);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        float fit = Math.min((float) photo.viewWidth / photo.getDrawable().getIntrinsicWidth(),
                (float) photo.viewHeight / photo.getDrawable().getIntrinsicHeight());
        assertEquals(fit, values[android.graphics.Matrix.MSCALE_X], 0.001f);
        // Centred: the space left beside the fitted photo is split evenly.
        assertEquals((photo.viewHeight - fit * photo.getDrawable().getIntrinsicHeight()) / 2, values[android.graphics.Matrix.MTRANS_Y], 0.5f);
    }

    /** A tapped video opens in the viewer, whose player reads the school's file (an empty movie) to its end. */
    @Test
    public void videoOpensInThePlayer() throws Exception {
        PhotoFragment page = openItem(openAlbum(SignedIn.mainScreen(), 2), 2);
        assertEquals("Choir song", page.nameText.getText().toString());
        assertEquals(System.getProperty("school.server") + "/hvps/files/dc2/502/song.mp4",
                page.player.getCurrentMediaItem().localConfiguration.uri.toString());
        SignedIn.waitFor(() -> page.player.getPlaybackState() == Player.STATE_ENDED);
    }

    /** The comment page of a photo opens, and the totals it reports show on the photo. */
    @Test
    public void commentPageTotalsShowOnThePhoto() throws Exception {
        PhotoFragment page = openRelayPhoto(openSportsDay(SignedIn.mainScreen()));
        page.commentLayout.performClick();
        DC2CommentActivity comments = (DC2CommentActivity) SignedIn.nextScreen(page.getActivity());
        SignedIn.settle(300);
        PhotoCommentFragment commentPage = (PhotoCommentFragment) comments.getSupportFragmentManager().findFragmentById(R.id.fragment);
        String url = shadowOf(commentPage.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://hvps.school.example/hvps/home/eClassApp/dc2/comment.php?token=t1001&photoID=9001"));

        // The page reports its totals to the app, and Back returns them to the photo.
        commentPage.onData("CommentTotal=3&FavoriteTotal=6&ViewTotal=41");
        Intent request = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(page.getActivity()).receiveResult(request, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        SignedIn.settle(200);
        assertTrue(page.countText.getText().toString(), page.countText.getText().toString().startsWith("6 "));
        assertEquals(3, new SchoolDatabase(page.getActivity()).getPhotoById(page.appPhotoId).commentTotal);
    }

    /** Photos picked in an album are downloaded together from the school's files. */
    @Test
    public void pickedPhotosDownloadTogether() throws Exception {
        DC2AlbumActivity album = openSportsDay(SignedIn.mainScreen());
        PhotoGridFragment grid = (PhotoGridFragment) album.getSupportFragmentManager().findFragmentById(R.id.fragment);
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select));
        row(grid.recyclerView, 1).findViewById(R.id.album_item_image_view).performClick();
        row(grid.recyclerView, 2).findViewById(R.id.album_item_image_view).performClick();
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select));
        Activity downloads = SignedIn.nextScreen(album);
        assertTrue(downloads instanceof BatchDownloadActivity);
        File folder = new File(downloads.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "fetch/DownloadList");
        RecyclerView rows = downloads.findViewById(R.id.rv);
        SignedIn.waitFor(() -> new File(folder, "relay.jpg").length() > 0 && new File(folder, "jump.jpg").length() > 0
                && rows.getAdapter().getItemCount() == 2);
        // Each download row wraps its content (a row once took the whole list).
        assertTrue(row(rows, 0).getHeight() < 800);
    }

    /** A stored photo keeps the date the school gave it, seconds counted from 1970-01-01 00:00 (the time of day once was added). */
    @Test
    public void storedPhotoKeepsTheSchoolsDate() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        openAlbums(main);
        Photo relay = new SchoolDatabase(main).getPhotoByPhotoId(9001);
        assertEquals("2026-11-20 09:00:00", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(relay.dateInput));
    }
}
