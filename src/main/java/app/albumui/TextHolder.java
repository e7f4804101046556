/*
 * Holds the single title view of a section header, which ItemAdapter fills with its section title.
 */
package app.albumui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;

    public TextHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(2131363482);
    }
}
