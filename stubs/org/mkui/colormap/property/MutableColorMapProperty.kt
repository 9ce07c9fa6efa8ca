// Stand-in for the maker's org.mkui.colormap library: a small working replacement written from this project's callers.
package org.mkui.colormap.property

import com.macrofocus.common.properties.SimpleProperty
import org.mkui.colormap.MutableColorMap

/**
 * A property holding a colour map; its listeners hear when another map is set.
 */
class MutableColorMapProperty(value: MutableColorMap?) : SimpleProperty<MutableColorMap?>(value)
