/*
 * Forwards a tap on a homework or class image row to the openItem method of the adapter's
 * fragment. Both modes take the same path, since openItem chooses by the item's app type. Nothing
 * happens while the adapter has no fragment.
 */
package app.homework;

import app.student.BaseEntry;

import android.view.View;

public final class HomeworkItemClickListener implements View.OnClickListener
{
    /** mode 0 = item row  • mode 1 = image item row */
    public final int        mode;
    public final HomeworkAdapter adapter;
    public final BaseEntry      item;

    public HomeworkItemClickListener(HomeworkAdapter adapter, BaseEntry item, int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
        this.item    = item;
    }

    @Override
    public void onClick(View v)
    {
        switch (mode) {
            case 0:
                if (adapter.fragment != null)
                    adapter.fragment.openItem(item);
                break;

            default:
                if (adapter.fragment != null)
                    adapter.fragment.openItem(item);
                break;
        }
    }
}
