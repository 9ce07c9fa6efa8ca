/*
 * Builds tree map models over small frames and checks the grouping tree, size sums, each layout
 * algorithm's geometry, aggregation, colouring, regrouping after data edits, and empty or missing
 * values. Every setting change is followed by waitUntilReady before any assertion reads the model.
 * The shared tag cloud algorithm object is changed by two tests: one restores its orientation mode
 * in a finally block, and the other alternates it and ends on AllHorizontal.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.tagcloud.TagCloudAlgorithm
import com.zalrora.tagcloud.TextShape
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.mkui.geom.Ellipse2D
import org.mkui.geom.Point
import org.molap.dataframe.SimpleDataFrame
import kotlin.math.min

class ModelTest {
    /**
     * Rows 0 and 1 sit under East/A and East/B, while rows 2 and 3 share West/C, so one country
     * node holds two leaves. Sales add up to 100 in all, 40 under East and 60 under West/C.
     */
    private fun frame() = SimpleDataFrame("Region" to String::class, "Country" to String::class, "Sales" to Double::class, "Profit" to Double::class).apply {
        addRow("East", "A", 10.0, 1.0)
        addRow("East", "B", 30.0, -2.0)
        addRow("West", "C", 20.0, 5.0)
        addRow("West", "C", 40.0, 3.0)
    }

    /**
     * The settings are applied before the wait, so the returned model is laid out at 400 by 300
     * with Sales as its size.
     */
    private fun model(df: SimpleDataFrame = frame(), vararg groupBy: String = arrayOf("Region", "Country")) = DefaultTreeMapModel(df).apply {
        settings.groupByColumns = groupBy.toList()
        settings.sizeColumn = "Sales"
        settings.dimension = Dimension(400, 300)
        waitUntilReady()
    }

    /**
     * Six words on one level, each with Sales of 10 plus its length: eps gets 13, beta and zeta
     * 14, and alpha, gamma and delta 15.
     */
    private fun words() = SimpleDataFrame("Name" to String::class, "Sales" to Double::class).apply { for (n in listOf("alpha", "beta", "gamma", "delta", "eps", "zeta")) addRow(n, 10.0 + n.length) }

    /**
     * Walks down from the root by node name; a name that is not found makes the !! throw a
     * NullPointerException.
     */
    private fun DefaultTreeMapModel<Int, String>.child(vararg path: String) = path.fold(root!!) { node, name -> node.findChild(name)!! }

    @Test
    fun groupingByTwoColumnsGivesTheTree() {
        val m = model()
        // Builds nested maps from node names down to leaves, with each leaf keyed by its own row.
        assertEquals(mapOf("East" to mapOf("A" to mapOf(0 to 0), "B" to mapOf(1 to 1)), "West" to mapOf("C" to mapOf(2 to 2, 3 to 3))),
            m.getChildren(m.root!!).associate { p -> p.getNodeName() to m.getChildren(p).associate { c -> c.getNodeName() to m.getChildren(c).associate { it.getRow() to it.getRow() } } })
        // West/C sits two steps below the root and reports level 2.
        assertEquals(2, m.getLevel(m.child("West", "C")))
        assertSame(m.child("West", "C"), m.getParent(m.getNode(3)))
    }

    @Test
    fun sizesAddUpTheTree() {
        val m = model()
        // Worked sums: 10+30+20+40 = 100 at the root, 10+30 = 40 under East, 20+40 = 60 under
        // West/C, and the largest single Sales value is row 3's 40.
        assertEquals(100.0, m.getSumSize(m.root!!))
        assertEquals(40.0, m.getSumSize(m.child("East")))
        assertEquals(60.0, m.getSumSize(m.child("West", "C")))
        assertEquals(40.0, m.getMaximumSize())
    }

    @Test
    fun eachAlgorithmPlacesChildrenInsideTheirParent() {
        // Each algorithm gets a fresh model, so the layout left by one algorithm cannot carry into
        // the next.
        for (algorithm in AlgorithmFactory.instance.algorithms) {
            val m = model()
            m.settings.defaultColumnSettings.setAlgorithm(algorithm)
            m.waitUntilReady()
            for (p in m.parentPreorderEnumeration(m.root!!)) {
                val children = m.getChildren(p).toList()
                val pb = m.getBounds(p)
                for (c in children) {
                    val b = m.getBounds(c)
                    // Every child must have a positive width and lie within its parent's bounds,
                    // allowing 1e-6 for rounding.
                    assertTrue(b.width > 0 && b.minX >= pb.minX - 1e-6 && b.maxX <= pb.maxX + 1e-6 && b.minY >= pb.minY - 1e-6 && b.maxY <= pb.maxY + 1e-6, "$algorithm: $c in $p")
                }
                when (algorithm) {
                    // Skipping the root, every child circle must lie inside its parent circle: the
                    // distance between centres plus the child's radius may not exceed the parent's
                    // radius.
                    AlgorithmFactory.CIRCULAR -> if (!m.isRoot(p)) for (c in children) {
                        val (ps, cs) = m.getShape(p) as Ellipse2D to m.getShape(c) as Ellipse2D
                        assertTrue(Math.hypot(cs.centerX - ps.centerX, cs.centerY - ps.centerY) + cs.width / 2 <= ps.width / 2 + 1e-6, "$c in $p")
                    }
                    // Tag cloud words are only required not to overlap one another pairwise; they
                    // need not fill the parent by area.
                    AlgorithmFactory.TAG_CLOUD -> for (a in children) for (b in children) {
                        if (a !== b) assertTrue(!m.getBounds(a).intersects(m.getBounds(b)), "$a overlaps $b")
                    }
                    else -> {
                        // Each child's area share is measured against the children's summed area
                        // rather than the parent's, so space the parent keeps for itself does not
                        // count. For example, under West/C, row 2's 20 of 60 must take one third.
                        val area = children.sumOf { m.getBounds(it).width * m.getBounds(it).height }
                        for (c in children) assertEquals(m.getSize(c) / m.getSumSize(p), m.getBounds(c).width * m.getBounds(c).height / area, 1e-6)
                    }
                }
            }
        }
    }

    @Test
    fun verticalTagCloudWordsKeepTheirFontSize() {
        val m = model(words(), "Name")
        val tagCloud = AlgorithmFactory.TAG_CLOUD as TagCloudAlgorithm
        // The algorithm object is shared, so the mode set here is put back to AllHorizontal in the
        // finally block.
        tagCloud.orientationMode.setValue(TagCloudAlgorithm.OrientationMode.HorizontalAndVertical)
        try {
            m.settings.defaultColumnSettings.setAlgorithm(tagCloud)
            m.waitUntilReady()
            val words = m.getChildren(m.root!!).map { m.getShape(it) as TextShape }
            // At least one word must stand upright, meaning it is taller than 1.5 times its width.
            assertTrue(words.any { it.bounds2D.height > it.bounds2D.width * 1.5 })
            // Each word's font size must exceed half its shorter side, so an upright word is not
            // sized by its narrow width.
            for (w in words) assertTrue(w.font.size > min(w.bounds2D.width, w.bounds2D.height) / 2, "${w.text}: ${w.font.size} in ${w.bounds2D}")
        } finally {
            tagCloud.orientationMode.setValue(TagCloudAlgorithm.OrientationMode.AllHorizontal)
        }
    }

    @Test
    @Timeout(60)
    fun severalModelsLayOutTheSharedTagCloudAtOnce() {
        val tagCloud = AlgorithmFactory.TAG_CLOUD as TagCloudAlgorithm
        // Four models share one tag cloud algorithm. Flipping its mode twenty times and waiting on
        // every model after each flip runs their layouts together, and the 60-second timeout turns
        // a hang into a failure. The last pass, i = 19, leaves the mode at AllHorizontal.
        val models = (0..3).map { model(words(), "Name").apply { settings.defaultColumnSettings.setAlgorithm(tagCloud); waitUntilReady() } }
        for (i in 0 until 20) {
            tagCloud.orientationMode.setValue(if (i % 2 == 0) TagCloudAlgorithm.OrientationMode.HorizontalAndVertical else TagCloudAlgorithm.OrientationMode.AllHorizontal)
            models.forEach { it.waitUntilReady() }
        }
        for (m in models) assertTrue(m.getChildren(m.root!!).all { m.getShape(it) is TextShape })
    }

    @Test
    fun anArrayValueInTheLastGroupByColumnAddsOneLevelPerItem() {
        // The one row's Tags value is the array x, y, and Tags is the last group-by column.
        val df = SimpleDataFrame("Region" to String::class, "Tags" to Array<String>::class, "Sales" to Double::class).apply { addRow("East", arrayOf("x", "y"), 10.0) }
        val m = model(df, "Region", "Tags")
        // The two array items become two nested levels below East, x then y, and row 0's leaf
        // hangs under y.
        assertSame(m.child("East", "x", "y"), m.getParent(m.getNode(0)))
    }

    @Test
    fun aParentAggregatesItsLeaves() {
        val m = model()
        m.settings.getColumnSettings("Profit").aggregation = SumAggregation()
        m.waitUntilReady()
        // With SumAggregation, East's Profit is 1 + -2 = -1.
        assertEquals(-1.0, m.getAggregateValue(m.child("East"), "Profit"))
        m.settings.getColumnSettings("Profit").aggregation = AverageAggregation()
        m.waitUntilReady()
        // With AverageAggregation over the same two leaves, it is -1 / 2 = -0.5.
        assertEquals(-0.5, m.getAggregateValue(m.child("East"), "Profit"))
    }

    @Test
    fun coloursComeFromANumericAndFromACategoricalColumn() {
        val m = model()
        // With no colour column set, a leaf is light gray.
        assertEquals(m.colorFactory.lightGray, m.getColor(m.getNode(0)))
        m.settings.colorColumn = "Profit"
        m.waitUntilReady()
        val numeric = m.getColorMap("Profit")!!
        // Row 2's Profit is 5, so its leaf takes the numeric map's colour for 5, and row 1 at -2
        // must get a different one.
        assertEquals(numeric.getColor(5.0), m.getColor(m.getNode(2)))
        assertNotEquals(m.getColor(m.getNode(1)), m.getColor(m.getNode(2)))
        // A group takes the map's colour for its aggregated Profit.
        assertEquals(numeric.getColor(m.getAggregateValue(m.child("West"), "Profit")), m.getColor(m.child("West")))
        m.settings.colorColumn = "Region"
        m.waitUntilReady()
        // By Region, rows 0 and 1 share a colour that East also takes, row 2 in West differs, and
        // the root stays light gray.
        assertEquals(m.getColor(m.getNode(0)), m.getColor(m.getNode(1)))
        assertEquals(m.getColor(m.getNode(0)), m.getColor(m.child("East")))
        assertNotEquals(m.getColor(m.getNode(0)), m.getColor(m.getNode(2)))
        assertEquals(m.colorFactory.lightGray, m.getColor(m.root!!))
    }

    @Test
    fun aDataFrameChangeRegroupsOrLaysOutAgain() {
        val df = frame()
        val m = model(df)
        val root = m.root
        df.setValueAt(0, "Sales", 50.0)
        m.waitUntilReady()
        // Changing only a size value keeps the same root object, while the sum grows by 50 - 10 to
        // 140.
        assertSame(root, m.root)
        assertEquals(140.0, m.getSumSize(m.root!!))
        // Changing a group-by value regroups the tree: row 1 moves from East to West, so East
        // keeps only A and West gains B beside C.
        df.setValueAt(1, "Region", "West")
        m.waitUntilReady()
        assertEquals(setOf("A"), m.getChildren(m.child("East")).map { it.getNodeName() }.toSet())
        assertEquals(setOf("B", "C"), m.getChildren(m.child("West")).map { it.getNodeName() }.toSet())
    }

    @Test
    fun anEmptyFrameAndAMissingSizeValue() {
        // A frame with columns but no rows gives a childless root, a sum of 0, and no node at any
        // point.
        val empty = model(SimpleDataFrame("Region" to String::class, "Country" to String::class, "Sales" to Double::class))
        assertTrue(empty.hasNoChildren(empty.root))
        assertEquals(0.0, empty.getSumSize(empty.root!!))
        assertNull(empty.getNode(Point(10, 10)))
        // Row 4 has a null Sales value, so its size counts as 0, it gets no shape, and East's sum
        // stays 40.
        val df = frame().apply { addRow("East", "A", null, 2.0) }
        val m = model(df)
        assertEquals(0.0, m.getSize(m.getNode(4)))
        assertNull(m.getShape(m.getNode(4)))
        assertEquals(40.0, m.getSumSize(m.child("East")))
        // Hit-testing at the centre of row 0's bounds must return row 0's leaf rather than one of
        // its ancestors.
        assertSame(m.getNode(0), m.getNode(Point(m.getBounds(m.getNode(0)).centerX.toInt(), m.getBounds(m.getNode(0)).centerY.toInt())))
    }
}
