// Stand-in for org.solovyev's LinearLayoutManager (served only against the old support library):
// androidx's LinearLayoutManager with the constructor the app calls.
package org.solovyev.android.views.llm;

import android.content.Context;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
