/*
 * Declares the public face of a treemap widget: a UI component plus swappable model, view and
 * controller. Setters choose which data columns drive grouping, labels, background, size, color,
 * height and tooltips, and how layout, aggregation, scale, nesting, ordering, depth, labeling,
 * rendering, lighting and text styling behave. Each column role can be set by integer index or by
 * name.
 */
package com.zalrora

import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.component.CPComponent

interface TreeMap<N, Row, Column> {

    val component : CPComponent

    var model : TreeMapModel<N, Row, Column>?

    var view : TreeMapView<N, Row, Column>?

    var controller: TreeMapController<N, Row, Column>?

    fun setGroupBy(vararg columns: Int)
    fun setGroupByByNames(vararg columnNames: String)

    fun setLabels(vararg columns: Int)
    fun setLabelsByNames(vararg columnNames: String)

    fun setBackground(column: Int)
    /**
     * The by-name variants for single-column roles take a nullable name, so a caller can pass null
     * here, unlike the Int overloads.
     */
    fun setBackgroundByName(columnName: String?)

    fun setSize(column: Int)
    fun setSizeByName(columnName: String?)

    fun setColor(column: Int)
    fun setColorByName(columnName: String?)

    fun setHeight(column: Int)
    fun setHeightByName(columnName: String?)

    fun setToolTip(vararg columns: Int)
    fun setToolTipByNames(vararg columnNames: String)

    fun setAlgorithm(algorithm: Algorithm?)
    fun setAggregation(aggregation: Aggregation?)

    fun setScale(scale: Scale?)

    fun setNesting(nesting: Nesting?)
    fun setOrdering(ordering: Ordering?)
    fun setDepth(depth: Depth?)
    fun setLabeling(labeling: Labeling?)
    fun setRendering(rendering: Rendering?)
    /**
     * These take raw Double values; TreeMapModel separately exposes normalized X, Y and Z
     * light-source getters.
     */
    fun setLightSourceHeight(value: Double)
    fun setLightSourceAmbient(value: Double)
    fun setLightSourceX(value: Double)
    fun setLightSourceY(value: Double)
    fun setLightSourceZ(value: Double)
    fun setLabelingFont(font: Font?)
    fun setLabelingForegroundColor(color: MkColor?)
    fun setLabelingBackgroundColor(color: MkColor?)
    fun setHeaderFont(font: Font?)
    fun setHeaderForegroundColor(color: MkColor?)
    fun setHeaderBackgroundColor(color: MkColor?)

}
