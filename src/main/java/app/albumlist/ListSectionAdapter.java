package app.albumlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import album.AlbumHolder;

import app.albumui.AlbumListFragment;
import app.groupmessage.ClickDispatcher;
import app.session.ImageLoadOptions;
import app.student.Photo;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

/**
 * The photo grid of one album. items is the fragment's list by reference; each cell shows the
 * thumbnail at baseUrl + the photo's path, and a tap opens the photo viewer (ClickDispatcher's
 * default kind).
 */
public final class ListSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList items;
    public String baseUrl;
    public ImageLoadOptions imageLoader;
    public AlbumListFragment owner;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_item, parent, false);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AlbumHolder holder = (AlbumHolder) viewHolder;
        Photo photo = (Photo) items.get(position);
        holder.fragment = owner;
        holder.thumbnail.setImageUrl(baseUrl + photo.filePath, imageLoader);
        holder.itemView.setOnClickListener(new ClickDispatcher(holder, 9, photo));
    }
}
