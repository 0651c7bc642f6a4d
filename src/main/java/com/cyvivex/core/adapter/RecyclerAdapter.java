/*
 * Connects a plain list of items to a RecyclerView. Each item supplies its own view type, creates
 * its holder and binds it. The adapter forwards the framework's lifecycle callbacks both to the
 * item at the holder's position and to the holder. The list is held by reference: it can be
 * swapped through setItems or edited in place. removeItem notifies the view, but addItem and
 * setItems with updateUi false leave the notify call to the caller.
 */
package com.cyvivex.core.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.fragment.BaseFragment;

import java.util.List;

/**
 * RecyclerAdapter
 * <p>
 * Base adapter for using with {@link RecyclerView}.
 * Extend this to create a new adapter, and point it to items of the specified {@link RecyclerItem}
 * type. See also {@link RecyclerViewHolder}.
 */
public class RecyclerAdapter<I extends RecyclerItem> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected List<I> recyclerItems;
    private final BaseFragment fragment;

    public RecyclerAdapter(BaseFragment fragment, List<I> recyclerItems) {
        this.recyclerItems = recyclerItems;
        this.fragment = fragment;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Scans the items for the first one whose type matches and lets it create the holder. An
        // empty list, or a type no item reports, ends in the exception below.
        for (I item : recyclerItems) {
            if (item.getType() == viewType) {
                return item.onCreateViewHolder(fragment, parent);
            }
        }
        throw new IllegalStateException("Unknown item type : " + viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        I item = getItem(position);
        item.onBindViewHolder(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> arbitraryPayloads) {
        // The framework's default three-argument bind calls the two-argument bind, so a full bind
        // always runs first. Only the first payload is checked, and it is applied on top only if
        // it is a RecyclerPayloadUpdater.
        super.onBindViewHolder(holder, position, arbitraryPayloads);
        if (arbitraryPayloads.size() > 0) {
            Object payload = arbitraryPayloads.get(0);
            if (payload instanceof RecyclerPayloadUpdater) {
                getItem(position).onBindViewHolder(holder, position, (RecyclerPayloadUpdater<RecyclerItem<RecyclerViewHolder>, RecyclerViewHolder>) payload);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        holder.onRecycled();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
        // Null when the holder has no adapter position, for example after its item was removed;
        // the item callback is then skipped.
        RecyclerItem recyclerItem = getItemForHolder(holder);
        if (recyclerItem != null) {
            recyclerItem.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
        // Runs the callbacks in the reverse of the attach order: item first, then holder, then the
        // framework.
        RecyclerItem recyclerItem = getItemForHolder(holder);
        if (recyclerItem != null) {
            recyclerItem.onViewDetachedFromWindow(holder);
        }
        holder.onViewDetachedFromWindow();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return getItemCount(recyclerItems);
    }

    protected int getItemCount(List<I> items) {
        // A null list counts as zero items, but getItem would still fail on it.
        return (items != null ? items.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    private I getItemForHolder(RecyclerViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION) {
            return getItem(adapterPosition);
        } else {
            return null;
        }
    }

    public I getItem(int position) {
        return getItem(position, recyclerItems);
    }

    public I getItem(int position, List<I> items) {
        return items.get(position);
    }

    /**
     * @param updateUi tells whether to call {@link #notifyDataSetChanged()} to refresh the UI here
     */
    public void setItems(List<I> newItems, boolean updateUi) {
        // Stores the caller's list itself, so later changes to that list show up in the adapter.
        recyclerItems = newItems;
        if (updateUi) {
            notifyDataSetChanged();
        }
    }

    /**
     * Calls {@link #setItems(List, boolean)} with updateUi = true.
     */
    public void setItems(List<I> newItems) {
        setItems(newItems, true);
    }

    public List<I> getItems() {
        return recyclerItems;
    }

    public I removeItem(int position) {
        I item = recyclerItems.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public int indexOfItem(I item) {
        return recyclerItems.indexOf(item);
    }

    public void addItem(I item) {
        // Appends without any notify call, so the caller must signal the insertion to the view.
        recyclerItems.add(item);
    }

    @SuppressWarnings("unchecked")
    public int indexOfItem(Class itemClass) {
        // Returns the index of the first item that is an instance of the class or a subclass, or
        // -1 if none matches.
        for (int i = 0; i < recyclerItems.size(); i++) {
            if (itemClass.isInstance(recyclerItems.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
