package app.ui.traversal

import android.view.View
import android.view.ViewGroup

/**
 * Depth-first, pre-order walk of a view subtree, starting with the view itself.
 */
fun View.viewTree(): Sequence<View> = sequence {
    yield(this@viewTree)
    if (this@viewTree is ViewGroup) yieldAll(childViews(this@viewTree))
}
