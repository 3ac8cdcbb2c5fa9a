/*
 * Adds a 16dp gap below every item, the last one included.
 */
package com.melvivia.library.view

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemDivider16Decoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // toInt truncates, e.g. density 1.33 gives 21.28 and so 21 px.
        val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, view.resources.displayMetrics).toInt()
        outRect.set(0, 0, 0, gap)
    }
}
