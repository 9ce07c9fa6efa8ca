package com.zalrora.colormap

import org.mkui.colormap.ColorMapFactory
import org.mkui.colormap.MutableColorMap
import org.molap.dataframe.DataFrame

/**
 * Colour maps for a data frame column: a continuous one over the column's range for numbers, a
 * categorical one giving each distinct value its own colour for the rest.
 */
object DataFrameColorMapFactory {
    /** A continuous map over [min, max]; an empty column (no min or max) maps over [0, 1]. */
    fun <Row, Column> createColorMap(factory: ColorMapFactory, dataFrame: DataFrame<Row, Column, *>?, column: Column, min: Number?, max: Number?): MutableColorMap =
        factory.createContinuousColorMap(min?.toDouble() ?: 0.0, max?.toDouble() ?: 1.0)

    /** A categorical map over the column's distinct values, in the order of the rows. */
    fun <Row, Column> createQualitativeColorMap(factory: ColorMapFactory, dataFrame: DataFrame<Row, Column, *>?, column: Column): MutableColorMap =
        factory.createCategoricalColorMap(dataFrame?.rows()?.map { dataFrame.getValueAt(it, column) }?.distinct() ?: emptyList())
}
