/*
 * A RecyclerView adapter that shows filter thumbnails for selection, with optional names. Each row
 * position goes through ImageFilterModel.filterIndex, which also depends on whether film filters
 * are included, and that one index picks the row's name, thumbnail and FILTER constant. A click
 * passes the position and filter to the listener, stores the position as selected, and redraws
 * every row so that only the selected row shows its cover.
 */
package velvenor.freedom.imagefilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;

import velvenor.freedom.imagefilter.ImageFilterModel.FILTER;

import static velvenor.freedom.imagefilter.ImageFilterModel.filterIndex;

public class ImageFilterRecycleViewAdapter extends RecyclerView.Adapter<ImageFilterRecycleViewAdapter.ViewHolder> {
    /**
     * Position of the selected row; it starts at the first row.
     */
    private int index = 0;
    /**
     * Thumbnails indexed by the mapped filter index; the array length sets the item count.
     */
    private static int[] filterThumbList = new int[]{
            R.drawable.filter_thumb_normal
    };
    private String[] imageFiltersName;
    /**
     * Read only when holders are created, so it must be set before rows are inflated to take
     * effect.
     */
    private boolean mShowFilterName;
    private ImageFilterChangeListener mListener;
    private boolean mIncludeFilmFilter;

    public ImageFilterRecycleViewAdapter(boolean includeFilmFilter) {
        imageFiltersName = ImageFilterModel.getAllImageFiltersName();
        mIncludeFilmFilter = includeFilmFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_filter_list_item, parent, false);
        return new ViewHolder(view, mShowFilterName);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The cover overlay marks the selected row.
        if (index == position) {
            holder.image_cover.setVisibility(View.VISIBLE);
        } else {
            holder.image_cover.setVisibility(View.GONE);
        }
        holder.name.setText(imageFiltersName[filterIndex(position, mIncludeFilmFilter)]);
        holder.preview.setImageResource(filterThumbList[filterIndex(position, mIncludeFilmFilter)]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onFilterChang(position, getImageFilter(position));
                // The listener is told before the selection is stored.
                setCurrentItem(position);
                // A full refresh is needed so the previously selected row hides its cover too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mIncludeFilmFilter){
            return filterThumbList.length;
        }else {
            // Without film filters the list leaves out the set's film filters.
            return filterThumbList.length - ImageFilterModel.FILM_FILTER_COUNT;
        }
    }

    /**
     * Only stores the position; the caller must notify the adapter to redraw.
     */
    public void setCurrentItem(int index) {
        this.index = index;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        ImageView image_cover;
        TextView name;

        public ViewHolder(View itemView, boolean showFilterName) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.image_filter_preview);
            image_cover = (ImageView) itemView.findViewById(R.id.image_cover);
            name = (TextView) itemView.findViewById(R.id.image_filter_name);
            if (!showFilterName) {
                name.setVisibility(View.GONE);
            }
        }
    }

    public FILTER getImageFilter(int position) {
        // The mapped index is used as a position in FILTER.values(), so names and thumbnails line
        // up with filters only while their arrays follow the enum order.
        return FILTER.values()[filterIndex(position, mIncludeFilmFilter)];
    }

    /**
     * Maps the stored selected position through the same filter lookup.
     */
    public FILTER getCurrentFilter() {
        return getImageFilter(index);
    }

    public void setShowFilterName(boolean show) {
        mShowFilterName = show;
    }

    public void setImageFilterChangeListener(ImageFilterChangeListener listener) {
        mListener = listener;
    }

    public interface ImageFilterChangeListener {
        /**
         * Gets the clicked row position and the filter it maps to.
         */
        void onFilterChang(int index, FILTER filter);
    }
}
