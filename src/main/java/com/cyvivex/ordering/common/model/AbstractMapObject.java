/*
 * Base for selectable map objects: markers are not centered, carry no display text, and the
 * selected one is drawn above the others.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;

import com.cyvivex.ordering.common.fragment.MapHelper;

public abstract class AbstractMapObject extends DefaultSelectable implements MapHelper.MapObject {

    public AbstractMapObject(Parcel source) {
        super(source);
    }

    public AbstractMapObject() {
        super();
    }

    @Override
    public boolean isMarkerCentered() {
        return false;
    }

    @Override
    public int getZIndex() {
        // Selected objects get z-index 1 and unselected ones 0, so the selected marker draws on
        // top.
        return isSelected() ? 1 : 0;
    }

    @Override
    public String getDisplayText() {
        return null;
    }
}
