/*
 * RecyclerView row holder for three text fields, which stay null until the adapter assigns them
 * after construction.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class InfoViewHolder extends RecyclerView.ViewHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;

    public InfoViewHolder(View view) {
        super(view);
    }
}
