/*
 * Holds one text row; the constructor sets neither field, so both stay null until assigned.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a text view item.
 */
public class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public View itemView;

    public TextViewHolder(View view) {
        super(view);
    }
}
