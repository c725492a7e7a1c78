/*
 * Shows each video's title as one RecyclerView row and tracks which positions are selected,
 * painting selected rows with a fixed opaque colour and the rest transparent. The list given to
 * the constructor is kept, not copied, so removeItem removes from the caller's list too.
 */
package mx.norvano.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mx.norvano.Models.Video;
import mx.norvano.R;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Video> videos;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideosAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used; the row layout's root
        // must be a TextView, as binding casts itemView to it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tvTitle = (TextView) holder.itemView;
        tvTitle.setText(videos.get(position).getTitle());
        tvTitle.setBackgroundColor(selectedItems.get(position) ? 0xFF99CCFF : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void toggleSelection(int position) {
        // Deleting rather than storing false keeps size() equal to the count of selected rows:
        // toggling position 2 twice leaves the count at 0.
        if (selectedItems.get(position)) selectedItems.delete(position);
        else selectedItems.put(position, true);
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    // In ascending order, as SparseBooleanArray keeps its keys.
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) items.add(selectedItems.keyAt(i));
        return items;
    }

    public void removeItem(int position) {
        videos.remove(position);
        notifyItemRemoved(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Every row is rebound, since any of them may have been highlighted.
        notifyDataSetChanged();
    }
}
