package app.sections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The row a photo section shows while it is loading; its layout is shown as inflated. */
public final class LoadingHolder extends RecyclerView.ViewHolder {
    public LoadingHolder(View view) {
        super(view);
    }
}
