/*
 * Presents a DataFrame as a tree map model. Rows are grouped under parent nodes by the values of
 * the settings' group-by columns, and each row ends in one leaf node. A listener on the data frame
 * clears the cached column minimums and maximums and the aggregation cache on every change. It
 * then schedules a regroup if a group-by column may be affected, or only a relayout otherwise.
 * doGroupBy builds one value path per row, and addChild walks or creates the parent nodes along
 * it. Node queries go to the nodes themselves, and column and value queries go to the current data
 * frame.
 */
package com.zalrora

import com.zalrora.colormap.DataFrameColorMapFactory
import kotlin.reflect.KClass
import org.mkui.color.MkColor
import org.mkui.colormap.MutableColorMap
import org.mkui.graphics.CPImage
import org.molap.dataframe.DataFrame
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameHelper
import org.molap.dataframe.DataFrameListener

@Suppress("UNCHECKED_CAST")
class DefaultTreeMapModel<Row: Any, Column: Any>(dataFrame: DataFrame<Row, Column, Any>)
    : AbstractTreeMapModel<Row, Column>() {
    override fun getDataFrame(): DataFrame<Row, Column, Any>? {
        return dataFrame
    }

    fun setDataFrame(value: DataFrame<Row, Column, Any>?) {
        // Compares by identity, so setting the same instance again neither re-registers the
        // listener nor schedules a regroup.
        if (dataFrame !== value) {
            if (dataFrame != null)
                dataFrame!!.removeDataFrameListener(dataFrameListener)
            dataFrame = value

            if (dataFrame != null)
                dataFrame!!.addWeakDataFrameListener(dataFrameListener)

            // The tree is rebuilt for every new frame, including null, because the old nodes
            // describe rows of the previous frame.
            fireTableModelChanged()
            scheduleUpdateGroupBy()
        }
    }

    private var dataFrame: DataFrame<Row, Column, Any>? = null
    private val _columns = HashMap<Column?, Column?>()
    /**
     * Caches the per-column maximum; a key mapped to null marks a column already computed with no
     * maximum. It is cleared on every data frame change.
     */
    private val _maxs = HashMap<Column?, Double?>()
    private val _mins = HashMap<Column?, Double?>()

    /**
     * The listener that is notified in the case of [dataFrame] changes.
     */
    val dataFrameListener: DataFrameListener<Row, Column> = object: DataFrameListener<Row, Column> {
        override fun dataFrameChanged(event: DataFrameEvent<Row, Column>) {
            // Each change invalidates the cached bounds and aggregations before anything is
            // rescheduled, so the later regroup or layout reads fresh values.
            val groupBy = settings.groupByColumns
            _mins.clear()
            _maxs.clear()
            clearAggregationCache()
            fireTableModelChanged()

            val affectedColumns = event.getAffectedColumns()
            // A null set of affected columns is taken as "anything may have changed", so the tree
            // is fully regrouped.
            if (affectedColumns == null)
                scheduleUpdateGroupBy()
            else {
                // For example, with group-by [Region, City] and affected [Sales], no group-by
                // column matches, so only the layout is redone and the existing nodes are kept.
                val shouldUpdateGroupBy = groupBy?.any { column -> column != null && affectedColumns.any { it == column } } ?: false
                if (shouldUpdateGroupBy)
                    scheduleUpdateGroupBy()
                else
                    scheduleUpdateLayout()
            }
        }
    }

    /**
     * Creates an instance of [DefaultTreeMapModel] from the specified [DataFrame].
     */
    init {
        // Here dataFrame is the constructor parameter. This block runs after dataFrameListener is
        // initialized, which it must, because setDataFrame registers that listener.
        setDataFrame(dataFrame)
        initDefaults()
    }

    override fun getLabelName(node: AbstractTreeMapNode<Row, Column>): String? {
        return node.getLabelName()
    }

    override fun getParent(node: AbstractTreeMapNode<Row, Column>): AbstractTreeMapNode<Row, Column>? {
        return node.getParent()
    }

    override fun isRoot(node: AbstractTreeMapNode<Row, Column>): Boolean {
        return node.isRoot()
    }

    override fun getChildCount(node: AbstractTreeMapNode<Row, Column>): Int {
        return node.getChildCount()
    }

    override fun getChildren(parent: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> {
        return parent.getChildren()!!
    }

    override fun getChildrenOfTypeParent(parent: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> {
        return parent.getChildrenOfTypeParent()!!
    }

    override fun getCushionImage(node: AbstractTreeMapNode<Row, Column>): CPImage? {
        return node.getCushionImage()
    }

    override fun getCushionColor(node: AbstractTreeMapNode<Row, Column>): MkColor? {
        return node.cushionColor
    }

    override fun createRootNode(childrenGroupByColumn: Column?): AbstractTreeMapNode<Row, Column> {
        return ParentTreeMapNode("root", this, null, childrenGroupByColumn)
    }

    /**
     * Creates a new leaf node with the specified row.
     */
    protected fun createLeafNode(row: Row): AbstractTreeMapNode<Row, Column> {
        // Returns the leaf already stored for this row in rowNode, so a row keeps one leaf object
        // across calls.
        return if (rowNode.containsKey(row)) rowNode[row]!! else {
            val childNode = LeafTreeMapNode(row, this)
            rowNode.put(row, childNode)
            childNode
        }
    }

    override fun getNode(row: Row): AbstractTreeMapNode<Row, Column> {
        // The row must already have a leaf in rowNode, for example from a group-by pass; otherwise
        // the !! throws.
        return rowNode[row]!!
    }

    /**
     * Creates a new parent node with the specified name.
     */
    protected fun createParentNode(name: Any, groupByColumn: Column?, childrenGroupByColumn: Column?): AbstractTreeMapNode<Row, Column> {
        return ParentTreeMapNode(name, this, groupByColumn, childrenGroupByColumn)
    }

    /**
     * Finds the child with the specified name.
     */
    protected fun findChild(parent: AbstractTreeMapNode<Row, Column>, name: Any?): AbstractTreeMapNode<Row, Column>? {
        return parent.findChild(name)
    }

    /**
     * Adds the specified child to the specified parent.
     */
    protected fun addChildToParent(parent: AbstractTreeMapNode<Row,Column>, child: AbstractTreeMapNode<Row,Column>) {
        parent.add(child)
    }

    /**
     * Groups the data frame rows under [parent] by the group-by columns of the settings.
     */
    override fun doGroupBy(parent: AbstractTreeMapNode<Row,Column>?, worker: TreeMapWorker?): Boolean {
        // Null entries of the settings are dropped, so a null in the group-by list adds no tree
        // level.
        val groupByTreeMapColumns = settings.groupByColumns.filterNotNull().toMutableList()

        if (getDataFrame() != null) for (row in getDataFrame()!!.rows()) {
            // Returns true when the worker is cancelled, leaving the tree partly built, and false
            // after all rows are added. A non-null worker is required once the frame has rows.
            if (worker!!.isCancelled) return true

            val path: MutableList<Any>
            val groupBy: MutableList<Column>
            val childrenGroupBy: MutableList<Column?>

            // With no group-by columns, every leaf is added directly under parent.
            if (groupByTreeMapColumns.isEmpty()) {
                path = mutableListOf()
                groupBy = mutableListOf()
                childrenGroupBy = mutableListOf()
            } else {
                path = ArrayList(groupByTreeMapColumns.size)
                groupBy = ArrayList(groupByTreeMapColumns.size)
                childrenGroupBy = ArrayList(groupByTreeMapColumns.size)

                for (i in groupByTreeMapColumns.indices) {
                    val column = groupByTreeMapColumns[i]
                    // The next column is recorded as the children group-by of the node built from
                    // this column; the last column gets null.
                    val nextColumn = if (i < groupByTreeMapColumns.size - 1) groupByTreeMapColumns[i + 1] else null
                    val value = getDataFrame()!!.getValueAt(row, column)
                    // An array value adds one level per element, all tagged with the same column.
                    // For example, with group-by [Country, Tags] and a row with Country "FR" and
                    // Tags ["a","b"], path is [FR, a, b], groupBy is [Country, Tags, Tags] and
                    // childrenGroupBy is [Tags, null, null].
                    if (value != null && cpHelper.isArray(value::class)) {
                        val items: Array<Any?> = value as Array<Any?>
                        // requireNoNulls throws if the array holds a null element.
                        path.addAll(items.requireNoNulls())
                        for (j in items.indices) {
                            groupBy.add(column)
                            childrenGroupBy.add(nextColumn)
                        }
                    } else if (value != null) {
                        val columnSettings = settings.getColumnSettings(column)
                        val format = columnSettings.format
                        // With a format, the node name is the formatted HTML text, so distinct
                        // values that format the same way share one node.
                        if (format != null)
                            path.add(format.formatHtml(value, false)!!)
                        else
                            path.add(value)

                        // A null value adds nothing to any of the three lists, so the row's path
                        // is one level shorter, and the lists stay equal in length.
                        groupBy.add(column)
                        childrenGroupBy.add(nextColumn)
                    }
                }
            }

            addChild(parent!!, path, groupBy, childrenGroupBy, row)
        }

        return false
    }

    /**
     * Adds the specified node path.
     */
    protected fun addChild(parent: AbstractTreeMapNode<Row, Column>, path: Iterable<Any>, groupBy: Iterable<Column>, childrenGroupBy: Iterable<Column?>, row: Row) {
        // path, groupBy and childrenGroupBy must have the same length, because both iterators
        // advance once per path element.
        var parent = parent
        val groupByIterator = groupBy.iterator()
        val childrenGroupByIterator = childrenGroupBy.iterator()

        for (name in path) {
            val groupByColumn = groupByIterator.next()
            val childrenGroupByColumn = childrenGroupByIterator.next()
            // The node is reused when a child of that name already exists under the current node;
            // otherwise a new parent node is created and attached.
            val child = if (hasNoChildren(parent) || findChild(parent, name) == null) {
                val childNode = createParentNode(name, groupByColumn, childrenGroupByColumn)
                addChildToParent(parent, childNode)
                childNode
            } else
                findChild(parent, name)!!

            parent = child
        }

        // The leaf always hangs under the deepest node of the path, or directly under the starting
        // parent when the path is empty.
        addChildToParent(parent, createLeafNode(row))
    }

    override fun getTreeMapColumn(columnIndex: Int): Column? {
        // Indexes outside 0 until the column count give null rather than an exception.
        return if (columnIndex >= 0 && columnIndex < getDataFrame()!!.getColumnCount())
            getDataFrame()!!.getColumnKey(columnIndex) else null
    }

    override fun getTreeMapColumnByName(columnName: String?): Column? {
        for (column in getDataFrame()!!.columns()) {
            // Names are compared case-sensitively. The column is found again through its address,
            // so the first match wins.
            if (getDataFrame()!!.getColumnName(column).equals(columnName, false))
                return getTreeMapColumn(getDataFrame()!!.getColumnAddress(column))
        }

        return null
    }

    override fun getRowCount(): Int {
        val df = getDataFrame()
        return if (df == null) 0 else df.getRowCount()
    }

    override fun getColumnCount(): Int {
        val df = getDataFrame()
        return if (df == null) 0 else df.getColumnCount()
    }

    override fun columns(): Iterable<Column> {
        return getDataFrame()!!.columns()
    }

    override fun getColumnName(columnIndex: Column): String? {
        return if (getDataFrame() != null)
            getDataFrame()!!.getColumnName(columnIndex)
        else
            null
    }

    override fun getColumnClass(columnIndex: Column): KClass<*> {
        return getDataFrame()!!.getColumnClass(columnIndex)
    }

    /**
     * Synchronized on the model, so value reads are serialized with other synchronized calls on
     * this instance.
     */
    @Synchronized
    override fun getValueAt(node: AbstractTreeMapNode<Row, Column>, columnIndex: Column): Any? {
        val row = node.getRow()
        // Nodes without a row return null instead of reading the frame.
        return if (row == null) null else getDataFrame()!!.getValueAt(row, columnIndex)
    }

    override fun isEveryValueUnique(column: Column?): Boolean {
        // Float and Double columns are reported unique without scanning any values.
        var result = getColumnClass(column!!) == Float::class || getColumnClass(column) == Double::class
        if (!result) {
            result = true
            // Other columns are scanned until the first repeat. Nulls count as values, so two null
            // cells make the result false, and an empty frame gives true.
            val seenValues = HashSet<Any?>()
            val series = getDataFrame()!!.getColumn(column)
            for (row in getDataFrame()!!.rows()) {
                val value = series!![row]

                if (seenValues.contains(value)) {
                    result = false
                    break
                }

                seenValues.add(value)
            }
        }

        return result
    }

    override fun getNumericMax(columnIndex: Column?): Double? {
        if (columnIndex != null) {
            // containsKey separates "not computed yet" from a cached null, so a column with no
            // maximum is not recomputed on each call.
            if (!_maxs.containsKey(columnIndex)) {
                val max = DataFrameHelper.getColumnStatistics(getDataFrame()!!, columnIndex).max
                if (max == null)
                    _maxs.put(columnIndex, null)
                else
                    _maxs.put(columnIndex, max.toDouble())
            }

            // May return a value set through setNumericMax instead of the computed one, until the
            // next data frame change clears the cache.
            return _maxs[columnIndex]
        }

        return null
    }

    override fun getNumericMin(columnIndex: Column?): Double? {
        if (columnIndex != null) {
            // Works like getNumericMax: results are cached per column, null results included.
            if (!_mins.containsKey(columnIndex)) {
                val min = DataFrameHelper.getColumnStatistics(getDataFrame()!!, columnIndex).min
                if (min == null)
                    _mins.put(columnIndex, null)
                else
                    _mins.put(columnIndex, min.toDouble())
            }

            return _mins[columnIndex]
        }

        return null
    }

    override fun setNumericMax(columnIndex: Column?, max: Double) {
        // The override stays in the cache only until the next data frame change clears it.
        _maxs[columnIndex!!] = max
        scheduleUpdateLayout()
    }

    override fun setNumericMin(columnIndex: Column?, min: Double) {
        _mins[columnIndex!!] = min
        scheduleUpdateLayout()
    }

    override fun createDefaultColorMap(column: Column): MutableColorMap {
        // Takes min and max from fresh column statistics, not from the cached or overridden values
        // of getNumericMin and getNumericMax.
        val stat = DataFrameHelper.getColumnStatistics(getDataFrame()!!, column)
        return DataFrameColorMapFactory.createColorMap(colorMapFactory, getDataFrame(), column, stat.min, stat.max)
    }

    override fun createCategoricalColorMap(column: Column?): MutableColorMap {
        // A null column is rejected by the !! before the factory is called.
        return DataFrameColorMapFactory.createQualitativeColorMap(colorMapFactory, getDataFrame(), column!!)
    }
}
