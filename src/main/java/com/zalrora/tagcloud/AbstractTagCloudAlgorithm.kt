/*
 * Lays out treemap children as a tag cloud. Each child becomes a word sized by its share of the
 * total size, and the words are sorted largest first. Each word is then moved along an Archimedean
 * spiral or a rectangular position sequence until it overlaps none already placed. The placed
 * cloud is scaled uniformly and centred in the bounds of the given shape, and each child's shape
 * is set on the accessor. Font, orientation mode and spiral are held as properties, while the word
 * list and the last-overlap cache are instance state reused across calls.
 */
package com.zalrora.tagcloud

import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import com.zalrora.AbstractAlgorithm
import com.zalrora.DefaultTreeMapColumnSettings
import com.zalrora.TreeMapAccessor
import com.zalrora.TreeMapWorker
import com.zalrora.tagcloud.TagCloudAlgorithm.OrientationMode
import com.zalrora.tagcloud.TagCloudAlgorithm.Spiral
import kotlin.math.PI
import kotlin.random.Random
import org.jetbrains.skia.Font
import org.mkui.font.CPFontFactory
import org.mkui.geom.AffineTransform
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

class AbstractTagCloudAlgorithm(private val textShapeFactory: TextShapeFactory, fontFactory: CPFontFactory) : AbstractAlgorithm(), TagCloudAlgorithm {

    /**
     * Rebuilt from scratch on each layout; after sorting, it is the order in which words are
     * placed.
     */
    private val words = mutableListOf<Word<Any?>>()

    /**
     * Passed to every new word as the subdivision count of its bounding-box hierarchy, so a change
     * takes effect on the next layout.
     */
    private var nSubdivisions = 6

    /**
     * Caps how many children, taken in array order, become words.
     */
    override var maxTags = 500

    /**
     * The placed word that most recently blocked a candidate, checked first on the next overlap
     * test; reset to null at the start of each placement pass.
     */
    private var lastIntersectedWord: Word<Any?> ?= null

    override val properties: MutableProperties<String> = SimpleProperties()

    override val font: MutableProperty<Font?> = properties.createProperty(PROPERTY_FONT, DefaultTreeMapColumnSettings.getDefaultLabelingFont(fontFactory))

    override val orientationMode: MutableProperty<OrientationMode> = properties.createProperty(PROPERTY_ORIENTATIONMODE, OrientationMode.AllHorizontal)

    override val spiral: MutableProperty<Spiral> = properties.createProperty(PROPERTY_SPIRAL, Spiral.Rectangular)

    /**
     * Overrides the defaults created by the primary constructor; a null font is accepted here, but
     * layout then throws at the font's non-null assertion.
     */
    constructor(textShapeFactory: TextShapeFactory, fontFactory: CPFontFactory, orientationMode: OrientationMode, spiral: Spiral, font: Font?) : this(textShapeFactory, fontFactory) {
        this.orientationMode.setValue(orientationMode)
        this.spiral.setValue(spiral)
        this.font.setValue(font)
    }

    /**
     * Places the children as words of a tag cloud and sets the shape of each child. Synchronized
     * because the words are kept in this instance, which the models of several treemaps share.
     */
    @Synchronized
    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int,
                                                     verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        // Drops the words of any previous layout before building new ones.
        words.clear()

        val placedWords = mutableListOf<Word<N>>()

        // A fixed seed gives the same vertical or horizontal choices on every layout of the same
        // children in HorizontalAndVertical mode.
        val random = Random(1)
        // Only the first maxTags children are used; for example, 800 children with maxTags 500
        // give 500 words.
        for (i in 0 until minOf(this.maxTags, children.size)) {
            // Returning true reports cancellation; no child shape has been changed yet at this
            // point.
            if (worker != null && worker.isCancelled) {
                return true
            }

            val child = children[i]
            val text = child.toString()
            val isVertical: Boolean = when (orientationMode.getValue()) {
                OrientationMode.AllHorizontal -> false
                OrientationMode.HorizontalAndVertical -> random.nextBoolean()
            }
            val orientation = if (isVertical) Orientation.Vertical else Orientation.Horizontal

            // The share of the total, for example size 30 out of sumSizes 120 gives 0.25, which
            // DefaultWord uses as its scale factor; a sumSizes of zero gives an infinite or NaN
            // share.
            val relativeSize = accessor.getSize(child) / sumSizes
            words.add(DefaultWord(textShapeFactory, text, relativeSize, child, orientation, nSubdivisions, font.getValue()!!))
        }

