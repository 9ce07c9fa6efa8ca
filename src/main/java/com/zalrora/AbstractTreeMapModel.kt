/*
 * Keeps a tree of nodes up to date with its settings. A settings change, a filter or search change
 * under a hide flag, or a drill to a new current root merges bits into pending and submits a run
 * to a one-thread executor, cancelling the previous worker. A run takes those bits and then, in
 * order, regroups the rows, sizes and lays out the nodes bottom-up and then top-down, and colours
 * them from aggregated values; it stops at the first cancelled step and puts its bits back.
 * Listeners are told after each completed run. Setting, filter and search changes schedule runs
 * only once initDefaults has registered its listeners.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.macrofocus.common.crossplatform.CPHelper
import com.macrofocus.common.filter.FilterEvent
import com.macrofocus.common.filter.FilterListener
import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.filter.SimpleFilter
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import com.macrofocus.common.selection.SimpleSelection
import com.macrofocus.common.selection.SimpleSingleSelection
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.sqrt
import org.mkui.color.ColorProvider
import org.mkui.color.MkColor
import org.mkui.color.MkColorFactory
import org.mkui.colormap.ColorMapFactory
import org.mkui.colormap.MutableColorMap
import org.mkui.geom.Point
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Base of the tree map models: holds the tree of [AbstractTreeMapNode]s that [doGroupBy] builds,
 * and on a [TreeMapWorker] sizes, lays out and colours it from the settings; listeners hear of each
 * finished run. Subclasses give the data (rows, columns, values) and the grouping.
 */
@Suppress("UNCHECKED_CAST")
abstract class AbstractTreeMapModel<Row, Column> : TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column> {
    override val properties: MutableProperties<String> = SimpleProperties()
    /**
     * Runs from 0 to 100: runWorker sets 0 when a run starts and 100 when it completes, and layout
     * moves it in between.
     */
    private val progress: MutableProperty<Int> = properties.createProperty("progress", 0)
    override val colorFactory: MkColorFactory = MkColorFactory.getInstance()
    override val settings: TreeMapSettings<Column> = DefaultTreeMapSettings(this)
    protected val cpHelper: CPHelper = CPHelper.getInstance()
    protected val colorMapFactory = ColorMapFactory()

    /** The leaf of each row; kept across regroupings so that a row keeps its node. */
    protected val rowNode = HashMap<Row, AbstractTreeMapNode<Row, Column>>()

    override val probing: MutableSingleSelection<AbstractTreeMapNode<Row, Column>> = SimpleSingleSelection()
    override val highlighting: MutableSelection<AbstractTreeMapNode<Row, Column>> = SimpleSelection()
    override val selection: MutableSelection<AbstractTreeMapNode<Row, Column>> = SimpleSelection()
    override val filter: MutableFilter<AbstractTreeMapNode<Row, Column>> = SimpleFilter()
    override val search: MutableFilter<AbstractTreeMapNode<Row, Column>> = SimpleFilter()

    /**
     * getColor asks this provider, while the colour pass and setColor write node.color instead.
     */
    private var colorProvider: ColorProvider<AbstractTreeMapNode<Row, Column>> = AbstractTreeMapModelColorProvider()
    /**
     * A copy-on-write list, so listeners can be added or removed from any thread while an event is
     * being delivered.
     */
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<TreeMapListener>()
    /**
     * Keyed by node and column, and emptied at the start of each layout, because weighted
     * aggregates depend on leaf sizes.
     */
    private val aggregationCache = HashMap<Pair<AbstractTreeMapNode<Row, Column>, Column>, Any?>()
    /**
     * Both colour-map caches are read and written under the colorMaps lock and emptied together by
     * fireTableModelChanged.
     */
    private val colorMaps = HashMap<Column, MutableColorMap>()
    private val categoricalColorMaps = HashMap<Column, MutableColorMap>()
    private val formatPatterns = HashMap<Int, String?>()
    /**
     * Largest positive scaled leaf size from the size column in the last sizing pass; it stays 0
     * when there is no size column.
     */
    private var maximumSize = 0.0

