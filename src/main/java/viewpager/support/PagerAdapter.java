/*
 * Base adapter for a pager. Subclasses supply the count and create, destroy and match page
 * objects, while the other hooks default to doing nothing or returning null or -1. Changes are
 * announced to an optional single observer field and then to the observers registered with the
 * DataSetObservable.
 */
package viewpager.support;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public abstract class PagerAdapter {
    public final DataSetObservable observable = new DataSetObservable();

    public DataSetObserver observer;

    public abstract int getCount();

    public void startUpdate(ViewPager container) {
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewPager container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public void setPrimaryItem(Object object) {
    }

    public void finishUpdate(ViewPager container) {
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * The single observer is called under the adapter's lock and skipped when null; the
     * observable's registered observers are then notified outside the lock.
     */
    public final void notifyDataSetChanged() {
        synchronized (this) {
            DataSetObserver dataSetObserver = observer;
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        observable.notifyChanged();
    }

    public Parcelable saveState() {
        return null;
    }

}
