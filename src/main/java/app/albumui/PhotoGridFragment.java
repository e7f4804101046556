/*
 * Shows a student's album photos in a sectioned RecyclerView and drives selecting them for batch
 * download. onCreate reads the arguments and per-student download flags. onViewCreated sets kgMode
 * and zenveTiaEnabled and then calls loadContent. When appAlbumId is -1, loadContent builds an
 * events section and an all-photos section; otherwise it builds one album section keyed by
 * currentKey. A menu item switches between the grid built by loadContent and the list built by
 * loadAlbumView. onItemClick either toggles a selection or opens the photo viewer, and
 * onActivityResult clears the selection or refreshes the host. Every section is looked up by its
 * label string, so eventLabel, allLabel and currentKey must match the keys used in addSection.
 */
package app.albumui;

import app.student.Album;
import app.student.Category;
import app.student.Photo;
import app.student.SchoolInfo;

import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import app.network.RequestQueueHolder;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import app.session.ImageLoadOptions;
import app.sticker.StickerUtils;
import app.widget.DividerDecoration;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;
import com.ralravik.eclassstudent.zenvetia2.DC2AlbumActivity;
import com.ralravik.eclassstudent.zenvetia2.DC2ViewPhotoActivity;
import com.ralravik.eclassstudent.zenvetia2.NoPhotoView;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PhotoGridFragment extends Fragment {
    /**
     * -1 selects the tab layout, with an events section plus all teacher photos; any other value
     * shows that single album.
     */
    public int appAlbumId;
    public int accountId;
    /**
     * -1 means the album row is read directly from the dc2_album table by appAlbumId instead of
     * through getAlbum.
     */
    public int albumId;
    public int studentId;
    public AccountStore accountRepository;
    public StudentInfoDao studentRepository;
    public SchoolInfo config;

    public SchoolDatabase photoDatabase;
    /**
     * The three event fields default to "" and are passed as filters to every getAlbumPhotos
     * query.
     */
    public String eventStartDate;
    public String eventEndDate;
    public String eventTitle;


    /**
     * Cleared and refilled in place; the same list object is handed to each section adapter built
     * from it.
     */
    public ArrayList allPhotos;
    /**
     * Filled only in the tab layout; together with allPhotos it decides whether the empty view
     * shows.
     */
    public ArrayList eventPhotos;

    /**
     * Serves as both the album section's header text and its lookup key, in the form "title:" or
     * "category > title:".
     */
    public String currentKey;

    public RecyclerView recyclerView;
    public MyApplication application;

    public SectionedRecyclerViewAdapter adapter;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;

    public DividerDecoration itemDecoration;

    public ImageLoadOptions imageLoader;
    public NoPhotoView emptyView;

    /**
     * Both labels are a localized string plus ":", and they double as the section keys in the tab
     * layout.
     */
    public String eventLabel;
    public String allLabel;

    /**
     * Decides whether a tap in onItemClick toggles a selection or opens the viewer.
     */
    public boolean selectionMode = false;
    /**
     * Only found in the album menu, so it stays null in the tab layout; hence the null checks
     * before each use.
     */
    public MenuItem viewToggleMenuItem;
    public MenuItem selectMenuItem;
    public MenuItem cancelMenuItem;

    /**
     * True while the list view with PhotoAdapter2 is shown; it decides which adapter class a
     * section lookup is cast to.
     */
    public boolean albumMode;
    public boolean kgMode;
    public boolean zenveTiaEnabled;
    /**
     * Album photos are queried only while this is true; loadContent resets it, so later view
     * switches reuse allPhotos.
     */
    public boolean needsReload;
    public boolean allowVideoDownload;
    public boolean allowPhotoDownload;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to MyApplication, which is needed for the flag lookups
        // and session ids later.
        application = (MyApplication) getActivity().getApplicationContext();
        accountRepository = new AccountStore(getActivity());
        studentRepository = new StudentInfoDao(getActivity());
        photoDatabase = new SchoolDatabase(getActivity());
        final Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave both ids at 0; the album ids default to -1 and the event
            // filters to "".
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            args.getInt("PageStatus", -1);
            appAlbumId = args.getInt("AppAlbumID", -1);
            albumId = args.getInt("AlbumID", -1);
            eventStartDate = args.getString("EventStartDate", "");
            eventEndDate = args.getString("EventEndDate", "");
            eventTitle = args.getString("EventTitle", "");
        }

        String url;
        UserCustFlagDao userCustFlagDao = new UserCustFlagDao(application);

        // A null and an empty value both count as unset. Of the per-type flags, only an exact "0"
        // turns a type off; any other value, or null, leaves it allowed.
        url = userCustFlagDao.findUrl(studentId, "KIS_DisableRightClick");
        allowVideoDownload = allowPhotoDownload = true;
        // Per-type download restrictions are only read when KIS_DisableRightClick is unset
        if (url != null && !url.equals("")) {
        } else {
            url = userCustFlagDao.findUrl(studentId, "KIS_AllowDownloadVideo");
            String url2 = userCustFlagDao.findUrl(studentId, "KIS_AllowDownloadPhoto");
            if (url != null) {
                if (url.equals("0")) {
                    allowVideoDownload = false;
                }
            }
            if (url2 != null) {
                if (url2.equals("0")) {
                    allowPhotoDownload = false;
                }
            }
        }

        // The school record is chosen by the account's code; its url prefixes every image and
        // download URL, and its schoolType later sets kgMode.
        String userType = accountRepository.getAccount(accountId).code;
        config = accountRepository.getSchoolInfo(userType);
        studentRepository.findByStudentId(studentId);
        eventPhotos = new ArrayList();
        allPhotos = new ArrayList();
        imageLoader = RequestQueueHolder.getInstance(getActivity().getApplicationContext()).imageLoader;
        eventLabel = getString(R.string.camera_events) + ":";
        allLabel = getString(R.string.nav_album) + ":";

        // Created once and reused; loadContent and loadAlbumView only replace its sections.
        adapter = new SectionedRecyclerViewAdapter();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_fragment_gridview_photo, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.album_fragment_gridview_list);
        emptyView = (NoPhotoView) view.findViewById(R.id.album_fragment_empty_view);

        recyclerView.setHasFixedSize(true);
        // Four columns, with span sizes given by PhotoSpanSizeLookup, which receives this
        // fragment.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new PhotoSpanSizeLookup(this));

        // Orientation 1 is vertical; this manager is used only by the list view.
        linearLayoutManager = new LinearLayoutManager(getActivity(), 1, false);

        itemDecoration = new DividerDecoration(getContext());
        // The divider added here is removed by loadContent and added again by loadAlbumView, so in
        // practice only the list view shows it.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Kept hidden until loadContent has counted the photos.
        emptyView.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Rebuilds the sections for the grid layout. kgMode and zenveTiaEnabled must already be
     * set, and for an album needsReload must be true on first use.
     */
    public final void loadContent() {
        // Undoes loadAlbumView's manager and divider so that returning to the grid works.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.removeItemDecoration(itemDecoration);

        // Only a DC2AlbumActivity host forces albumMode off here; other hosts keep their value.
        if (getActivity() instanceof DC2AlbumActivity) {
            albumMode = false;
        }

        ArrayList photoList;
        PhotoAdapter adapter;
        PhotoAdapter adapter2;

        // Tab layout: the favourite album's photos, filtered by the event fields, go into an
        // events section, and the student's teacher photos go into an all section.
        if (appAlbumId == -1) {
            if (!kgMode || zenveTiaEnabled) {
                // The event photos come from the favourite album's appAlbumId, filtered by date
                // range and title.
                Album album = photoDatabase.getFavoriteAlbum(studentId);

                eventPhotos.clear();
                photoList = photoDatabase.getAlbumPhotos(eventStartDate, album.appAlbumId, eventEndDate, eventTitle);
                eventPhotos.addAll(photoList);

                this.adapter.removeAllSections();
                // The events section is added only when it has photos, so lookups by eventLabel
                // can return null; clearSelection and onItemClick check for that.
                if (!eventPhotos.isEmpty()) {
                    adapter2 = new PhotoAdapter(eventPhotos, config.url, imageLoader, eventLabel, allowPhotoDownload, allowVideoDownload);
                    adapter2.fragment = PhotoGridFragment.this;
                    this.adapter.addSection(eventLabel, adapter2);
                }
            }
            photoList = photoDatabase.getTeacherPhotos(studentId);

            allPhotos.clear();
            allPhotos.addAll(photoList);

            int totalPhotos = allPhotos.size();

            String check = MyApplication.encryptionKey;

            // The all section is added even when it is empty.
            adapter = new PhotoAdapter(allPhotos, config.url, imageLoader, allLabel, allowPhotoDownload, allowVideoDownload);
            adapter.fragment = PhotoGridFragment.this;
            this.adapter.addSection(allLabel, adapter);
        } else {
            Album album;
            if (albumId != -1) {
                album = photoDatabase.getAlbum(studentId, albumId);
            } else {
                // The order is open with the key, query, close the cursor, then release the
                // database.
                photoDatabase.openDatabase(photoDatabase.encryptionKey);
                // A DateInput that fails to parse leaves the album's date null instead of aborting
                // the load.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Cursor cursor = photoDatabase.database.query("dc2_album", null, "AppAlbumID = " + appAlbumId, null, null, null, null);
                // Every matching row overwrites album, so the last row wins; with no rows album is
                // null.
                if (cursor.moveToFirst()) {
                    do {
                        int rowAppAlbumId = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                        int rowAlbumId = cursor.getInt(cursor.getColumnIndex("AlbumID"));
                        String coverPhotoPath = cursor.getString(cursor.getColumnIndex("CoverPhotoPath"));
                        String dateInput = cursor.getString(cursor.getColumnIndex("DateInput"));
                        Date date;
                        try {
                            date = format.parse(dateInput);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            date = null;
                        }
                        // Only a stored value of exactly 1 counts as true for these flags.
                        boolean isFavorite = cursor.getInt(cursor.getColumnIndex("IsFavoriteAlbum")) == 1;
                        boolean isRecommended = cursor.getInt(cursor.getColumnIndex("IsRecommendedAlbum")) == 1;
                        boolean isUserReadable = cursor.getInt(cursor.getColumnIndex("IsUserReadable")) == 1;
                        int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                        String title = cursor.getString(cursor.getColumnIndex("Title"));
                        int appCategoryId = cursor.getInt(cursor.getColumnIndex("AppCategoryID"));
                        int appTeacherId = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));
                        album = new Album(rowAppAlbumId, rowAlbumId, coverPhotoPath, date, isFavorite, isRecommended, isUserReadable, orderIndex, title, appCategoryId, appTeacherId);
                    } while (cursor.moveToNext());
                } else {
                    album = null;
                }
                cursor.close();
                SchoolDatabase.releaseDatabase();
            }

            Category category = album == null ? null : photoDatabase.getCategory(album.appCategoryId);

            String cat;
            // The category prefix is used only outside kgMode, or when ZenveTia is enabled, and
            // only if a category was found. A language tag of "en" picks the English description;
            // any other tag picks the Chinese one.
            if ((!kgMode || zenveTiaEnabled) && category != null) {
                if (StickerUtils.currentLanguageTag().equals("en")) {
                    cat = category.descriptionEn;
                } else {
                    cat = category.descriptionChi;
                }
            } else {
                cat = "";
            }

            // For example, category "Sports" and album "Day 1" give "Sports > Day 1:". Without a
            // category this is "Day 1:", and with no album it is ":".
            if (cat.equals("")) {
                currentKey = (album == null ? "" : album.title) + ":";
            } else {
                currentKey = cat + " > " + album.title + ":";
            }
            // The first load queries the album. Later calls, such as returning from the list view,
            // rebuild the section from the photos already held.
            if (needsReload) {
                photoList = photoDatabase.getAlbumPhotos(eventStartDate, appAlbumId, eventEndDate, eventTitle);

                allPhotos.clear();
                allPhotos.addAll(photoList);

                int totalPhotos = allPhotos.size();

                String check = MyApplication.encryptionKey;

                needsReload = false;
            }
            // Replaces any earlier section, so exactly one album section is present afterwards.
            this.adapter.removeAllSections();
            adapter = new PhotoAdapter(allPhotos, config.url, imageLoader, currentKey, allowPhotoDownload, allowVideoDownload);
            adapter.fragment = PhotoGridFragment.this;
            this.adapter.addSection(currentKey, adapter);
        }
        this.adapter.notifyDataSetChanged();

        int totalPhotos = allPhotos.size();

        // eventPhotos is never filled in the album branch, so there only allPhotos decides the
        // empty view.
        if (totalPhotos + eventPhotos.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the list view: a linear manager with dividers and a single PhotoAdapter2 section over
     * the already loaded allPhotos, keyed by currentKey so later lookups find it. No database
     * query is made.
     */
    public final void loadAlbumView() {
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        adapter.removeAllSections();

        if (getActivity() instanceof DC2AlbumActivity) {
            albumMode = true;
        }
        // Built with the shared header layout and a second layout resource given by its number.
        PhotoAdapter2 photoAdapter = new PhotoAdapter2(R.layout.album_frame_grid_title, 2131558496);
        // A fresh selection with selection mode off, so switching views drops any selection in
        // progress.
        photoAdapter.selectedPhotos = new ArrayList();
        photoAdapter.selectMode = false;
        photoAdapter.selectPhotos = allowPhotoDownload;
        photoAdapter.selectVideos = allowVideoDownload;
        photoAdapter.photos = allPhotos;
        photoAdapter.baseUrl = config.url;
        photoAdapter.imageLoader = imageLoader;
        photoAdapter.headerText = currentKey;
        photoAdapter.ownerFragment = PhotoGridFragment.this;
        adapter.addSection(currentKey, photoAdapter);

        this.adapter.notifyDataSetChanged();

        int totalPhotos = allPhotos.size();

        if (totalPhotos + eventPhotos.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves selection mode: restores the menu, gives each affected section a new empty selection
     * with selection mode off, and redraws. selectMenuItem and cancelMenuItem must already exist,
     * which means the options menu must have been created first.
     */
    public final void clearSelection() {
        if (viewToggleMenuItem != null) {
            viewToggleMenuItem.setVisible(true);
        }
        cancelMenuItem.setVisible(false);
        selectionMode = false;
        selectMenuItem.setTitle(R.string.photo_select);

        // In album layout the section under currentKey is cast to PhotoAdapter2 or PhotoAdapter
        // according to albumMode, which must match the view actually shown.
        if (appAlbumId != -1) {
            if (this.adapter != null) {
                if (albumMode) {
                    if ((PhotoAdapter2) this.adapter.getSection(currentKey) != null) {
                        PhotoAdapter2 adapter = (PhotoAdapter2) this.adapter.getSection(currentKey);
                        adapter.selectedPhotos = new ArrayList();
                        adapter.selectMode = false;
                        ((PhotoAdapter2) this.adapter.getSection(currentKey)).selectMode = false;
                    }
                } else if ((PhotoAdapter) this.adapter.getSection(currentKey) != null) {
                    PhotoAdapter adapter2 = (PhotoAdapter) this.adapter.getSection(currentKey);
                    adapter2.selectedPhotos = new ArrayList();
                    adapter2.selectionMode = false;
                    ((PhotoAdapter) this.adapter.getSection(currentKey)).selectionMode = false;
                }
            }
            this.adapter.notifyDataSetChanged();
        } else {
            // In the tab layout both the all section and, if present, the events section are
            // reset. The pager's swiping and tab bar, hidden on entering selection mode, are
            // restored.
            if (this.adapter != null && (PhotoAdapter) this.adapter.getSection(allLabel) != null) {
                PhotoAdapter allAdapter = (PhotoAdapter) this.adapter.getSection(allLabel);
                allAdapter.selectedPhotos = new ArrayList();
                allAdapter.selectionMode = false;
                if ((PhotoAdapter) this.adapter.getSection(eventLabel) != null) {
                    PhotoAdapter eventAdapter = (PhotoAdapter) this.adapter.getSection(eventLabel);
                    eventAdapter.selectedPhotos = new ArrayList();
                    eventAdapter.selectionMode = false;
                    ((PhotoAdapter) this.adapter.getSection(eventLabel)).selectionMode = false;
                }

                if (getParentFragment() instanceof AlbumTabsFragment) {
                    AlbumTabsFragment hostFragment = (AlbumTabsFragment) getParentFragment();
                    hostFragment.viewPager.setEnableSwipe(true);
                    hostFragment.tabLayout.setVisibility(View.VISIBLE);
                }

                this.adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // kgMode is true only for schoolType "K", and zenveTiaEnabled only for the flag value "1".
        // loadContent reads both, so they are set before it runs.
        kgMode = config.schoolType.equals("K");
        UserCustFlagDao userCustFlagDao = new UserCustFlagDao(application);
        String zenveTiaEnableFlag = userCustFlagDao.findUrl(studentId, "ZenveTiaEnable");
        zenveTiaEnabled = false;
        if (zenveTiaEnableFlag != null && zenveTiaEnableFlag.equals("1")) {
            zenveTiaEnabled = true;
        }

        // Set so that the first loadContent queries the album's photos.
        needsReload = true;
        loadContent();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the album menu has the display switch item.
        if (appAlbumId != -1) {
            inflater.inflate(R.menu.menu_batch_download_album, menu);
            viewToggleMenuItem = menu.findItem(R.id.menu_display_switch);
        } else {
            inflater.inflate(R.menu.menu_batch_download, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
        selectMenuItem = menu.findItem(R.id.menu_select);
        cancelMenuItem = menu.findItem(R.id.menu_cancel);
        // Selecting is hidden when neither type is downloadable or when allPhotos is empty; event
        // photos are not counted here.
        if (!allowPhotoDownload && !allowVideoDownload) {
            selectMenuItem.setVisible(false);
        } else {
            if (selectMenuItem != null) {
                if (allPhotos.size() == 0) {
                    selectMenuItem.setVisible(false);
                } else {
                    selectMenuItem.setVisible(true);
                }

            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every press turns selection mode on. On the first press nothing is selected yet, so that
        // is all that happens. A later press, once the title reads download, starts
        // BatchDownloadActivity with the chosen photos.
        if (item.getItemId() == R.id.menu_select) {
            if (viewToggleMenuItem != null) {
                viewToggleMenuItem.setVisible(false);
            }
            Fragment parent = getParentFragment();
            if (appAlbumId != -1) {
                selectionMode = true;
                ArrayList downloadDetails = new ArrayList();
                ArrayList<String> selectedPhotoUrls;
                String urlPrefix;
                ArrayList<String> titles;
                ArrayList<String> ids;
                // In the list view the selection lives in PhotoAdapter2; otherwise it lives in
                // PhotoAdapter. Both are found under currentKey.
                if (albumMode) {
                    ArrayList selected = ((PhotoAdapter2) adapter.getSection(currentKey)).selectedPhotos;
                    ((PhotoAdapter2) adapter.getSection(currentKey)).selectMode = true;
                    urlPrefix = ((PhotoAdapter2) adapter.getSection(currentKey)).baseUrl;
                    selectedPhotoUrls = new ArrayList<>();
                    titles = new ArrayList<>();
                    ids = new ArrayList<>();

                    if (selected.size() > 0) {
                        Intent intent = new Intent(getActivity(), BatchDownloadActivity.class);
                        for (int i = 0; i < selected.size(); i++) {
                            // An empty originalFilePath downloads filePath, which is added even if
                            // repeated. Otherwise originalFilePath is used and deduplicated. For
                            // example, two photos both with original "o.jpg" yield one URL, prefix
                            // plus "o.jpg".
                            if (((Photo) selected.get(i)).originalFilePath.length() == 0) {
                                selectedPhotoUrls.add(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).filePath).toString());
                                titles.add(((Photo) selected.get(i)).title);
                                ids.add(String.valueOf(((Photo) selected.get(i)).photoId));
                            } else if (!selectedPhotoUrls.contains(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).originalFilePath).toString())) {
                                selectedPhotoUrls.add(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).originalFilePath).toString());
                                titles.add(((Photo) selected.get(i)).title);
                                ids.add(String.valueOf(((Photo) selected.get(i)).photoId));
                            }
                        }

                        StringBuilder sb = new StringBuilder();
                        for (Iterator iterator = titles.iterator(); iterator.hasNext(); ) {
                            sb.append((String) iterator.next());
                            if (iterator.hasNext()) {
                                sb.append(", ");
                            }
                        }

                        StringBuilder b = new StringBuilder();
                        for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {
                            b.append((String) iterator.next());
                            if (iterator.hasNext()) {
                                b.append(", ");
                            }
                        }
                        // The joined id list, for example "12, 15", serves only as a check that at
                        // least one photo made it into the download.
                        String ids2 = b.toString();

                        String sessionID = MyApplication.getSessionId(application, accountId);

                        // Nothing is launched, and the selection is kept, unless there is an id, a
                        // session id and a URL prefix.
                        if (ids2.isEmpty() || sessionID.isEmpty() || urlPrefix.isEmpty()) {

                        } else {
                            intent.putExtra("schoolUrlString", urlPrefix);
                            intent.putStringArrayListExtra("downloadUrlString", selectedPhotoUrls);
                            intent.putExtra("sessionID", sessionID);
                            // Request code 1001 makes onActivityResult clear the selection when
                            // the download screen returns.
                            startActivityForResult(intent, 1001);
                        }
                    }
                } else {
                    ArrayList selected = ((PhotoAdapter) adapter.getSection(currentKey)).selectedPhotos;
                    ((PhotoAdapter) adapter.getSection(currentKey)).selectionMode = true;
                    urlPrefix = ((PhotoAdapter) adapter.getSection(currentKey)).urlPrefix;

                    selectedPhotoUrls = new ArrayList<>();
                    titles = new ArrayList<>();
                    ids = new ArrayList<>();

                    if (selected.size() > 0) {
                        Intent intent = new Intent(getActivity(), BatchDownloadActivity.class);
                        for (int i = 0; i < selected.size(); i++) {
                            if (((Photo) selected.get(i)).originalFilePath.length() == 0) {
                                selectedPhotoUrls.add(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).filePath).toString());
                                titles.add(((Photo) selected.get(i)).title);
                                ids.add(String.valueOf(((Photo) selected.get(i)).photoId));
                            } else if (!selectedPhotoUrls.contains(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).originalFilePath).toString())) {
                                selectedPhotoUrls.add(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).originalFilePath).toString());
                                titles.add(((Photo) selected.get(i)).title);
                                ids.add(String.valueOf(((Photo) selected.get(i)).photoId));
                            }
                        }

                        StringBuilder sb = new StringBuilder();
                        for (Iterator iterator = titles.iterator(); iterator.hasNext(); ) {
                            sb.append((String) iterator.next());
                            if (iterator.hasNext()) {
                                sb.append(", ");
                            }
                        }

                        StringBuilder b = new StringBuilder();
                        for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {
                            b.append((String) iterator.next());
                            if (iterator.hasNext()) {
                                b.append(", ");
                            }
                        }
                        String ids2 = b.toString();

                        String sessionID = MyApplication.getSessionId(application, accountId);

                        if (ids2.isEmpty() || sessionID.isEmpty() || urlPrefix.isEmpty()) {

                        } else {
                            intent.putExtra("schoolUrlString", urlPrefix);
                            intent.putStringArrayListExtra("downloadUrlString", selectedPhotoUrls);
                            intent.putExtra("sessionID", sessionID);
                            startActivityForResult(intent, 1001);
                        }
                    }
                }
                // Redraws so that the check icons appear now that the section is in selection
                // mode.
                adapter.notifyDataSetChanged();
            } else {
                // In the tab layout this acts only while the parent AlbumTabsFragment's requested
                // flag is false.
                if (!((AlbumTabsFragment) parent).requested) {
                    selectionMode = true;


                    if (parent instanceof AlbumTabsFragment) {
                        AlbumTabsFragment hostFragment = (AlbumTabsFragment) parent;
                        // Swiping and the tab bar are switched off so the selection stays on this
                        // page; clearSelection turns them back on.
                        hostFragment.viewPager.setEnableSwipe(false);
                        hostFragment.tabLayout.setVisibility(View.GONE);
                    }

                    ArrayList downloadDetails = new ArrayList();
                    // The download is built from the all section only; onItemClick toggles taps
                    // from the events section into this selection as well.
                    ArrayList selected = ((PhotoAdapter) adapter.getSection(allLabel)).selectedPhotos;
                    String urlPrefix = ((PhotoAdapter) adapter.getSection(allLabel)).urlPrefix;
                    ArrayList<String> selectedPhotoUrls = new ArrayList<>();
                    ArrayList<String> titles = new ArrayList<>();
                    ArrayList<String> ids = new ArrayList<>();

                    if (selected.size() > 0) {
                        Intent intent = new Intent(getActivity(), BatchDownloadActivity.class);
                        for (int i = 0; i < selected.size(); i++) {
                            if (((Photo) selected.get(i)).originalFilePath.length() == 0) {
                                selectedPhotoUrls.add(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).filePath).toString());
                                titles.add(((Photo) selected.get(i)).title);
                                ids.add(String.valueOf(((Photo) selected.get(i)).photoId));
                            } else if (!selectedPhotoUrls.contains(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).originalFilePath).toString())) {
                                selectedPhotoUrls.add(new StringBuilder(urlPrefix).append(((Photo) selected.get(i)).originalFilePath).toString());
                                titles.add(((Photo) selected.get(i)).title);
                                ids.add(String.valueOf(((Photo) selected.get(i)).photoId));
                            }
                        }

                        StringBuilder sb = new StringBuilder();
                        for (Iterator iterator = titles.iterator(); iterator.hasNext(); ) {
                            sb.append((String) iterator.next());
                            if (iterator.hasNext()) {
                                sb.append(", ");
                            }
                        }

                        StringBuilder b = new StringBuilder();
                        for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {
                            b.append((String) iterator.next());
                            if (iterator.hasNext()) {
                                b.append(", ");
                            }
                        }
                        String ids2 = b.toString();
                        String sessionID = MyApplication.getSessionId(application, accountId);

                        if (ids2.isEmpty() || sessionID.isEmpty() || urlPrefix.isEmpty()) {

                        } else {
                            intent.putExtra("schoolUrlString", urlPrefix);
                            intent.putStringArrayListExtra("downloadUrlString", selectedPhotoUrls);
                            intent.putExtra("sessionID", sessionID);
                            startActivityForResult(intent, 1001);
                        }
                    }

                    ((PhotoAdapter) adapter.getSection(allLabel)).selectionMode = true;
                    if ((PhotoAdapter) adapter.getSection(eventLabel) != null) {
                        ((PhotoAdapter) adapter.getSection(eventLabel)).selectionMode = true;
                    }

                    adapter.notifyDataSetChanged();
                }
            }
            // After the first press the same item reads as download, and cancel appears next to
            // it.
            if (selectMenuItem != null) {
                selectMenuItem.setTitle(R.string.generic_download);
                cancelMenuItem.setVisible(true);
            }
        } else if (item.getItemId() == R.id.menu_cancel) {
            selectionMode = false;
            selectMenuItem.setTitle(R.string.photo_select);
            clearSelection();
            cancelMenuItem.setVisible(false);
        } else if (item.getItemId() == R.id.menu_display_switch) {
            // Flips between the grid and the list. The list reuses allPhotos, while the grid goes
            // through loadContent, which queries again only if needsReload is set. The event is
            // consumed here.
            albumMode = !albumMode;
            if (albumMode) {
                item.setIcon(R.drawable.activity_album_user_switch_grid);
                item.setTitle(getString(R.string.menu_grid_view));
                loadAlbumView();
            } else {
                item.setIcon(R.drawable.activity_album_user_switch_list);
                item.setTitle(getString(R.string.menu_grid_view));
                loadContent();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * id is passed to notifyItemChanged on the sectioned adapter, so it must be the row's position
     * there, not within the section.
     */
    public final void onItemClick(Photo photo, int id) {
        if (selectionMode) {
            int position;
            ArrayList selectedPhotos;
            if (albumMode) {
                PhotoAdapter2 photoAdapter = (PhotoAdapter2) this.adapter.getSection(currentKey);
                position = allPhotos.indexOf(photo);
                selectedPhotos = photoAdapter.selectedPhotos;

                // These checks repeat PhotoAdapter.toggleSelection, but against PhotoAdapter2's
                // selectVideos and selectPhotos flags.
                if (photo.type.equals("Video") && !photoAdapter.selectVideos) {

                } else {
                    if (photo.type.equals("Photo") && !photoAdapter.selectPhotos) {
                    } else {
                        if (!selectedPhotos.contains(photo)) {
                            selectedPhotos.add(photo);
                        } else {
                            selectedPhotos.remove(photo);
                        }
                    }
                }
                adapter.notifyItemChanged(id);
            } else {
                if (appAlbumId != -1) {
                    PhotoAdapter photoAdapter = (PhotoAdapter) this.adapter.getSection(currentKey);
                    position = allPhotos.indexOf(photo);
                    photoAdapter.toggleSelection(photo);

                } else {
                    // In the tab layout a tap toggles the photo in both sections. A photo tapped
                    // in events thus also joins the all section's selection, which is the one
                    // downloaded; tapping it again removes it from both.
                    if ((PhotoAdapter) this.adapter.getSection(eventLabel) != null) {
                        PhotoAdapter photoAdapter = (PhotoAdapter) this.adapter.getSection(eventLabel);
                        position = eventPhotos.indexOf(photo);
                        photoAdapter.toggleSelection(photo);
                    }
                    PhotoAdapter adapter = (PhotoAdapter) this.adapter.getSection(allLabel);
                    position = allPhotos.indexOf(photo);
                    adapter.toggleSelection(photo);

                }
                this.adapter.notifyItemChanged(id);
            }
        } else {
            // Outside selection mode the viewer opens with the account, student, tapped photo and
            // album ids; request code 1 routes its result back here.
            Intent intent = new Intent(getActivity(), DC2ViewPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("AppAccountID", accountId);
            bundle.putInt("AppStudentID", studentId);
            bundle.putInt("InitialPhotoID", photo.photoId);
            bundle.putInt("AppAlbumID", appAlbumId);
            bundle.putInt("AlbumID", albumId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A viewer result of 1 refreshes the parent pager, or is passed up as result 1 to a
        // DC2AlbumActivity host.
        if (requestCode == 1) {
            if (resultCode == 1) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof AlbumTabsFragment) {
                    AlbumTabsFragment albumTabsFragment = (AlbumTabsFragment) parentFragment;
                    albumTabsFragment.pagerAdapter.notifyDataSetChanged();
                } else if (getActivity() instanceof DC2AlbumActivity) {
                    getActivity().setResult(1);
                }
            }
        } else if (requestCode == 1001) {
            // The download screen's return clears the selection whatever its result code.
            clearSelection();

        }
    }
}
