/*
 * Declares a RecyclerView adapter whose overrides, apart from data observer registration, end in
 * throw null, which raises a NullPointerException at run time. Only registerAdapterDataObserver
 * and unregisterAdapterDataObserver pass through to RecyclerView.Adapter, so observers can still
 * be attached and detached.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter type, so every signature uses the plain
 * RecyclerView.ViewHolder.
 */
public class BaseRecyclerAdapter<Item> extends RecyclerView.Adapter {

    public BaseRecyclerAdapter() {
        super();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Throwing a null reference makes the JVM throw a NullPointerException in its place.
        throw null;
    }

    @Override
    public int getItemCount() {
        throw null;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        throw null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        throw null;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        throw null;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        throw null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        throw null;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        throw null;
    }


    @Override
    public long getItemId(int position) {
        throw null;
    }

    @Override
    public int getItemViewType(int position) {
        throw null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        throw null;
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        throw null;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        throw null;
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Delegates to the base class, which keeps the observer list that the notify calls reach.
        super.registerAdapterDataObserver(observer);

    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }
}