    /**
     * Written on the worker thread by regroup and read from other threads, hence volatile.
     */
    @Volatile
    override var root: AbstractTreeMapNode<Row, Column>? = null
        protected set

    /**
     * The node whose shape is the whole bounds. regroup writes it directly, so no further run is
     * scheduled.
     */
    @Volatile
    private var _currentRoot: AbstractTreeMapNode<Row, Column>? = null

    /** Drilling in or out lays the tree out again from the new current root. */
    override var currentRoot: AbstractTreeMapNode<Row, Column>?
        get() = _currentRoot
        set(value) {
            // Compared by identity: setting the same node again schedules nothing.
            if (_currentRoot !== value) {
                _currentRoot = value
                scheduleUpdateLayout()
            }
        }

    /**
     * The worker of the latest scheduled run; each schedule cancels it and stores a new one here.
     */
    @Volatile
    override var worker: TreeMapWorker? = null
        protected set
    /**
     * Future of the latest submitted run, read by isDirty and waitUntilReady.
     */
    override var workerFuture: Future<*>? = null
        protected set
    // One run at a time; the thread ends when idle.
    private val executor = ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()) { Thread(it, "TreeMapWorker").apply { isDaemon = true } }
    // What the next run must do: COLORS, LAYOUT and GROUP_BY bits.
    private var pending = 0

    /** Builds the root of a new tree, whose children are grouped by [childrenGroupByColumn]. */
    protected abstract fun createRootNode(childrenGroupByColumn: Column?): AbstractTreeMapNode<Row, Column>

    /** Adds the rows' nodes under [parent]; returns true when [worker] was cancelled. */
    protected abstract fun doGroupBy(parent: AbstractTreeMapNode<Row, Column>?, worker: TreeMapWorker?): Boolean

    /**
     * Called at most once per column until fireTableModelChanged empties the cache that
     * getCategoricalColorMap keeps.
     */
    abstract fun createCategoricalColorMap(column: Column?): MutableColorMap

    /** Starts listening to the settings and to the filter and search, which may hide nodes. */
    protected fun initDefaults() {
        settings.addTreeMapSettingsListener(object : TreeMapSettingsListener {
            override fun settingsChanged(event: TreeMapSettingsEvent) {
                // Each kind of change schedules its own work; any other kind only tells listeners,
                // with layoutChanged false.
                when (event.type) {
                    TreeMapSettingsEvent.Type.GroupBy -> scheduleUpdateGroupBy()
                    TreeMapSettingsEvent.Type.Layout -> scheduleUpdateLayout()
                    TreeMapSettingsEvent.Type.Colors -> scheduleUpdateColors()
                    else -> fireTreeMapChanged(false)
                }
            }
        })
        val filterListener = object : FilterListener<AbstractTreeMapNode<Row, Column>> {
            override fun filterChanged(event: FilterEvent<AbstractTreeMapNode<Row, Column>>) {
                // Filter and search change the layout only when one of the hide flags is true;
                // otherwise filtered nodes keep their shapes.
                if (settings.isHideFilterResults == true || settings.isHideSearchResults == true) scheduleUpdateLayout()
            }
        }
        filter.addFilterListener(filterListener)
        search.addFilterListener(filterListener)
    }

    /**
     * GROUP_BY or LAYOUT or COLORS is 7: a new grouping needs a new layout, and a new layout needs
     * new colours.
     */
    fun scheduleUpdateGroupBy() = schedule(GROUP_BY or LAYOUT or COLORS)

    /**
     * 3: a layout also recolours, since aggregates are recomputed from the new sizes.
     */
    fun scheduleUpdateLayout() = schedule(LAYOUT or COLORS)

    fun scheduleUpdateColors() = schedule(COLORS)

    /** Cancels the running worker and queues a new run that also does what the cancelled one left. */
    @Synchronized
    private fun schedule(what: Int) {
        // Merges with bits not yet taken or put back by a cancelled run; for example, pending 1
        // followed by a layout request gives 3.
        pending = pending or what
        // The previous worker is cancelled; runWorker puts back the bits of a run that ends
        // cancelled.
        worker?.cancel()
        val w = TreeMapWorker()
        worker = w
        // With a single thread the runs go in submission order; a run that finds pending already
        // taken returns at once.
        workerFuture = executor.submit(Runnable { runWorker(w) })
    }

    private fun runWorker(w: TreeMapWorker) {
        // Takes and clears the bits under the same lock as schedule, so bits merged later go to
        // the next run.
        val todo = synchronized(this) { pending.also { pending = 0 } }
        if (todo == 0) return
        progress.setValue(0)
        val done = ((todo and GROUP_BY) == 0 || regroup(w)) && ((todo and LAYOUT) == 0 || layout(w)) && ((todo and COLORS) == 0 || colour(w))
        if (!done) {
            synchronized(this) { pending = pending or todo }
            return
        }
        progress.setValue(100)
        // Every group-by run carries the LAYOUT bit, so it reports a changed layout too.
        fireTreeMapChanged((todo and LAYOUT) != 0)
    }

    private fun regroup(w: TreeMapWorker): Boolean {
        // Without a data frame the set is empty, and every row loses its node.
        val rows = getDataFrame()?.rows()?.toHashSet() ?: emptySet()
        // Removed rows lose their nodes; rows still present keep theirs.
        synchronized(rowNode) { rowNode.keys.retainAll(rows) }
        val newRoot = createRootNode(settings.groupByColumns.firstOrNull())
        // A cancelled grouping is dropped, and the old root stays.
        if (doGroupBy(newRoot, w)) return false
        root = newRoot
        // Any drill-in is lost, because the new root is also the new current root.
        _currentRoot = newRoot
        return true
    }

    /**
     * A node is hidden only when it is filtered and the matching hide flag is true.
     */
    private fun hidden(node: AbstractTreeMapNode<Row, Column>) =
        settings.isHideFilterResults == true && filter.isFiltered(node) || settings.isHideSearchResults == true && search.isFiltered(node)

    /** A leaf's size is its size value through the column's scale (1 without size column), a parent's the sum of its children. */
    private fun computeSize(node: AbstractTreeMapNode<Row, Column>, sizeColumn: Column?, scale: Scale?): Double {
        // A hidden node gets 0 without visiting the nodes below it. A leaf value is kept only when
        // above 0, so a missing, non-numeric, zero, negative or NaN value gives 0; for example,
        // leaves of 57 and 94 give their parent 151.
        val size = if (hidden(node)) 0.0 else if (node.isLeaf()) {
            if (sizeColumn == null) 1.0 else (getValueAt(node, sizeColumn) as? Number)?.toDouble()?.let { scale?.transform(it) ?: it }
                ?.takeIf { it > 0.0 }?.also { maximumSize = max(maximumSize, it) } ?: 0.0
        } else node.getChildren()!!.sumOf { computeSize(it, sizeColumn, scale) }
        node.size = size
        // Only parents get a sum size, which the layout passes on to the algorithms.
        if (!node.isLeaf()) node.setSumSize(size)
        return size
    }

    private fun columnSettings(node: AbstractTreeMapNode<Row, Column>) = settings.getColumnSettings(node.getGroupByColumn())

    private fun layout(w: TreeMapWorker): Boolean {
        // Emptied first, because the sizes computed below change weighted aggregates.
        clearAggregationCache()
        // No tree here, or below no current root or no dimension, ends the layout as done, so
        // colours still run.
        val root = root ?: return true
        val sizeColumn = settings.sizeColumn
        maximumSize = 0.0
        // Sizes and maximumSize cover the whole tree from root, not only the current root.
        computeSize(root, sizeColumn, sizeColumn?.let { settings.getColumnSettings(it).scale })
        val top = _currentRoot ?: return true
        val dimension = settings.dimension ?: return true
        val bounds = Rectangle2D.Double(0.0, 0.0, dimension.width.toDouble(), dimension.height.toDouble())
        // The visible children of each parent, in the order of its column's ordering; the others get no shape.
        val parents = depthFirstIterator(top).filter { !it.hasNoChildren() }
        // Zero-size children, hidden ones included, are left out of the ordered arrays used by
        // both passes.
        val ordered = parents.associateWith { p ->
            val cs = columnSettings(p)
            val visible = p.getChildren()!!.filter { it.size > 0.0 }
            cs.ordering.order(this, visible, cs.orderingDirection).toTypedArray()
        }
        // Each algorithm in use gets its start and finish hooks once per layout.
        val algorithms = parents.map { columnSettings(it).algorithm }.distinct()
        algorithms.forEach { it.startLayout(bounds, this, top, w) }
        // parents is in post-order, so each parent's bottom-up call follows those of the parents
        // below it; a true result means cancelled.
        for (p in parents) {
            val cs = columnSettings(p)
            if (cs.algorithm.depthFirstLayout<AbstractTreeMapNode<Row, Column>, Row, Column>(null, p, ordered[p]!!, p.getSumSize(),
                    cs.orderingHorizontalVanishingPoint, cs.orderingVerticalVanishingPoint, this, w)) return false
        }
        // Only the current root is given the full bounds; nodes above it keep their shapes.
        top.shape = bounds
        var count = 0
        // Level order sets each parent's shape before its children are laid out inside it.
        for (p in breadthFirstIterator(top)) {
            if (p.hasNoChildren()) continue
            if (w.isCancelled) return false
            val cs = columnSettings(p)
            val children = ordered[p]!!
            // Children left out of the ordered array drop any old shape.
            p.getChildren()!!.forEach { if (it.size <= 0.0) it.shape = null }
            // The children go inside the parent's shape less its header and its nesting margin.
            var inner = p.shape?.let { cs.labeling?.subtract(this, it, p) ?: it }
            // Without a nesting, the inner shape stays as the labeling left it; a missing amount
            // counts as 0.
            inner = inner?.let { cs.nesting?.nest(it, cs.nestingAmount ?: 0.0) ?: it }
            // A parent without a shape clears its children's shapes, and the level order carries
            // this down to every node below.
            if (inner == null) {
                children.forEach { it.shape = null }
            } else {
                // A shape the algorithm cannot handle is replaced by its bounding rectangle.
                if (!cs.algorithm.isCompatible(inner)) inner = inner.bounds2D
                if (cs.algorithm.breadthFirstLayout<AbstractTreeMapNode<Row, Column>, Row, Column>(inner!!, p, children, p.getSumSize(),
                        cs.orderingHorizontalVanishingPoint, cs.orderingVerticalVanishingPoint, this, w)) return false
            }
            // Integer percent over parents.size + 1 stays below 100 until runWorker sets it; for
            // example, the 17 parents of a four-by-three grouping end at 1700 / 18 = 94.
            val percent = 100 * ++count / (parents.size + 1)
            // Set only on change, which spares listeners an event per parent.
            if (percent != progress.getValue()) progress.setValue(percent)
        }
        algorithms.forEach { it.finishLayout(bounds, this, top) }
        return true
    }

    /** Colours each node by its (aggregated) colour-column value through the column's colour map; light grey without colour column. */
    private fun colour(w: TreeMapWorker): Boolean {
        // Without a colour column, getColorMap gives null and every node is light grey.
        val column = settings.colorColumn
        val colorMap = getColorMap(column)
        // Colours the whole tree from root, not only the current root.
        for (node in preorderEnumeration(root ?: return true)) {
            if (w.isCancelled) return false
            // A null colour from the map also gives light grey.
            node.color = colorMap?.getColor(getAggregateValue(node, column)) ?: colorFactory.lightGray
        }
        return true
    }

    /**
     * A leaf's own value; for a parent, the column's aggregation of the numeric values of the leaves
     * below (weighted by size when the aggregation asks for it), or for other columns the value the
     * leaves share, else null. Cached until [clearAggregationCache].
     */
    override fun getAggregateValue(node: AbstractTreeMapNode<Row, Column>, column: Column?): Any? {
        if (column == null) return null
        if (node.isLeaf()) return getValueAt(node, column)
        val key = node to column
        // The lookup and the store take the lock separately, so the value itself is computed
        // outside it.
        synchronized(aggregationCache) { if (aggregationCache.containsKey(key)) return aggregationCache[key] }
        // Every leaf below the node at any depth, not just its children.
        val leaves = preorderEnumeration(node).filter { it.isLeaf() }
        // For other columns, leaves that are all North give North, while leaves Apples and Pears
        // give null; null values count as a value of their own.
        val value: Any? = if (isNumericType(column)) {
            val aggregation = settings.getColumnSettings(column).aggregation
            // Weighted values are value times leaf size: profits -3 and 9 on sizes 57 and 94 go in
            // as -171 and 846. A non-numeric value goes in as NaN, and no aggregation gives null.
            val weighted = aggregation?.requestSizeWeightValues() == true
            aggregation?.aggregate(leaves.map { leaf ->
                ((getValueAt(leaf, column) as? Number)?.toDouble() ?: Double.NaN) * (if (weighted) leaf.size else 1.0)
            }.toDoubleArray())
        } else leaves.map { getValueAt(it, column) }.distinct().singleOrNull()
        synchronized(aggregationCache) { aggregationCache[key] = value }
        return value
    }

    fun clearAggregationCache() {
        synchronized(aggregationCache) { aggregationCache.clear() }
    }

    /** Tells the listeners that the table changed; the colour maps drawn from it are made again. */
    fun fireTableModelChanged() {
        // Nothing is rescheduled here; the new maps are made when next asked for.
        synchronized(colorMaps) { colorMaps.clear(); categoricalColorMaps.clear() }
        listeners.forEach { it.tableModelChanged() }
    }

    /**
     * Runs on the worker thread after a run, or on the thread of the settings event.
     */
    private fun fireTreeMapChanged(layoutChanged: Boolean) {
        val event = TreeMapEvent(layoutChanged)
        listeners.forEach { it.treeMapChanged(event) }
    }

    override fun addListener(treeMapListener: TreeMapListener) {
        listeners.add(treeMapListener)
    }

    override fun removeListener(treeMapListener: TreeMapListener) {
        listeners.remove(treeMapListener)
    }

    /**
     * False when no run was ever submitted.
     */
    override val isDirty: Boolean
        get() = synchronized(this) { workerFuture?.isDone == false }

    /** Returns once the latest scheduled run is done, also when runs schedule further runs. */
    override fun waitUntilReady() {
        while (true) {
            // No run was ever submitted, so there is nothing to wait for.
            val future = synchronized(this) { workerFuture } ?: return
            try {
                future.get()
            } catch (e: ExecutionException) {
                // Rethrows the run's own failure rather than the wrapper.
                throw e.cause ?: e
            }
            // A newer run submitted in the meantime is waited for too.
            if (synchronized(this) { workerFuture } === future) return
        }
    }

    override fun progressProperty(): MutableProperty<Int> = progress

    // Columns

    override fun getGroupByColumns(): Iterable<Column> = columns() ?: emptyList()
    /**
     * Size and height columns are the numeric ones; colour, label and tooltip columns are all
     * columns.
     */
    override fun getSizeColumns(): Iterable<Column> = getGroupByColumns().filter { isNumericType(it) }
    override fun getColorColumns(): Iterable<Column> = getGroupByColumns()
    override fun getHeightColumns(): Iterable<Column> = getSizeColumns()
    override fun getLabelsColumns(): Iterable<Column> = getGroupByColumns()
    override fun getTooltipColumns(): Iterable<Column> = getGroupByColumns()

    /**
     * javaObjectType maps a primitive class to its boxed one, so a Double column counts as a
     * Number; an unknown class gives false.
     */
    private fun isType(column: Column, type: Class<*>) = getColumnClass(column)?.let { type.isAssignableFrom(it.javaObjectType) } ?: false
    override fun isNumericType(column: Column): Boolean = isType(column, Number::class.java)
    override fun isTemporalType(column: Column): Boolean = isType(column, java.util.Date::class.java) || isType(column, java.time.temporal.Temporal::class.java)
    override fun isVisualType(column: Column): Boolean = isType(column, MkColor::class.java)

    /**
     * With includeNone, null comes first to offer no column.
     */
    override fun getTreeMapColumns(includeNone: Boolean): Iterable<Column> =
        (if (includeNone) listOf(null as Column) else emptyList()) + (columns() ?: emptyList())
    /**
     * Indices and names that resolve to no column are dropped.
     */
    override fun getTreeMapColumns(vararg columns: Int): List<Column> = columns.map { getTreeMapColumn(it) }.filterNotNull()
    override fun getTreeMapColumns(vararg columns: Column): List<Column> = columns.toList()
    override fun getTreeMapColumns(vararg columnNames: String): List<Column> = columnNames.mapNotNull { getTreeMapColumnByName(it) }

    /**
     * Null when the aggregate is null; without a format, the value's toString is used.
     */
    override fun getStringValue(node: AbstractTreeMapNode<Row, Column>, column: Column): String? =
        getAggregateValue(node, column)?.let { settings.getColumnSettings(column).format?.format(it) ?: it.toString() }

    override fun getFormatPattern(columnIndex: Int): String? = formatPatterns[columnIndex]
    override fun setFormatPattern(columnIndex: Int, pattern: String?) {
        formatPatterns[columnIndex] = pattern
    }

    // Colour maps: the column settings' own map, else one made from the data (numeric: continuous, else categorical)

    override fun getColorMap(column: Column?): MutableColorMap? = column?.let { getCustomColorMap(it) }
    /**
     * Both caches share the colorMaps lock; getPredefinedColorMap calls this while holding it,
     * which the reentrant lock allows.
     */
    override fun getCategoricalColorMap(column: Column): MutableColorMap =
        synchronized(colorMaps) { categoricalColorMaps.getOrPut(column) { createCategoricalColorMap(column) } }
    override fun getPredefinedColorMap(column: Column): MutableColorMap = synchronized(colorMaps) {
        // Numeric columns use createDefaultColorMap; a null result or a non-numeric column falls
        // back to the categorical map.
        colorMaps.getOrPut(column) { (if (isNumericType(column)) createDefaultColorMap(column) else null) ?: getCategoricalColorMap(column) }
    }
    override fun getCustomColorMap(column: Column): MutableColorMap = settings.getColumnSettings(column).colorMap ?: getPredefinedColorMap(column)

    override fun setColorProvider(colorProvider: ColorProvider<AbstractTreeMapNode<Row, Column>>) {
        this.colorProvider = colorProvider
    }
    override fun getColorProvider(): ColorProvider<AbstractTreeMapNode<Row, Column>> = colorProvider
    override fun setColor(node: AbstractTreeMapNode<Row, Column>, color: MkColor?) {
        node.color = color
    }
    override fun getColor(node: AbstractTreeMapNode<Row, Column>): MkColor? = colorProvider.getColor(node)

    /** Light source direction as a unit vector. */
    private fun lightSource(): DoubleArray {
        val v = doubleArrayOf(settings.lightSourceX, settings.lightSourceY, settings.lightSourceZ)
        val length = sqrt(v.sumOf { it * it })
        // A zero vector comes back unchanged; for example, (1, 2, 2) has length 3 and becomes
        // (1/3, 2/3, 2/3).
        return if (length == 0.0) v else DoubleArray(3) { v[it] / length }
    }
    override fun getNormalizedLightSourceX(): Double = lightSource()[0]
    override fun getNormalizedLightSourceY(): Double = lightSource()[1]
    override fun getNormalizedLightSourceZ(): Double = lightSource()[2]

    // Nodes

    override fun getSize(node: AbstractTreeMapNode<Row, Column>): Double = node.size
    override fun getSumSize(node: AbstractTreeMapNode<Row, Column>): Double = node.getSumSize()
    override fun getMaximumSize(): Double = maximumSize
    override fun getShape(node: AbstractTreeMapNode<Row, Column>): Shape? = node.shape
    override fun setShape(node: AbstractTreeMapNode<Row, Column>, shape: Shape?) {
        node.shape = shape
    }
    override fun getNestedShape(node: AbstractTreeMapNode<Row, Column>): Shape? = node.nestedShape
    override fun setNestedShape(node: AbstractTreeMapNode<Row, Column>, shape: Shape?) {
        node.nestedShape = shape
    }
    /**
     * A node without bounds reads as an empty rectangle at the origin.
     */
    override fun getBounds(node: AbstractTreeMapNode<Row, Column>): Rectangle2D = node.bounds ?: Rectangle2D.Double(0.0, 0.0, 0.0, 0.0)
    override fun hasNoChildren(node: AbstractTreeMapNode<Row, Column>?): Boolean = node?.hasNoChildren() ?: true
    override fun isLeaf(node: AbstractTreeMapNode<Row, Column>): Boolean = node.isLeaf()
    override fun getLevel(node: AbstractTreeMapNode<Row, Column>): Int = node.level
    override fun getGroupByColumn(node: AbstractTreeMapNode<Row, Column>): Column? = node.getGroupByColumn()
    override fun getChildrenGroupByColumn(node: AbstractTreeMapNode<Row, Column>): Column? = node.getChildrenGroupByColumn()

    /**
     * Each node comes before its children, depth first; the recursion goes as deep as the tree.
     */
    override fun preorderEnumeration(parent: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> =
        ArrayList<AbstractTreeMapNode<Row, Column>>().also { list ->
            fun visit(n: AbstractTreeMapNode<Row, Column>) { list.add(n); n.getChildren()?.forEach { visit(it) } }
            visit(parent)
        }

    override fun parentPreorderEnumeration(parent: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> =
        preorderEnumeration(parent).filter { !it.hasNoChildren() }

    override fun breadthFirstIterator(parent: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> =
        ArrayList<AbstractTreeMapNode<Row, Column>>().also { list ->
            list.add(parent)
            var i = 0
            // The list grows while i walks it, so nodes come level by level from parent.
            while (i < list.size) list[i++].getChildren()?.let { list.addAll(it) }
        }

    /** Post-order: every node comes after the nodes below it. */
    override fun depthFirstIterator(parent: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> =
        ArrayList<AbstractTreeMapNode<Row, Column>>().also { list ->
            fun visit(n: AbstractTreeMapNode<Row, Column>) { n.getChildren()?.forEach { visit(it) }; list.add(n) }
            visit(parent)
        }

    /** The deepest node below the current root whose shape holds [position], skipping filtered nodes; null if none. */
    override fun getNode(position: Point?): AbstractTreeMapNode<Row, Column>? {
        val top = _currentRoot ?: return null
        var node = top
        // No current root, no position, or a point outside the current root's shape gives null.
        if (position == null || node.shape?.contains(position) != true) return null
        while (true) {
            // Takes the first unfiltered child holding the point, whatever the hide flags. When no
            // child holds it, the current node is the answer, unless that node is the current root
            // itself.
            node = node.getChildren()?.firstOrNull { !filter.isFiltered(it) && it.shape?.contains(position) == true }
                ?: return node.takeIf { it !== top }
        }
    }

    init {
        // Starts from an ungrouped root, so root and currentRoot are set before any run.
        root = createRootNode(null)
        _currentRoot = root
    }

    private companion object {
        /**
         * Bit flags for pending, combined with or.
         */
        const val COLORS = 1
        const val LAYOUT = 2
        const val GROUP_BY = 4
    }
}
