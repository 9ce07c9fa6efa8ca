// Stand-in for the maker's org.mkui.transform library: a small working replacement written from this project's callers.
package org.mkui.transform

import com.macrofocus.common.transform.OneDScreenTransform

/**
 * Maps world to screen coordinates and back, one [OneDScreenTransform] for each axis.
 */
interface TwoDScreenTransform {
    fun getX(): OneDScreenTransform

    fun getY(): OneDScreenTransform
}

/**
 * A [TwoDScreenTransform] whose screen size can change.
 */
interface MutableTwoDScreenTransform : TwoDScreenTransform {
    fun setScreenSize(width: Int, height: Int)
}
