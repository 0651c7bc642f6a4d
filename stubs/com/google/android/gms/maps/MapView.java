// Stand-in for Play services maps' MapView: an empty placeholder view. a(Bundle) is the name the
// app calls onCreate by.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }

    public void a(Bundle savedInstanceState) {
    }
}
