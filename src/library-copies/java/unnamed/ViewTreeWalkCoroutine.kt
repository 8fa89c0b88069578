/*
 * Yields a view, then, if it is a ViewGroup, every descendant view.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

private suspend fun SequenceScope<View>.viewTreeWalkCoroutine(view: View) {
    yield(view)
    if (view !is ViewGroup) return
    yieldAll(view.descendants)
}
