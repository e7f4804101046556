/*
 * Lists a student's albums as a single section of a SectionedRecyclerViewAdapter: either every
 * teacher album (categoryID -1) or the albums of one category. onCreate reads the ids and builds
 * the school info, album list and adapter, and onCreateView attaches that adapter to the
 * RecyclerView. onViewCreated then calls loadAlbumList, which refills the section and toggles the
 * empty-state view, so this call order is required. The title field links the list to the menu:
 * loadAlbumList writes it, and the filter dialog matches names against it to preselect the current
 * choice. The search item gets a styled SearchView whose query and focus events go to listener
 * objects built with this fragment.
 */
package com.ralravik.eclassstudent.zenvetia2;

import app.adapter.ActionFocusListener;
import app.albumui.AlbumTabsFragment;
import app.albumui.ItemAdapter;
import app.albumui.SearchExpandListener;
import app.albumui.SelectionAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.widget.DividerDecoration;
import app.dialog.DialogState;
import app.network.RequestQueueHolder;
import app.onboard.MultiTypeCallback;
import search.SearchQueryListener;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import app.session.ImageLoadOptions;
import app.sticker.StickerUtils;
import app.student.Category;
import app.student.SchoolInfo;
import app.util.UrlBuilder;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DC2AlbumListFragment extends Fragment {
    public AccountStore accountDataHelper;
    public SchoolDatabase albumHelper;
    public ItemAdapter appAlbumListAdapter;
    /**
     * -1 selects the teacher-wide listing, and any other value is looked up as a category.
     */
    public int categoryID;
    public int accountID;
    public MyApplication app;
    public SchoolInfo accountInfo;
    public SectionedRecyclerViewAdapter adapter;
    /**
     * One list instance for the fragment's life: loadAlbumList clears and refills it and hands it
     * to each new ItemAdapter.
     */
    public ArrayList albums;
    public ImageLoadOptions glideImageOptions;
    public Menu menu;
    public NoPhotoView noPhotoView;
    public RecyclerView recyclerView;
    public StudentInfoDao studentHelper;
    public int studentID;
    /**
     * Set only in the constructor and final, so every query in loadAlbumList passes the same
     * keyword.
     */
    public final String searchKeyword;
    public MenuItem searchItem;
    /**
     * Heading ending in ":" that is both the section key in the adapter and the value the filter
     * dialog compares against.
     */
    public String title;

    public DC2AlbumListFragment() {
        searchKeyword = "";
    }

    public class MyLinearLayoutManager extends LinearLayoutManager {
        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Index errors raised during layout are logged instead of crashing
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        /**
         * Orientation is passed through and reverse layout is always off. The context is the host
         * activity, so this must be built while the fragment is attached.
         */
        public MyLinearLayoutManager(int i) {
            super(DC2AlbumListFragment.this.getActivity(), i, false);
        }
    }

    /**
     * Rebuilds the adapter's only section from the database for the current categoryID.
     * removeAllSections runs before addSection, so exactly one section exists after each call.
     */
    public final void loadAlbumList() {
        int categoryID = this.categoryID;
        String searchKeyword = this.searchKeyword;
        if (categoryID == -1) {
            this.title = this.app.getResources().getString(2131951702) + ":";
            // Teacher-wide listing, used when no category is chosen.
            ArrayList albumsByTeacher = this.albumHelper.getAlbumsByTeacher(this.studentID, searchKeyword);
            this.albums.clear();
            this.albums.addAll(albumsByTeacher);
            this.adapter.removeAllSections();
            ItemAdapter itemAdapter = new ItemAdapter(this.albums, this.accountInfo.url, this.glideImageOptions, this.title);
            itemAdapter.listener = new MultiTypeCallback(15, this);
            this.adapter.addSection(this.title, itemAdapter);
        } else {
            ArrayList albumsByCategory = this.albumHelper.getAlbumsByCategory(categoryID, searchKeyword);
            Category category = this.albumHelper.getCategory(this.categoryID);
            String string;
            // The category name follows the current language tag: "en" picks the English
            // description, and any other tag picks the Chinese one.
            if (category != null) {
                if (StickerUtils.currentLanguageTag().equals("en")) {
                    string = category.descriptionEn;
                } else {
                    string = category.descriptionChi;
                }
            } else {
                // If the category id no longer resolves, both the heading and the albums fall back
                // to the teacher-wide listing, while categoryID itself keeps the unresolved id.
                string = this.app.getResources().getString(2131951702);
                albumsByCategory = this.albumHelper.getAlbumsByTeacher(this.studentID, searchKeyword);
            }
            // The filter dialog appends ":" to each plain name before comparing, so the title
            // built here must end up in that same form for preselection to work.
            this.title = UrlBuilder.join(string, ":");
            this.albums.clear();
            this.albums.addAll(albumsByCategory);
            this.adapter.removeAllSections();
            ItemAdapter itemAdapter = new ItemAdapter(this.albums, this.accountInfo.url, this.glideImageOptions, UrlBuilder.join(string, ":"));
            itemAdapter.listener = new MultiTypeCallback(15, this);
            this.adapter.addSection(this.title, itemAdapter);
        }
        // Looked up by the same title used as the key in addSection, so appAlbumListAdapter points
        // at the section just added.
        this.appAlbumListAdapter = (ItemAdapter) this.adapter.getSection(this.title);
        this.adapter.notifyDataSetChanged();
        // INVISIBLE keeps the empty-state view's space in the layout; it shows only when the query
        // returned no albums.
        if (this.albums.size() > 0) {
            this.noPhotoView.setVisibility(View.INVISIBLE);
        } else {
            this.noPhotoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        // Acts only on request code 1 with result code 1, and only when nested in an
        // AlbumTabsFragment, whose pager is then refreshed; any other result is ignored.
        if (i == 1 && i2 == 1) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof AlbumTabsFragment) {
                ((AlbumTabsFragment) parentFragment).pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        this.app = (MyApplication) getActivity().getApplicationContext();
        this.accountDataHelper = new AccountStore(getActivity());
        this.studentHelper = new StudentInfoDao(getActivity());
        this.albumHelper = new SchoolDatabase(getActivity());
        Bundle arguments = getArguments();
        // Missing account or student keys read as 0, and a missing category key reads as -1. With
        // no arguments at all, categoryID stays at its field default of 0, so loadAlbumList takes
        // the category branch.
        if (arguments != null) {
            this.accountID = arguments.getInt("AppAccountID");
            this.studentID = arguments.getInt("AppStudentID");
            arguments.getInt("PageStatus");
            this.categoryID = arguments.getInt("AppCategoryID", -1);
        }
        // The account's code selects the school record whose url and schoolType are used later.
        String schoolCode = this.accountDataHelper.getAccount(this.accountID).code;
        this.accountInfo = this.accountDataHelper.getSchoolInfo(schoolCode);
        this.studentHelper.findByStudentId(this.studentID);
        this.albums = new ArrayList<>();
        RequestQueueHolder requestQueueHolder = RequestQueueHolder.getInstance(getActivity().getApplicationContext());
        this.glideImageOptions = requestQueueHolder.imageLoader;
        this.adapter = new SectionedRecyclerViewAdapter();
        // Starts in the same form loadAlbumList gives the teacher-wide listing, so the filter
        // dialog can preselect that entry.
        this.title = this.app.getResources().getString(2131951702) + ":";
        String zenveTiaFlag = new UserCustFlagDao(this.app).findUrl(this.studentID, "ZenveTiaEnable");
        boolean equals = zenveTiaFlag != null && zenveTiaFlag.equals("1");
        // The menu is hidden only for school type "K" with the flag not equal to "1".
        if (!this.accountInfo.schoolType.equals("K") || equals) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131689476, menu);
        this.menu = menu;
        // findItem and searchItem both refer to the same action_search item.
        final MenuItem findItem = menu.findItem(R.id.action_search);
        this.searchItem = menu.findItem(R.id.action_search);
        this.searchItem.setActionView(2131558796);
        View actionView = this.searchItem.getActionView();
        // The action view layout must be a RelativeLayout holding a SearchView with id
        // search_view, or these casts fail.
        final SearchView searchView = (SearchView) ((RelativeLayout) actionView).findViewById(R.id.search_view);
        findItem.setOnActionExpandListener(new SearchExpandListener(this, menu, searchView));
        final ImageView imageView = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchAutoComplete.setHint(this.app.getResources().getString(2131952764));
        // When the sources contain "TW", the search icon is tinted and gets its own text colours
        // and background. Otherwise only the text colours and background change, and the icon
        // keeps its default look.
        if (MyApplication.allowedSources.contains("TW")) {
            imageView.setColorFilter(ContextCompat.getColor(this.app, 2131099684), PorterDuff.Mode.SRC_IN);
            searchAutoComplete.setHintTextColor(this.app.getResources().getColor(2131099715));
            searchAutoComplete.setTextColor(this.app.getResources().getColor(2131099715));
            searchView.setBackgroundResource(2131230912);
        } else {
            searchAutoComplete.setHintTextColor(this.app.getResources().getColor(2131100752));
            searchAutoComplete.setTextColor(this.app.getResources().getColor(2131100752));
            searchView.setBackgroundResource(2131231048);
        }
        // 179 of 255, about 70 percent opacity.
        imageView.setImageAlpha(179);
        // 6 is EditorInfo.IME_ACTION_DONE.
        searchView.setImeOptions(6);
        searchAutoComplete.setCursorVisible(true);
        // Sets the cursor drawable through the hidden TextView field
        try {
            // If the field cannot be found or written, the exception is dropped and the default
            // cursor stays.
            Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
            declaredField.setAccessible(true);
            declaredField.set(searchAutoComplete, 2131231522);
        } catch (Exception unused) {
        }
        searchView.setOnQueryTextListener(new SearchQueryListener(this, imageView));
        searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(12, this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131558582, viewGroup, false);
        this.noPhotoView = (NoPhotoView) inflate.findViewById(R.id.noPhotoView);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        new LinearLayoutManager(getActivity(), 1, false);
        // The wrapping manager prints an index error during layout instead of throwing it.
        this.recyclerView.setLayoutManager(new MyLinearLayoutManager(1));
        FragmentActivity activity2 = getActivity();
        DividerDecoration dividerDecoration = new DividerDecoration(activity2);
        this.recyclerView.addItemDecoration(dividerDecoration);
        // The adapter is created in onCreate, which must therefore have run first.
        this.recyclerView.setAdapter(this.adapter);
        // Hidden until loadAlbumList knows whether there are any albums.
        this.noPhotoView.setVisibility(View.INVISIBLE);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops this fragment from adding menu items once it is destroyed.
        setHasOptionsMenu(false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home opens the drawer, which only works if the host activity is a MainActivity. Search
        // hides the filter item while searching.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.filter) {
                if (itemId != R.id.action_search) {
                    return super.onOptionsItemSelected(menuItem);
                }
                this.menu.findItem(R.id.filter).setVisible(false);
                return true;
            }
            // arrayList holds the labels shown, with counts, such as "<name> (4)" for four albums.
            // arrayList2 holds the bare names used for title matching. Both lists start with the
            // teacher-wide entry, so category i of arrayList3 sits at index i + 1.
            ArrayList arrayList = new ArrayList<>();
            ArrayList arrayList2 = new ArrayList<>();
            // Each count is its own database query, run on every filter tap: one for the
            // teacher-wide list and one per category.
            int size = this.albumHelper.getAlbumsByTeacher(this.studentID, "").size();
            arrayList.add(this.app.getResources().getString(2131951702) + " (" + size + ")");
            arrayList2.add(this.app.getResources().getString(2131951702));
            ArrayList arrayList3 = this.albumHelper.getCategories(this.studentID);
            for (int i = 0; i < arrayList3.size(); i++) {
                Category category = (Category) arrayList3.get(i);
                int size1 = this.albumHelper.getAlbumsByCategory(category.appCategoryId, "").size();
                String name;
                if (StickerUtils.currentLanguageTag().equals("en")) {
                    name = category.descriptionEn;
                } else {
                    name = category.descriptionChi;
                }
                arrayList2.add(name);
                arrayList.add(name + " (" + size1 + ")");
            }
            View inflate = getLayoutInflater().inflate(2131558578, (ViewGroup) null);
            ListView listView = (ListView) inflate.findViewById(R.id.listView);
            listView.setDivider(null);
            AlertDialog alertDialogWrapper = new AlertDialog.Builder(getActivity()).create();
            // Preselect the entry matching the current title, else the first one
            int i2 = 0;
            while (true) {
                if (i2 >= arrayList2.size()) {
                    i2 = 0;
                    break;
                }
                // For example, with title "Art:" and categories Music and Art, the names are the
                // teacher-wide name, Music and Art, and the loop stops at index 2.
                if ((arrayList2.get(i2) + ":").equals(this.title)) {
                    break;
                }
                i2++;
            }
            SelectionAdapter selectionAdapter = new SelectionAdapter();
            selectionAdapter.items = arrayList;
            selectionAdapter.selectedIndex = i2;
            listView.setAdapter(selectionAdapter);
            // The listener receives the category list without the leading teacher-wide entry, so
            // dialog index i + 1 corresponds to category i.
            selectionAdapter.listener = new DialogState(this, arrayList3, alertDialogWrapper, 12);
            selectionAdapter.notifyDataSetChanged();
            // The custom view must be set before show().
            alertDialogWrapper.setView(inflate);
            alertDialogWrapper.show();
            return true;
        }
        ((MainActivity) getActivity()).openDrawer();
        return true;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Loading waits for the view because loadAlbumList sets the visibility of noPhotoView.
        loadAlbumList();
    }
}
