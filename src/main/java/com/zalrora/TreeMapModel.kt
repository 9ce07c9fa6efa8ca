/*
 * Defines what a treemap renderer and its controllers need from the data side: a node tree built
 * over data frame rows, column roles, color maps, per-node shapes and colors, traversal orders,
 * and shared interaction state. Rows become nodes through getNode(row); the coordinator classes
 * pair that with a caller-supplied node-to-row function to keep outer filters, probing and
 * selections in step with the model's own. Listener registration, a worker and its Future, a
 * progress property, isDirty and waitUntilReady round out the contract.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import kotlin.reflect.KClass
import org.mkui.color.ColorProvider
import org.mkui.color.MkColor
import org.mkui.color.MkColorFactory
import org.mkui.colormap.MutableColorMap
import org.mkui.geom.Point
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.molap.dataframe.DataFrame

interface TreeMapModel<N, Row, Column> : TreeMapAccessor<N> {

    // Data frame

    fun getDataFrame(): DataFrame<Row, Column, *>?

    // Properties

    val properties: MutableProperties<String>

    // Columns and column properties

    fun getGroupByColumns(): Iterable<Column>
    fun getSizeColumns(): Iterable<Column>
    fun getColorColumns(): Iterable<Column>
    fun getHeightColumns(): Iterable<Column>
    fun getLabelsColumns(): Iterable<Column>
    fun getTooltipColumns(): Iterable<Column>
    /**
     * Type checks take a Column rather than an index, matching the Column-keyed accessors below.
     */
    fun isNumericType(column: Column): Boolean
    fun isTemporalType(column: Column): Boolean
    fun isVisualType(column: Column): Boolean

    // Colormaps

    fun getColorMap(column: Column?): MutableColorMap?
    fun getCategoricalColorMap(column: Column): MutableColorMap
    fun getPredefinedColorMap(column: Column): MutableColorMap
    fun getCustomColorMap(column: Column): MutableColorMap
    fun createDefaultColorMap(column: Column): MutableColorMap?

    fun getMaximumSize(): Double

    /**
     * The nested shape is stored per node and is nullable, so a node may have none.
     */
    fun setNestedShape(node: N, shape: Shape?)
    fun getNestedShape(node: N): Shape?

    fun getGroupByColumn(node: N): Column?
    fun getChildrenGroupByColumn(node: N): Column?

    fun getLabelName(node: N): String?

    fun setColorProvider(colorProvider: ColorProvider<N>)
    fun getColorProvider(): ColorProvider<N>
    fun setColor(node: N, color: MkColor?)
    fun getColor(node: N): MkColor?

    fun isLeaf(node: N): Boolean
    fun getParent(node: N): N?
    fun isRoot(node: N): Boolean
    /**
     * Four traversal orders are offered below, each rooted at the node passed in.
     */
    fun getChildren(parent: N): Iterable<N>
    fun getChildrenOfTypeParent(parent: N): Iterable<N>
    fun getChildCount(node: N): Int

    fun getCushionImage(node: N): CPImage?
    fun getCushionColor(node: N): MkColor?

    fun parentPreorderEnumeration(parent: N): Iterable<N>
    fun preorderEnumeration(parent: N): Iterable<N>
    fun breadthFirstIterator(parent: N): Iterable<N>
    fun depthFirstIterator(parent: N): Iterable<N>

    /**
     * Every coordinator calls this to turn a source row into a node; the non-null return type
     * means an implementation must yield a node or throw for any row it receives.
     */
    fun getNode(row: Row): N

    fun getTreeMapColumn(columnIndex: Int): Column?
    fun getTreeMapColumnByName(columnName: String?): Column?
    fun getTreeMapColumns(includeNone: Boolean): Iterable<Column>
    /**
     * These vararg overloads resolve columns from indices, Column values or names respectively,
     * while the includeNone overload instead takes a flag.
     */
    fun getTreeMapColumns(vararg columns: Int): List<Column>
    fun getTreeMapColumns(vararg columns: Column): List<Column>
    fun getTreeMapColumns(vararg columnNames: String): List<Column>

    /**
     * Bounds are keyed by Column despite the parameter name; the getters return Double? but the
     * setters take non-null values, so a bound can be read as absent yet not cleared through the
     * setters.
     */
    fun getNumericMax(columnIndex: Column?): Double?

    fun getNumericMin(columnIndex: Column?): Double?

    fun setNumericMax(columnIndex: Column?, max: Double)

    fun setNumericMin(columnIndex: Column?, min: Double)

    fun getNormalizedLightSourceX(): Double

    fun getNormalizedLightSourceY(): Double

    fun getNormalizedLightSourceZ(): Double

    fun getRowCount(): Int
    fun getColumnCount(): Int

    /**
     * Unlike getTreeMapColumns, this may return null, so callers must check before iterating.
     */
    fun columns(): Iterable<Column>?
    fun getColumnName(columnIndex: Column): String?
    fun getColumnClass(columnIndex: Column): KClass<*>?
    fun getValueAt(node: N, columnIndex: Column): Any?
    fun isEveryValueUnique(column: Column?): Boolean
    /**
     * Accepts a nullable column, whereas getValueAt and getStringValue require one.
     */
    fun getAggregateValue(node: N, column: Column?): Any?
    fun getStringValue(node: N, column: Column): String?

    // Interaction and state

    val root: N?

    var currentRoot: N?

    val probing: MutableSingleSelection<N>
    /**
     * Probing holds at most one node, while highlighting and selection hold sets; filter and
     * search share the MutableFilter type.
     */
    val highlighting: MutableSelection<N>
    val selection: MutableSelection<N>
    val filter: MutableFilter<N>
    val search: MutableFilter<N>

    val settings: TreeMapSettings<Column>

    val worker: TreeMapWorker?
    val workerFuture: Future<*>?

    fun addListener(treeMapListener: TreeMapListener)

    fun removeListener(treeMapListener: TreeMapListener)

    /**
     * This overload takes a position instead of a row and returns N?, so a point that hits no node
     * gives null.
     */
    fun getNode(position: Point?): N?

    val isDirty: Boolean

    fun waitUntilReady()

    fun getSumSize(node: N): Double

    /**
     * Exposes progress as an Int property that callers can observe.
     */
    fun progressProperty(): MutableProperty<Int>

    fun getFormatPattern(columnIndex: Int): String?
    fun setFormatPattern(columnIndex: Int, pattern: String?)

    val colorFactory: MkColorFactory
}