        if (worker != null && worker.isCancelled) {
            return true
        }

        // Sort words by size
        words.sort()
        // Reversing the ascending order puts the largest words first, so they are placed before
        // smaller ones.
        words.reverse()

        val archimedeanSpiral: ArchimedeanSpiral?
        when (spiral.getValue()) {
            Spiral.Archimedean -> {
                // Spiral spacing is 0.05 times the height of the last, and thus smallest, word;
                // last() throws NoSuchElementException when there are no words, such as with no
                // children or maxTags 0.
                archimedeanSpiral = ArchimedeanSpiral(0.05 * words.last().getShapeForLayout().bounds2D.getHeight())
            }
            Spiral.Rectangular -> {
                archimedeanSpiral = null
            }
        }

        // Scratch point written by the spiral or the iterator, then copied into the word's
        // location.
        val position = Point2d(0.0, 0.0)
        // Rectangular positions come from this iterator, which is reset for each word with that
        // word's step size.
        val positionIterator = PositionIterator(shape)

        var totalMaximumSideLength = 0.0
        lastIntersectedWord = null

        for (newWord in words) {
            if (worker != null && worker.isCancelled) {
                return true
            }

            val wordWidth = newWord.getShapeForLayout().bounds2D.getWidth()
            val wordHeight = newWord.getShapeForLayout().bounds2D.getHeight()
            val minimumSideLength = minOf(wordWidth, wordHeight)
            val maximumSideLength = maxOf(wordWidth, wordHeight)

            // Largest side of any word seen so far, which sets a lower bound for the step of later
            // words.
            totalMaximumSideLength = maxOf(maximumSideLength, totalMaximumSideLength)

            // The step size is at least a twentieth of the largest word placed so far.
            var stepSize = maximumSideLength / 10
            // For example, a 200 by 40 word after a word of side 400 gets max(20, 20) = 20, and a
            // 50 by 10 word after that gets max(5, 20) = 20.
            stepSize = maxOf(stepSize, totalMaximumSideLength / 20.0)
            positionIterator.resetIterator(stepSize)

            // Each word starts its spiral walk at one full turn, an angle of 2π.
            var spiralTheta = 2.0 * PI

            // The first test uses the word's initial location at the origin, so the first word
            // stays there, and a word that overlaps nothing is never moved.
            while (newWordIntersectsPlacedWords(newWord as Word<N>, placedWords)) {
                if (archimedeanSpiral != null) {

                    archimedeanSpiral.get(spiralTheta, position)
                    val currentDiameter = 2.0 * archimedeanSpiral.getRadius(spiralTheta)

                    // The angle grows by 0.5 / d * 2 = 1/d radians, which at radius d/2 is an arc
                    // of about 0.5; for example, a diameter of 10 gives a step of 0.1 radians.
                    spiralTheta += 0.5 / currentDiameter * 2
                } else {
                    positionIterator.getNextPosition(position)
                }
                // Also moves the word's bounding-box hierarchy, which the next overlap test uses.
                newWord.setLocation(position)
            }
            placedWords.add(newWord)
        }

        // Clears every child's shape first, so children beyond maxTags end up with no shape; the
        // placed words get theirs next.
        for (child in children) {
            accessor.setShape(child, null)
        }
        createDiagramShapes(shape, placedWords, accessor)

