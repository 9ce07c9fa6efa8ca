/*
 * Checks that the three coordinators link a row-level filter, selection and single selection to
 * the model's own filter, selection and probing. Rows are mapped to leaves through rowOf. Each
 * test builds its coordinator on the shared three-row model, changes one side, then asserts on the
 * other. The last test counts the change events that DetailsDataFrame sends as the shown node
 * moves.
 */
package com.zalrora

import com.macrofocus.common.filter.SimpleFilter
import com.macrofocus.common.selection.SimpleSelection
import com.macrofocus.common.selection.SimpleSingleSelection
import com.zalrora.details.DetailsDataFrame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener
import org.molap.dataframe.SimpleDataFrame

/**
 * The filter, selection and probing coordinators keep rows outside and nodes of the model in step,
 * and DetailsDataFrame shows the probed or the single selected node.
 */
class CoordinatorsTest {
    /**
     * Three rows give three leaves, which the tests reach by row index 0 to 2 through getNode.
     */
    private val frame = SimpleDataFrame("Name" to String::class, "Size" to Double::class).apply {
        addRow("a", 1.0)
        addRow("b", 2.0)
        addRow("c", 3.0)
    }
    /**
     * Waiting here means getNode finds the leaves before any test reads them.
     */
    private val model = DefaultTreeMapModel(frame).also { it.waitUntilReady() }
    /**
     * Maps a leaf back to its row; the !! limits it to nodes whose getRow is not null, so only
     * leaves are passed.
     */
    private val rowOf: (AbstractTreeMapNode<Int, String>) -> Int = { it.getRow()!! }

    @Test
    fun selectionFollowsBothWays() {
        val rows = SimpleSelection<Int>()
        // The coordinator is only constructed, not stored: the test relies on construction alone
        // to link the two selections.
        TreeMapSelectionCoordinator(rows, model, rowOf)
        rows.setSelectedElements(0, 2)
        assertEquals(setOf(model.getNode(0), model.getNode(2)), model.selection.selectedSet)
        // Replacing the model's selection with one node replaces the row selection as well,
        // dropping rows 0 and 2 and leaving only row 1.
        model.selection.setSelectedElement(model.getNode(1))
        assertEquals(setOf(1), rows.selectedSet)
    }

    @Test
    fun filteredRowsFilterTheirNodes() {
        val rows = SimpleFilter<Int>()
        TreeMapFilterCoordinator(rows, model, rowOf)
        // Filtering row 1 must filter only node 1 and leave node 0 through, so the mapping works
        // element by element.
        rows.setFiltered(1, true)
        assertTrue(model.filter.isFiltered(model.getNode(1)))
        assertFalse(model.filter.isFiltered(model.getNode(0)))
    }

    @Test
    fun probingFollowsAndClearingEitherSideClearsBoth() {
        val row = SimpleSingleSelection<Int?>()
        TreeMapProbingCoordinator(row, model, rowOf)
        row.setSelectedElement(2)
        assertSame(model.getNode(2), model.probing.getSelected())
        // Clearing the probe on the model side must clear the row side to null rather than leave
        // row 2 behind.
        model.probing.clearSelection()
        assertNull(row.getSelected())
        model.probing.setSelectedElement(model.getNode(0))
        assertEquals(0, row.getSelected())
        // This is the other direction of the same rule: clearing the row side clears the probe.
        row.clearSelection()
        assertNull(model.probing.getSelected())
    }

    @Test
    fun detailsFollowProbeThenSingleSelection() {
        val details = DetailsDataFrame(model)
        var changes = 0
        details.addDataFrameListener(object : DataFrameListener<String, String> {
            override fun dataFrameChanged(event: DataFrameEvent<String, String>) {
                changes++
            }
        })
        // With a probe, details show the probed node, so row 1's Name reads b.
        model.probing.setSelectedElement(model.getNode(1))
        assertEquals("b", details.getValueAt("Name", "Value"))
        model.selection.setSelectedElement(model.getNode(2))
        // Once the probe is cleared, details fall back to the single selected node, so Name reads
        // c.
        model.probing.clearSelection()
        assertEquals("c", details.getValueAt("Name", "Value"))
        // Two selected nodes are not a single selection, so the Value column is null while the
        // Variable column still names each column, such as Size.
        model.selection.setSelectedElements(model.getNode(0), model.getNode(2))
        assertNull(details.getValueAt("Name", "Value"))
        assertEquals("Size", details.getValueAt("Size", "Variable"))
        // One event is expected per change of the shown node: b, then c, then none. Selecting node
        // 2 while b is still probed does not count.
        assertEquals(3, changes)
    }
}
