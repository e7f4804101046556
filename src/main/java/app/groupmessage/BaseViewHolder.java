/*
 * Abstract base for RecyclerView row holders, adding a public rootView field beside the
 * framework's itemView.
 */
package app.groupmessage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    public BaseViewHolder(View view) {
        super(view);
    }
}
