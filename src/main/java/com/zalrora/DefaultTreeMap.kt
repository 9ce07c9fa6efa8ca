/*
 * Builds a model over one data frame, gives that model to a new view, then builds the controller
 * around that view. The property initialisers depend on this declaration order. Swapping the model
 * pushes it into the current view. Swapping the view hands it the current model and passes it to
 * the controller. Column choices, depth, rendering and light source go to the model's tree-wide
 * settings. Aggregation, scale, nesting, algorithm, ordering, labeling and header styling go to
 * the default column settings.
 */
package com.zalrora

import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.component.CPComponent
import org.molap.dataframe.DataFrame

/**
 * [TreeMap] over a data frame: a [DefaultTreeMapModel], a [DefaultTreeMapView] showing it and a
 * [DefaultTreeMapController] driving the view. The setters go to the model's settings or to its
 * default column settings.
 */
class DefaultTreeMap<Row : Any, Column : Any>(dataFrame: DataFrame<Row, Column, Any>) :
    TreeMap<AbstractTreeMapNode<Row, Column>, Row, Column> {

    /**
     * Nullable, so a model can be detached. Property initialisers store the value directly without
     * running this setter, so the first model reaches the first view only through the also block
     * below.
     */
    override var model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>? = DefaultTreeMapModel(dataFrame)
        set(value) {
            field = value
            // Safe call because the view can be null; the model field is still replaced in that
            // case.
            view?.model = value
        }

    /**
     * Runs after model is initialised, so the also block hands the just-built model to the view.
     * This initialiser does not run the setter below, so the controller does not need to exist
     * yet.
     */
    override var view: TreeMapView<AbstractTreeMapNode<Row, Column>, Row, Column>? =
        DefaultTreeMapView<AbstractTreeMapNode<Row, Column>, Row, Column>().also { it.model = model }
        set(value) {
            field = value
            // The new view is given the current model before the controller sees it. A null view
            // is passed on to the controller as null.
            value?.model = model
            controller?.setView(value)
        }

    /**
     * Built once around the view created above, which is non-null at this point. Replacing the
     * controller later does not attach it to the view.
     */
    override var controller: TreeMapController<AbstractTreeMapNode<Row, Column>, Row, Column>? =
        DefaultTreeMapController(view!!)

    /**
     * Throws if the view has been set to null.
     */
    override val component: CPComponent
        get() = view!!.component

    /**
     * Read from the current model on every call, so after the model is swapped the setters reach
     * the new model's settings. Throws if the model is null.
     */
    private val settings: TreeMapSettings<Column>
        get() = model!!.settings

    /**
     * Column settings with no override read these values, so a setter here changes every such
     * column at once.
     */
    private val columnSettings: TreeMapColumnSettings
        get() = settings.defaultColumnSettings

    override fun setGroupBy(vararg columns: Int) = settings.setGroupBy(*columns)
    override fun setGroupByByNames(vararg columnNames: String) = settings.setGroupByByNames(*columnNames)
    override fun setLabels(vararg columns: Int) = settings.setLabels(*columns)
    override fun setLabelsByNames(vararg columnNames: String) = settings.setLabelsByNames(*columnNames)
    override fun setBackground(column: Int) = settings.setBackground(column)
    override fun setBackgroundByName(columnName: String?) = settings.setBackgroundByName(columnName)
    override fun setSize(column: Int) = settings.setSize(column)
    override fun setSizeByName(columnName: String?) = settings.setSizeByName(columnName)
    override fun setColor(column: Int) = settings.setColor(column)
    override fun setColorByName(columnName: String?) = settings.setColorByName(columnName)
    override fun setHeight(column: Int) = settings.setHeight(column)
    override fun setHeightByName(columnName: String?) = settings.setHeightByName(columnName)
    override fun setToolTip(vararg columns: Int) = settings.setToolTip(*columns)
    override fun setToolTipByNames(vararg columnNames: String) = settings.setToolTipByNames(*columnNames)

    /**
     * Algorithm and ordering go through the settings' own setters; the other column-wide values
     * are assigned as properties.
     */
    override fun setAlgorithm(algorithm: Algorithm?) = columnSettings.setAlgorithm(algorithm)
    override fun setAggregation(aggregation: Aggregation?) { columnSettings.aggregation = aggregation }
    override fun setScale(scale: Scale?) { columnSettings.scale = scale }
    override fun setNesting(nesting: Nesting?) { columnSettings.nesting = nesting }
    override fun setOrdering(ordering: Ordering?) = columnSettings.setOrdering(ordering)
    /**
     * Depth and rendering are tree-wide values, unlike the labeling and aggregation around them.
     */
    override fun setDepth(depth: Depth?) { settings.depth = depth }
    override fun setLabeling(labeling: Labeling?) { columnSettings.labeling = labeling }
    override fun setRendering(rendering: Rendering?) { settings.rendering = rendering }
    /**
     * With DefaultTreeMapSettings, each light source value is held by a bounded interval, which
     * keeps it within its bounds.
     */
    override fun setLightSourceHeight(value: Double) { settings.lightSourceHeight = value }
    override fun setLightSourceAmbient(value: Double) { settings.lightSourceAmbient = value }
    override fun setLightSourceX(value: Double) { settings.lightSourceX = value }
    override fun setLightSourceY(value: Double) { settings.lightSourceY = value }
    override fun setLightSourceZ(value: Double) { settings.lightSourceZ = value }
    override fun setLabelingFont(font: Font?) { columnSettings.labelingFont = font }
    override fun setLabelingForegroundColor(color: MkColor?) { columnSettings.labelingForeground = color }
    /** The label's background is the labeling effect colour, which the labels are drawn on. */
    override fun setLabelingBackgroundColor(color: MkColor?) { columnSettings.labelingEffectColor = color }
    /**
     * Header styling is read by DefaultTreeMapHeaderRenderer from the group-by column's settings,
     * so these defaults apply to each level without overrides.
     */
    override fun setHeaderFont(font: Font?) { columnSettings.headerFont = font }
    override fun setHeaderForegroundColor(color: MkColor?) { columnSettings.headerForeground = color }
    override fun setHeaderBackgroundColor(color: MkColor?) { columnSettings.headerBackground = color }
}
