package app.ui.traversal

import android.view.View
import android.view.ViewGroup

/**
 * Recursively yields every descendant [View] of [group], depth-first, so a
 * container appears before its own children.
 */
fun childViews(group: ViewGroup): Sequence<View> = sequence {
    for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        yield(child)
        if (child is ViewGroup) yieldAll(childViews(child))
    }
}
