// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

import com.macrofocus.common.transform.OneDScreenTransform

/**
 * Builds affine transforms from per-axis screen transforms.
 */
object ScreenTransformHelper {
    /**
     * The affine map from world to screen of two linear axis transforms: each axis's scale is the
     * screen distance of one world unit, its offset the screen position of world 0.
     */
    fun worldToScreen(x: OneDScreenTransform, y: OneDScreenTransform): AffineTransform {
        val x0 = x.worldToScreenPrecise(0.0)
        val y0 = y.worldToScreenPrecise(0.0)
        return AffineTransform(x.worldToScreenPrecise(1.0) - x0, 0.0, 0.0, y.worldToScreenPrecise(1.0) - y0, x0, y0)
    }
}
