/*
 * Recycler view that installs a vertical LinearLayoutManager at construction and forwards item
 * access and change notifications to a RecyclerAdapter. Every forwarding method casts and calls
 * getAdapter, so an adapter must be set before any of them is used. Positions are adapter
 * positions.
 */
package com.cyvivex.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyvivex.core.adapter.RecyclerAdapter;
import com.cyvivex.core.adapter.RecyclerItem;

import java.util.List;

public class RecyclerView<I extends RecyclerItem> extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        // The one-argument constructor chains here, so both constructors get the layout manager.
        super(context, attrs);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        setLayoutManager(manager);
    }

    @Override
    public RecyclerAdapter<I> getAdapter(){
        return (RecyclerAdapter<I>)super.getAdapter();
    }

    public List<I> getItems() {
        return getAdapter().getItems();
    }
    public void setItems(List<I> list){
        getAdapter().setItems(list);
    }

    /**
     * Separate method from setItems(List<Item> list) to explicitly allow the caller
     * to notify the AdapterDataObservers
     * @param list
     * @param notifyObservers
     */
    public void setItems(List<I> list, boolean notifyObservers){
        getAdapter().setItems(list,notifyObservers);
    }
    public I getItem(int position){
        return getAdapter().getItem(position);
    }
    /**
     * Adds to the list returned by getItems and then reports the insertion at that same position.
     * viewPosition must be between 0 and the current size, as List.add requires.
     */
    public void addItem(int viewPosition, I item){
        getAdapter().getItems().add(viewPosition,item);
        getAdapter().notifyItemInserted(viewPosition);
    }
    public I removeItem(int viewPosition){
        return getAdapter().removeItem(viewPosition);
    }
    public int getItemCount(){
        return getAdapter().getItemCount();
    }
    public int indexOfItem(I item){
        return getAdapter().indexOfItem(item);
    }
    public int indexOfItem(Class c) {
        return getAdapter().indexOfItem(c);
    }
    /**
     * Unlike the positional overload, this leaves both placement and notification to the adapter.
     */
    public void addItem(I item){
        getAdapter().addItem(item);
    }

    public void notifyItemChanged(int viewPosition){
        getAdapter().notifyItemChanged(viewPosition);
    }
    public void notifyItemChanged(int viewPosition, Object payload){
        getAdapter().notifyItemChanged(viewPosition, payload);
    }

    public void notifyItemInserted(int viewPosition){
        getAdapter().notifyItemInserted(viewPosition);
    }

    public void notifyItemRemoved(int viewPosition){
        getAdapter().notifyItemRemoved(viewPosition);
    }
    /**
     * The second value goes on as-is, and the platform reads it as an item count, not an end
     * position; start 3 with 5 refreshes positions 3 to 7.
     */
    public void notifyItemRangeChanged(int viewPositionStart, int viewPositionEnd){
        getAdapter().notifyItemRangeChanged(viewPositionStart, viewPositionEnd);
    }

    public void notifyDataSetChanged(){
        getAdapter().notifyDataSetChanged();
    }


}
