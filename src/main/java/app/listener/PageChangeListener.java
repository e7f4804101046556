package app.listener;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.albumui.AlbumTabsFragment;
import app.albumui.PhotoFragment;
import app.albumui.PhotoPagerFragment;
import app.student.PaymentFlags;
import app.student.Photo;

/**
 * Page changes of the album screens. Kind 1, the photo viewer: the photo turned to is reported as
 * viewed. Kind 2, the album tabs: the keyboard of a search on the tab left is closed.
 */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final int kind;
    public final Fragment fragment;

    public PageChangeListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (this.kind == 1) {
            reportView((PhotoPagerFragment) this.fragment, position);
        } else if (this.fragment.getActivity() != null) {
            AlbumTabsFragment tabs = (AlbumTabsFragment) this.fragment;
            PaymentFlags.hideKeyboard(tabs.getActivity(), tabs.getActivity().getCurrentFocus());
        }
    }

    /** Has the page at position report its photo as viewed. */
    public static void reportView(PhotoPagerFragment pager, int position) {
        if (position < 0 || position >= pager.photos.size()) {
            return;
        }
        Object page = pager.pagerAdapter.instantiateItem(pager.pager, position);
        if (page instanceof PhotoFragment) {
            ((PhotoFragment) page).reportPhotoView((Photo) pager.photos.get(position));
        }
    }
}
