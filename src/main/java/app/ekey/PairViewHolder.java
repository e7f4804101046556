/*
 * RecyclerView row holder for two text fields, which the adapter assigns after construction.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PairViewHolder extends RecyclerView.ViewHolder {
    public TextView firstText;
    public TextView secondText;

    public PairViewHolder(View view) {
        super(view);
    }
}
