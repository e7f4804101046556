/*
 * Saved pager state that carries the current position and the adapter's own saved state through a
 * Parcel. writeToParcel writes position, then adapterState, after the superclass data, and the
 * Parcel constructor reads them back in that order, so the two must change together.
 */
package viewpager.support;

import android.os.Parcel;
import android.os.Parcelable;

import creator.SavedStateCreator;
import androidx.customview.view.AbsSavedState;

public final class PagerSavedState
        extends AbsSavedState {
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new SavedStateCreator(3);

    public int position;
    public Parcelable adapterState;
    public ClassLoader loader;

    public PagerSavedState(Parcel stream, ClassLoader loadClass) {
        super(stream, loadClass);

        // A null loader falls back to this class's loader so adapterState can still be
        // unparcelled; the loader actually used is kept in loader.
        if (loadClass == null) {
            loadClass = getClass().getClassLoader();
        }
        position = stream.readInt();
        adapterState = stream.readParcelable(loadClass);

        loader = loadClass;
    }

    /**
     * Leaves position at 0 and adapterState and loader null until they are set.
     */
    public PagerSavedState(Parcelable state) {
        super(state);
    }

    public final String toString() {
        StringBuilder ins = new StringBuilder("FragmentPager.SavedState{");

        // Example output: FragmentPager.SavedState{1b6d3586 position=2}.
        ins.append(Integer.toHexString(System.identityHashCode(this)));
        ins.append(" position=");
        ins.append(position);

        ins.append("}");

        return ins.toString();
    }

    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(position);
        dest.writeParcelable(adapterState, flags);
    }

}
