/*
 * Builds a table in memory, configures a treemap over it by column name, and only then creates the
 * window on the Swing event thread, where the treemap's native component is sized, shown and given
 * focus.
 */
package com.zalrora.example

import com.zalrora.DefaultTreeMap
import org.molap.dataframe.SimpleDataFrame
import java.awt.Dimension
import javax.swing.JFrame
import javax.swing.SwingUtilities

/**
 * Opens a window with a treemap of 36 made-up products, grouped by region and category, sized by
 * sales and coloured by profit.
 */
fun main() {
    val frame = SimpleDataFrame(
        "Region" to String::class, "Category" to String::class, "Product" to String::class,
        "Sales" to Double::class, "Profit" to Double::class
    )
    val products = mapOf(
        "Fruit" to listOf("Apples", "Pears", "Plums"),
        "Vegetables" to listOf("Carrots", "Leeks", "Beans"),
        "Dairy" to listOf("Milk", "Cheese", "Butter")
    )
    var i = 0
    for (region in listOf("North", "South", "East", "West")) {
        for ((category, names) in products) {
            for (product in names) {
                // i runs from 1 to 36, so sales stay in 20..99 and profit in -15..25; i = 1 gives
                // 57 and -3, and i = 2 gives 94 and 9.
                i++
                frame.addRow(region, category, product, 20.0 + (i * 37) % 80, ((i * 53) % 41 - 15).toDouble())
            }
        }
    }

    val treeMap = DefaultTreeMap(frame)
    treeMap.setGroupByByNames("Region", "Category")
    treeMap.setSizeByName("Sales")
    treeMap.setColorByName("Profit")
    treeMap.setLabelsByNames("Product")
    treeMap.setToolTipByNames("Product", "Region", "Category", "Sales", "Profit")

    SwingUtilities.invokeLater {
        JFrame("Treemap example").apply {
            defaultCloseOperation = JFrame.EXIT_ON_CLOSE
            contentPane.add(treeMap.component.nativeComponent)
            // The preferred size is set before pack, which sizes the frame to fit it.
            treeMap.component.nativeComponent.preferredSize = Dimension(900, 600)
            pack()
            isVisible = true
            treeMap.component.nativeComponent.requestFocusInWindow()
        }
    }
}
