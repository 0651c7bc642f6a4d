/*
 * Keeps a selected flag, notifies registered listeners when the flag actually changes, and lets
 * subclasses carry the flag through a Parcel or Java serialization. Listeners are never parcelled
 * or serialized and live only in memory on the current instance.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class DefaultSelectable implements Parcelable, Selectable, Serializable {

  private boolean selected;
  /**
   * Transient, so Java deserialization leaves it null; readResolve replaces it with an empty set.
   */
  private transient Set<SelectionChangedListener> selectionChangedListeners = new HashSet<>();

  protected DefaultSelectable() {
  }

  /**
   * Java serialization calls this after reading the object, so adding listeners also works on
   * deserialized copies.
   */
  protected Object readResolve() throws ObjectStreamException {
    selectionChangedListeners = new HashSet<>();
    return this;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public void setSelected(boolean selected) {
    // Setting the same value again changes nothing and notifies no one.
    boolean changed = this.selected != selected;
    this.selected = selected;

    if (changed) {
      // Listeners see the new value already stored; they must not add or remove listeners inside
      // the callback, because the set is being iterated directly.
      for (SelectionChangedListener listener : selectionChangedListeners) {
        listener.onSelectionChanged(this);
      }
    }
  }

  @Override
  public void addSelectionChangedListener(SelectionChangedListener listener) {
    selectionChangedListeners.add(listener);
  }

  @Override
  public void removeSelectionChangedListener(SelectionChangedListener listener) {
    selectionChangedListeners.remove(listener);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (selected ? 1 : 0));
  }

  /**
   * Subclass Parcel constructors call this first, and it reads the single flag byte that
   * writeToParcel wrote.
   */
  DefaultSelectable(Parcel in) {
    this.selected = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
