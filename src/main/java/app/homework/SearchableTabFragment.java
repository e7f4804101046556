/*
 * Hosts a ViewPager of homework tabs with a toolbar search box and an optional filter popup.
 * onCreate reads the account and student ids and resolves the title, empty-tab and no-data texts.
 * onCreateView builds the pager with a TabPagerAdapter and binds the TabLayout to it.
 * onCreateOptionsMenu then attaches the search listeners and a page-change listener to that same
 * viewPager, so the view must exist before the menu is built. currentTab and showFilterItem are
 * read when the menu and the filter popup are built, and each handler created here is given this
 * fragment.
 */
package app.homework;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

import app.adapter.ActionFocusListener;
import app.adapter.MenuActionExpandListener;
import app.adapter.SearchPageChangeListener;
import app.background.TabPagerAdapter;
import app.dispatch.CallbackHandler;

import app.dispatch2.TaggedHandler;
import app.base.BaseActivity;
import androidx.appcompat.widget.PopupMenu;

public class SearchableTabFragment extends Fragment
{
	/**
	 * Bundle.getInt returns 0 for a missing key, so both ids are 0 without arguments. currentTab
	 * picks which filter popup entry is drawn highlighted: 0, 1 and 2 map to popup items 0, 1 and
	 * 2.
	 */
	public int accountId, studentId, currentTab = 0;
	/**
	 * Read only while the options menu is being created; it can reveal menu_filter but never hides
	 * it.
	 */
	public boolean showFilterItem = false;
	public String titleText, emptyText, noDataText;
	public TabPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public SearchView searchView;
	public MenuItem searchMenuItem;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // Without this call the fragment gets neither onCreateOptionsMenu nor
	    // onOptionsItemSelected.
	    setHasOptionsMenu(true);
		
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			accountId = bundle.getInt("AppAccountID");
			studentId = bundle.getInt("AppStudentID");
		}
		
		// The strings are resolved here, which needs the fragment to be attached to its context.
		titleText = getString(R.string.my_homework);
		emptyText = getString(R.string.current_tab_has_no_homework);
		noDataText = getString(R.string.no_homework_data);
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.searchable_tab, menu);
		
		if (showFilterItem)
		{
			menu.findItem(R.id.menu_filter).setVisible(true);
		}
		
		searchMenuItem = menu.findItem(R.id.action_search);
		// Replaces the item's action view with the search_menu layout; the SearchView is then
		// looked up inside that layout, so the layout must contain R.id.searchView.
		searchMenuItem.setActionView(R.layout.search_menu);
		RelativeLayout searchMenuLayout = (RelativeLayout) searchMenuItem.getActionView();
		searchView = (SearchView) searchMenuLayout.findViewById(R.id.searchView);
        searchView.setBackgroundResource(R.drawable.search_view_border);
        // The query text field is the SearchView's internal search_src_text child; its hint is set
        // white so it stays visible on the bordered background.
        SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        editText.setHintTextColor(getResources().getColor(R.color.white, null));
        editText.setHint(getString(R.string.search_hint));
        // The soft keyboard shows a Done action instead of a search action.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new TaggedHandler(22, this));
        // viewPager is assigned in onCreateView, so this line requires the view to be created
        // before the menu; a null viewPager throws here.
        viewPager.addOnPageChangeListener(new SearchPageChangeListener(this, menu, 4));
        searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(4, this));
        searchMenuItem.setOnActionExpandListener(new MenuActionExpandListener(4, this));
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View viewFragment = inflater.inflate(R.layout.fragment_searchable_tab, container, false);
		
		Toolbar toolbar = (Toolbar) viewFragment.findViewById(R.id.toolbar);
        viewPager = (ViewPager) viewFragment.findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) viewFragment.findViewById(R.id.tabs);
        toolbar.setTitle(R.string.tab_name_field);
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.hamburger, true);
		
		// The adapter is kept in pagerAdapter so other code holding this fragment can reach the
		// tab pages.
		viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(this, this.getChildFragmentManager(), 6));
		tabLayout.setupWithViewPager(viewPager);
		
		return viewFragment;
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// The home branch only breaks, so it still reaches the superclass call; the filter branch
		// returns true and consumes the selection.
		switch (item.getItemId())
		{
			// The cast requires the host activity to be MainActivity.
			case android.R.id.home:
			((MainActivity) getActivity()).openDrawer();
			break;
			case R.id.menu_filter:
			// The popup is anchored to the filter item's view in the activity's toolbar.
			View menuFilter = getActivity().findViewById(R.id.menu_filter);
			PopupMenu morePopupMenu = new PopupMenu(getActivity(), menuFilter);
			MenuInflater menuInflater = morePopupMenu.getMenuInflater();
            Menu moreMenu = morePopupMenu.getMenu();
			menuInflater.inflate(R.menu.current_tab, moreMenu);
			// Only the entry for the current tab gets a black span over its whole title; for
			// example currentTab 1 styles item 1. Any other value leaves all three titles plain.
			if (currentTab == 0)
			{
				MenuItem currentItem = moreMenu.getItem(0);
				String text = currentItem.getTitle().toString();
				SpannableString spanString = new SpannableString(text);
	            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spanString.length(), 0);
	            currentItem.setTitle(spanString);
			}
			else if (currentTab == 1)
			{
				MenuItem overdueItem = moreMenu.getItem(1);
				String text = overdueItem.getTitle().toString();
				SpannableString spanString = new SpannableString(text);
	            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spanString.length(), 0);
	            overdueItem.setTitle(spanString);
			}
			else if (currentTab == 2)
			{
				MenuItem allItem = moreMenu.getItem(2);
				String text = allItem.getTitle().toString();
				SpannableString spanString = new SpannableString(text);
	            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spanString.length(), 0);
	            allItem.setTitle(spanString);
			}
			
			// Clicks on popup entries are handled by a CallbackHandler that receives this
			// fragment.
			morePopupMenu.setOnMenuItemClickListener(new CallbackHandler(25, this));
	        morePopupMenu.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onResume()
	{
		// Marks item 4 in MainActivity's menu each time this fragment resumes; the cast requires
		// the host to be MainActivity.
		super.onResume();
		((MainActivity) getActivity()).checkMenuItem(4);
	}
}
