/*
 * Holds the single label view, R.id.myLabel, which PhotoAdapter2 fills with its section header
 * text.
 */
package app.albumui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public class LabelViewHolder extends RecyclerView.ViewHolder {

    public final TextView label;

    public LabelViewHolder(View view) {
        super(view);

        label = (TextView)view.findViewById(R.id.myLabel);
    }
}
