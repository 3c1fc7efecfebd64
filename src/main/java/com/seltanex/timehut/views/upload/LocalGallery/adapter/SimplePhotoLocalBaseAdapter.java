/*
 * Defines the contract for adapters that list local media. Callers load data through one of three
 * setData overloads, optionally with a cache date and a list of paths, and append further pages
 * with setNextPageData. They also query dates and the selection, and ask for targeted item
 * refreshes. Subclasses supply all storage and behaviour.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;

import java.util.List;
import java.util.TreeSet;

public abstract class SimplePhotoLocalBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract void setData(List<MediaEntity> photoList);
    public abstract void setData(List<MediaEntity> photoList, Long cacheLastDate);
    public abstract void setData(List<MediaEntity> photoList, Long cacheLastDate, List<String> paths);
    public abstract void setNextPageData(List<MediaEntity> photoList);
    public abstract Long getDataByPositionDate(int position);
    /**
     * Returning a TreeSet means the selection is kept ordered and free of duplicates under that
     * set's ordering.
     */
    public abstract TreeSet<MediaEntity> getSelectedList();
    public abstract int getSelectedItemCount();
    /**
     * Lets callers refresh just the given positions instead of the whole list.
     */
    public abstract void notifyAnyItemChange(List<Integer> changePositions);
}