        return false
    }

    /**
     * Builds the union bounds of all placed words in layout coordinates, then maps that box into
     * the domain bounds with one uniform scale and a centring offset.
     */
    private fun <N> createDiagramShapes(domainShapeAbsolute: Shape, placedWords: List<Word<N>>, accessor: TreeMapAccessor<in N>) {
        var diagramBoundsNormed: Rectangle2D.Double? = null
        for (word in placedWords) {
            val boundsMapped = word.getShapeForLayout().bounds2D
            // The first word seeds the union box and each later word grows it.
            if (diagramBoundsNormed == null) {
                diagramBoundsNormed = Rectangle2D.Double(boundsMapped.getX(), boundsMapped.getY(), boundsMapped.getWidth(), boundsMapped.getHeight())
            } else {
                diagramBoundsNormed = diagramBoundsNormed.add(boundsMapped)
            }
        }

        val domainBoundsAbsolute = domainShapeAbsolute.bounds2D
        val domainAspect = domainBoundsAbsolute.width / domainBoundsAbsolute.height
        // The non-null assertion throws when no word was placed.
        val diagramAspect = diagramBoundsNormed!!.getWidth() / diagramBoundsNormed.getHeight()

        var scale = 0.0
        // For example, a 200 by 50 diagram (aspect 4) in a 100 by 100 domain (aspect 1) takes this
        // branch and gets scale 0.5, which leaves 75 units of spare height.
        if (diagramAspect > domainAspect) { // scale to fit horizontally
            scale = domainBoundsAbsolute.width / diagramBoundsNormed.getWidth()

        } else { // scale to fit vertically
            scale = domainBoundsAbsolute.height / diagramBoundsNormed.getHeight()

        }

        // Center the scaled layout within the domain bounds
        val diagramWidthDiff = domainBoundsAbsolute.width - diagramBoundsNormed.getWidth() * scale
        val diagramHeightDiff = domainBoundsAbsolute.height - diagramBoundsNormed.getHeight() * scale
        // Maps the diagram's corner onto the domain's corner, then adds half the spare space on
        // each axis; in the example above, 37.5 is added to y.
        val offsetAbsolute = Point2d(domainBoundsAbsolute.x - diagramBoundsNormed.getX() * scale + diagramWidthDiff / 2.0,
                domainBoundsAbsolute.y - diagramBoundsNormed.getY() * scale + diagramHeightDiff / 2.0)

        for (word in placedWords) {
            accessor.setShape(word.treeMapNode, getShape(offsetAbsolute, scale, word.getShapeForLayout()))
        }
    }

    /**
     * Scales about the origin and then translates, so a layout point x ends up at offset.x + scale
     * * x.
     */
    fun getShape(offsetAbsolute: Point2d, scale: Double, shape: TextShape): Shape {
        val t = AffineTransform(scale, 0.0, 0.0, scale, offsetAbsolute.x, offsetAbsolute.y)
        return shape.createTransformedShape(t)
    }

    /**
     * Returns true at the first overlap found. The cached word is tested first and skipped in the
     * loop so it is not tested twice, and the cache changes only when a different word overlaps.
     */
    fun <N> newWordIntersectsPlacedWords(word: Word<N>, placedWords: List<Word<N>>): Boolean {
        // check first if the last intersected word has been intersected again
        if (lastIntersectedWord != null) {
            if (word.intersects(lastIntersectedWord as Word<N>)) {
                return true
            }
        }

        for (placedWord in placedWords) {
            if (placedWord !== lastIntersectedWord) {
                if (word.intersects(placedWord)) {
                    lastIntersectedWord = placedWord as Word<Any?>
                    return true
                }
            }

        }
        return false
    }

    /**
     * Only Rectangle2D shapes are reported as compatible.
     */
    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    /**
     * Returns true if and only if the labels of leaf nodes should be rendered.
     * @return *true* if and only if the labels of leaf nodes should be rendered.
     */
    override fun isRenderingLeafLabelsSupported(): Boolean {
        return false
    }

    override fun isRenderingParentLabelSupported(): Boolean {
        return false
    }

    override fun getnSubdivisions(): Int {
        return nSubdivisions
    }

    override fun setnSubdivisions(nSubdivisions: Int) {
        this.nSubdivisions = nSubdivisions
    }

    /**
     * Throws if the font property holds null.
     */
    val fontValue: Font
        get() = font.getValue()!!

    val spiralValue: Spiral
        get() = spiral.getValue()

    val orientationModeValue: OrientationMode
        get() = orientationMode.getValue()

    /**
     * Returns true if a space filling algorithm is used.
     */
    override fun isSpaceFilling(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Tag Cloud"
    }

    companion object {

        /**
         * Keys under which the font, orientation-mode and spiral properties are created.
         */
        const val PROPERTY_FONT = "font"

        const val PROPERTY_ORIENTATIONMODE = "orientationMode"

        const val PROPERTY_SPIRAL = "spiral"
    }

}
