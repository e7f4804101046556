package home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Header row of a Home feed section. A tap opens the module of its category (ClickActionListener
 * kind 7) through the Home screen that callback belongs to.
 */
public final class HomeModuleItem extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public HomeDataCallback callback;
    public int category;

    public HomeModuleItem(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(com.ralravik.eclassstudent.R.id.section_title_text);
    }
}
