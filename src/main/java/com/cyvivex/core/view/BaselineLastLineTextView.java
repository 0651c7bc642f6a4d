/*
 * Text view that reports the baseline of its last line instead of its first, so baseline alignment
 * in a parent lines up with the final line of wrapped text.
 */
package com.cyvivex.core.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BaselineLastLineTextView extends AppCompatTextView {

    public BaselineLastLineTextView(Context context) {
        super(context);
    }

    public BaselineLastLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaselineLastLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public int getBaseline() {
        Layout layout = getLayout();
        if(layout == null){
            return super.getBaseline();
        }
        // Shifts the default baseline by the gap between the first and last line baselines; e.g.
        // default 28 and line baselines 20 and 68 give 28 - 20 + 68 = 76.
        return super.getBaseline() - layout.getLineBaseline(0)
                       + layout.getLineBaseline(layout.getLineCount() - 1);
    }
}
