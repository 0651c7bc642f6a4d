/*
 * Holds observable tooltip state for data binding: the child views, background colour, text and
 * width mode. Its static binding adapters apply tint, background and children to the views. A
 * colour can come as a resource id or as a colour string. The id is applied first and the string
 * second, so the string wins when both are set. Zero or negative ids fall back to white, and
 * unparsable strings are printed and skipped.
 */
package com.peltevex.coachmark

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.cyvivex.ordering.R

class WidgetCoachTooltipViewModel {

    val tooltipChildren = ObservableArrayList<View>()

    val backgroundColor = ObservableInt()

    val tooltipText = ObservableField<String>()

    val matchWidth = ObservableBoolean()

    fun hasNoChildren() = tooltipChildren.isEmpty()

    companion object {

        @BindingAdapter("tooltipTintColor", "tooltipTintColorString")
        @JvmStatic
        fun bindTintColor(imageView: ImageView, color: Int?, colorString: String?) {
            color?.let {
                // Zero or negative values mean white; positive values are resolved as colour
                // resource ids through ContextCompat.getColor.
                if (it == 0 || it < 0)
                    imageView.setColorFilter(ContextCompat.getColor(imageView.context, android.R.color.white))
                else
                    imageView.setColorFilter(ContextCompat.getColor(imageView.context, it))
            }

            // Runs after the id branch, so a parsable string replaces the id-based tint.
            colorString?.let {
                try {
                    val parsed = Color.parseColor(it)
                    imageView.setColorFilter(parsed)
                } catch (e: IllegalArgumentException) {
                    // Color.parseColor throws IllegalArgumentException for unknown strings; the
                    // earlier tint, if any, stays.
                    e.printStackTrace()
                }
            }

            imageView.invalidate()
        }

        @BindingAdapter("tooltipBackgroundColor", "tooltipBackgroundColorString", "tooltipMatchWidth")
        @JvmStatic
        fun bindBackgroundColor(linearLayout: LinearLayout, color: Int?, colorString: String?, matchWidth: Boolean?) {
            // The layout params are replaced on every binding. Width is MATCH_PARENT only for
            // matchWidth true, and null counts as false. Height is always WRAP_CONTENT.
            linearLayout.setLayoutParams(
                LinearLayout.LayoutParams(
                    if (matchWidth == true) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            color?.let {
                // Full-width tooltips get a flat colour; otherwise the tooltip background drawable
                // is tinted and keeps its shape.
                if (matchWidth == true) {
                    if (it == 0 || it < 0)
                        linearLayout.setBackgroundColor(ContextCompat.getColor(linearLayout.context, android.R.color.white))
                    else
                        linearLayout.setBackgroundColor(ContextCompat.getColor(linearLayout.context, it))
                } else {
                    val drawable =
                        ContextCompat.getDrawable(linearLayout.context, R.drawable.fe_tooltip_background)
                    if (it == 0 || it < 0) {
                        // MULTIPLY multiplies the drawable's pixels by the tint, so white leaves
                        // its colours unchanged.
                        drawable?.setColorFilter(
                            ContextCompat.getColor(linearLayout.context, android.R.color.white),
                            PorterDuff.Mode.MULTIPLY
                        )
                    } else {
                        drawable?.setColorFilter(
                            ContextCompat.getColor(linearLayout.context, it),
                            PorterDuff.Mode.MULTIPLY
                        )
                    }

                    // A null drawable leaves the existing background in place.
                    drawable?.let {
                        linearLayout.background = it
                    }
                }
            }

            colorString?.let {
                try {
                    // Follows the same full-width and drawable split as the id path, overriding
                    // whatever that path applied.
                    if (matchWidth == true) {
                        linearLayout.setBackgroundColor(Color.parseColor(it))
                    } else {
                        // The string path tints the same drawable as the resource-id path.
                        val drawable =
                            ContextCompat.getDrawable(linearLayout.context, R.drawable.fe_tooltip_background)
                        drawable?.setColorFilter(Color.parseColor(it), PorterDuff.Mode.MULTIPLY)

                        drawable?.let {
                            linearLayout.background = it
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }

            linearLayout.invalidate()
        }

        @BindingAdapter("tooltipChild")
        @JvmStatic
        fun bindChildren(linearLayout: LinearLayout, list: ArrayList<View>?) {
            // Clearing first stops rebinding from duplicating children; a null or empty list
            // leaves the layout empty.
            linearLayout.removeAllViews()
            if (list != null) {
                if (list.isNotEmpty()) {
                    for (i in 0 until list.size) {
                        val view = list.get(i)
                        // Each child is tagged with its position; for example, the third view gets
                        // tag 2, replacing any tag it had.
                        view.tag = i
                        // addView throws if the view still has another parent. Views from this
                        // same layout were detached by removeAllViews above, so the same list can
                        // be rebound.
                        linearLayout.addView(view)
                    }
                }
            }
            linearLayout.invalidate()
        }

    }
}
