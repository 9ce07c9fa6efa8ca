/*
 * Packs tree nodes as circles in two passes. In the depth-first pass each parent's children get a
 * radius and are arranged tangent to each other around the origin, using a table layout when all
 * radii match and greedy pair packing otherwise. The parent is given the circle that encloses that
 * packing. In the breadth-first pass each set of children is scaled and moved from those
 * origin-centred coordinates into its parent's shape. Shapes are read and written only through the
 * accessor, which carries the results between passes; the nested Circle, CirclePair and Complex
 * types serve the packing and the enclosing-circle maths.
 */
package com.zalrora

import com.macrofocus.common.properties.MutableProperties
import org.mkui.geom.AffineTransform
import org.mkui.geom.Ellipse2D
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class CircularAlgorithm : AbstractAlgorithm() {

    override val properties: MutableProperties<String>? get() = null

    /**
     * 0 centres the children's square vertically, 3 moves it to the far y edge of the parent
     * bounds, and any other value leaves it at the top (smallest y).
     */
    protected var verticalAlignment: Int = 0

    /**
     * 0 centres the children's square horizontally, 2 moves it to the far x edge, and any other
     * value leaves it at the left.
     */
    protected var horizontalAlignment: Int = 0
    override fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N> {
        return model.depthFirstIterator(root)
    }

    /**
     * Nothing is prepared here; all per-node state lives in the shapes stored through the
     * accessor.
     */
    override fun <N, Row, Column> startLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>, root: N, worker: TreeMapWorker?) {}

    /**
     * Packs one parent's children in local coordinates centred on the origin. It also gives the
     * parent its enclosing circle when no shape was passed in.
     */
    override fun <N, Row, Column> depthFirstLayout(
        shape: Shape?, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean {

        var equalSize = true
        var lastRadius: Double? = null
        val circles = ArrayList<Circle>()

        // Circles are kept in the same order as children, so index i links each circle back to its
        // node.
        for (child in children) {
            val c = Circle()
            if (accessor.hasNoChildren(child)) {
                // The area is proportional to size, so r = sqrt(size/π). Negative sizes give 0.
                c.radius = sqrt(max(0.0, accessor.getSize(child)) / PI)
            } else {
                // A child that already has an Ellipse2D keeps that circle's radius, so a packed
                // sub-tree carries its real size up to its parent.
                val s = accessor.getShape(child)
                if (s != null) {
                    if (s is Ellipse2D) {
                        c.radius = s.width / 2
                    } else {
                        c.radius = max(0.0, sqrt(accessor.getSize(child) / PI))
                    }
                } else {
                    c.radius = max(0.0, sqrt(accessor.getSize(child) / PI))
                }
            }

            // Radii are compared for exact equality, so any difference at all sends the set to
            // pairPack.
            if (equalSize) {
                if (lastRadius == null) {
                    lastRadius = c.radius
                } else if (lastRadius != c.radius) {
                    equalSize = false
                }
            }
            circles.add(c)
        }

        // Equal circles use the precomputed EqualCirclesInCircle layout when the table has an
        // entry for this count. A single circle falls through to pairPack, which puts it at the
        // origin.
        if (equalSize && circles.size > 1 && circles.size <= EqualCirclesInCircle.cci.size) {
            val coordinates = EqualCirclesInCircle.cci[circles.size - 1]
            val radii = EqualCirclesInCircle.radii[circles.size - 1]
            val scale = lastRadius!!
            for (i in 0 until circles.size) {
                val c = circles[i]
                // Each entry holds 2n numbers as x,y pairs. They are divided by the table's radii
                // value and multiplied by the shared radius to reach this packing's scale.
                c.cx = coordinates[i * 2] / radii * scale
                c.cy = coordinates[i * 2 + 1] / radii * scale
            }
        } else {
            pairPack(circles)
        }

        var boundingCircle = boundingCircle(circles)

        // center the packing on the origin
        for (child in circles) {
            child.cx -= boundingCircle.cx
            child.cy -= boundingCircle.cy
        }

        // Recomputed after the shift, so the parent's circle is expressed in the new
        // origin-centred coordinates.
        boundingCircle = boundingCircle(circles)

        if (shape == null) {
            if (boundingCircle.radius.isNaN()) {
                accessor.setShape(parent, null)
            } else {
                val b = boundingCircle.bounds2D
                accessor.setShape(parent, Ellipse2D.Double(b.x, b.y, b.width, b.height))
            }
        }

        for (i in children.indices) {
            val circle = circles[i]
            val child = children[i]
            // A zero, negative or NaN radius gives the child no shape rather than an empty
            // ellipse.
            if (circle.radius.isNaN() || circle.radius <= 0.0) {
                accessor.setShape(child, null)
            } else {
                val b = circle.bounds2D
                accessor.setShape(child, Ellipse2D.Double(b.x, b.y, b.width, b.height))
            }
        }

        return false
    }

    /**
     * Fits the children's origin-centred packing into the square of side min(width, height) inside
     * the parent's bounds. That square is then aligned by the two alignment fields.
     */
    override fun <N, Row, Column> breadthFirstLayout(
        shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean {

        val bounds = shape.bounds2D

        val childrenBounds = computeBoundingBox(children, accessor)
        if (childrenBounds != null) {
            val size = min(bounds.width, bounds.height)
            // childrenBounds is the box of a circle, so width equals height and xs equals ys,
            // which keeps the circles round.
            val xs = size / childrenBounds.width
            val ys = size / childrenBounds.height

            for (node in children) {
                // Example: parent 200x100 at (0,0) and children box (-5,-5,10,10). Then size is
                // 100, the scale is 10, tx is 50 and ty is 50. Centring adds 50 to tx, so x runs
                // from 50 to 150 and y from 0 to 100.
                var tx = -childrenBounds.minX * xs + bounds.x
                var ty = -childrenBounds.minY * ys + bounds.y
                when (horizontalAlignment) {
                    0 -> tx += (bounds.width - size) / 2
                    2 -> tx += bounds.width - size
                }
                when (verticalAlignment) {
                    0 -> ty += (bounds.height - size) / 2
                    3 -> ty += bounds.height - size
                }
                val at = AffineTransform(xs, 0.0, 0.0, ys, tx, ty)
                val s = accessor.getShape(node)
                if (s != null) {
                    // Only the bounds of the stored shape are transformed; the result is turned
                    // back into an ellipse.
                    val b = at.createTransformedShape(s.bounds2D)!!.bounds2D
                    accessor.setShape(node, Ellipse2D.Double(b.x, b.y, b.width, b.height))
                } else
                    accessor.setShape(node, null)
            }
        } else {
            // No child has an Ellipse2D shape, so there is nothing to scale and every child is
            // cleared.
            for (node in children) {
                accessor.setShape(node, null)
            }
        }
        return false
    }

    /**
     * Returns the bounding box of the smallest circle boundingCircle finds around the children's
     * ellipses. Shapes that are not Ellipse2D are ignored, and the result is null when there are
     * none.
     */
    private fun <N> computeBoundingBox(children: Array<N>, accessor: TreeMapAccessor<in N>): Rectangle2D? {
        var rectangle2D: Rectangle2D? = null
        val circles = ArrayList<Circle>()
        for (child in children) {
            val shape = accessor.getShape(child)
            if (shape is Ellipse2D) {
                circles.add(Circle(shape.centerX, shape.centerY, shape.width / 2))
            }
        }
        if (circles.size > 0) {
            val circle = boundingCircle(circles)
            val b = circle.bounds2D
            rectangle2D = Ellipse2D.Double(b.x, b.y, b.width, b.height).bounds2D
        }
        return rectangle2D
    }

    override fun <N, Row, Column> finishLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>?, root: N) {}

    /**
     * Only rectangles and ellipses can serve as a parent shape for this layout.
     */
    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D || shape is Ellipse2D
    }

    override fun isRenderingLeafLabelsSupported(): Boolean {
        return true
    }

    override fun isRenderingParentLabelSupported(): Boolean {
        return true
    }

    override fun isColorParent(): Boolean {
        return true
    }

    override fun isChildContained(): Boolean {
        return false
    }

    override fun isSpaceFilling(): Boolean {
        return false
    }

    val name: String
        get() = "Circular"

    override fun toString(): String {
        return name
    }

    /**
     * Mutable circle whose centre is set in place by the packing code; its radius is fixed before
     * packing.
     */
    private class Circle(var cx: Double = 0.0, var cy: Double = 0.0, var radius: Double = 0.0) : Comparable<Circle> {

        /**
         * error is taken off the squared sum of radii, which tolerates near-tangency. Example: two
         * unit circles 1.999 apart give 3.996, which is not below 4 - 0.01, so they do not
         * intersect.
         */
        fun intersects(that: Circle, error: Double = 0.0): Boolean {
            return (cx - that.cx) * (cx - that.cx) + (cy - that.cy) * (cy - that.cy) < (this.radius + that.radius) * (this.radius + that.radius) - error
        }

        /**
         * Returns the largest radius a circle centred here could have without overlapping that
         * circle.
         */
        fun getIntersectionRadius(that: Circle): Double {
            return sqrt((cx - that.cx) * (cx - that.cx) + (cy - that.cy) * (cy - that.cy)) - that.radius
        }

        /**
         * True when that circle lies inside this one; error relaxes the test by that distance.
         */
        @JvmOverloads
        fun contains(that: Circle, error: Double = 0.0): Boolean {
            return this.radius >= sqrt((cx - that.cx) * (cx - that.cx) + (cy - that.cy) * (cy - that.cy)) + that.radius - error
        }

        fun contains(px: Double, py: Double): Boolean {
            return this.radius >= sqrt((cx - px) * (cx - px) + (cy - py) * (cy - py))
        }

        val bounds2D: Rectangle2D
            get() = Rectangle2D.Double(cx - radius, cy - radius, radius * 2, radius * 2)

        // orders by descending radius
        override fun compareTo(other: Circle): Int {
            val cmp = this.radius - other.radius
            return if (cmp < 0) 1 else if (cmp > 0) -1 else 0
        }

        override fun toString(): String {
            return this::class.toString() + "[x:" + cx + ",y:" + cy + ",r:" + radius + "]"
        }
    }

    /**
     * An ordered edge (ca, cb); a new circle placed on it lands to the left of the direction from
     * ca to cb. innerSoddyRadius bounds the size of circle that may still be tried there, and
     * MAX_VALUE means no bound.
     */
    private class CirclePair(val ca: Circle, val cb: Circle, var innerSoddyRadius: Double = Double.MAX_VALUE)

    /**
     * Minimal immutable complex number used by outerSoddyCircle.
     */
    private class Complex(private val x: Double, private val y: Double) {

        fun real(): Double {
            return x
        }

        fun img(): Double {
            return y
        }

        fun add(that: Complex): Complex {
            return Complex(x + that.x, y + that.y)
        }

        fun sub(that: Complex): Complex {
            return Complex(x - that.x, y - that.y)
        }

        fun mul(that: Complex): Complex {
            return Complex(x * that.x - y * that.y, x * that.y + y * that.x)
        }

        fun div(that: Complex): Complex {
            // Multiplies by the conjugate and divides by |that|²; a zero divisor yields NaN or
            // infinite parts.
            return Complex((x * that.x + y * that.y) / (that.x * that.x + that.y * that.y), (y * that.x - x * that.y) / (that.x * that.x + that.y * that.y))
        }

        fun arg(): Double {
            return atan2(y, x)
        }

        fun mod(): Double {
            return sqrt(x * x + y * y)
        }

        /**
         * Principal square root in polar form. atan2 gives an angle in (-π, π], so the halved
         * angle keeps the real part non-negative.
         */
        fun sqrt(): Complex {
            val r = sqrt(mod())
            val theta = arg() / 2
            return Complex(r * cos(theta), r * sin(theta))
        }

        override fun equals(other: Any?): Boolean {
            if (other is Complex) {
                return other.x == x && other.y == y
            }
            return false
        }

        override fun hashCode(): Int {
            var bits = java.lang.Double.doubleToLongBits(x)
            bits = bits xor (java.lang.Double.doubleToLongBits(y) * 31)
            return bits.toInt() xor (bits shr 32).toInt()
        }

        override fun toString(): String {
            // A negative y prints its own minus sign, so "(1.0-2.0i)" needs no separator.
            return if (y >= 0) "(" + x + "+" + y + "i)" else "(" + x + y + "i)"
        }

        fun isNaN(): Boolean {
            return x.isNaN() || y.isNaN()
        }
    }

    companion object {

        /**
         * Places circles tangent to each other, changing their centres in place. One circle goes
         * to the origin and two sit side by side on the x axis. Four similar circles form a grid,
         * and every other case goes to doDefault.
         */
        private fun pairPack(circles: ArrayList<Circle>) {
            val error = 0.01
            when {
                circles.size == 0 -> {
                }
                circles.size == 1 -> {
                    val a = circles[0]
                    a.cx = 0.0
                    a.cy = 0.0
                }
                circles.size == 2 -> {
                    val a = circles[0]
                    val b = circles[1]
                    val dst = a.radius + b.radius
                    // The pair touches at x = a.radius - b.radius. Example: radii 2 and 1 give
                    // centres -1 and 2, touching at x = 1.
                    a.cx = a.radius - dst
                    b.cx = dst - b.radius
                    b.cy = 0.0
                    a.cy = b.cy
                }
                circles.size == 4 -> {
                    val sorted = ArrayList(circles)
                    sorted.sort();

                    // When all four radii are within 30% of each other they sit in a 2x2 grid.
                    if ((sorted[0].radius / sorted[3].radius) < 1.3) {
                        // Each circle touches both axes in its own quadrant, with the two largest
                        // on a diagonal. Circles in adjacent quadrants are sqrt(2r1²+2r2²) ≥ r1+r2
                        // apart, so none overlap.
                        val ca = sorted[0]
                        val cb = sorted[1]
                        val cc = sorted[2]
                        val cd = sorted[3]
                        ca.cy = -ca.radius;
                        ca.cx = ca.cy;

                        cb.cy = cb.radius;
                        cb.cx = cb.cy;

                        cc.cx = cc.radius;
                        cc.cy = -cc.radius;

                        cd.cx = -cd.radius;
                        cd.cy = cd.radius;
                    } else {
                        doDefault(circles, error);
                    }
                }
                else -> doDefault(circles, error)
            }
        }

        /**
         * Needs at least three circles, which pairPack ensures. It seeds a triangle of the three
         * largest, then adds each further circle on the edge that keeps it closest to the origin.
         */
        private fun doDefault(circles: ArrayList<Circle>, error: Double) {
            // The copy only reorders references, so positions set on sorted land on the caller's
            // Circle objects.
            val sorted = ArrayList(circles);
            // sort a copy by radius, largest first
            sorted.sort();
            var ca = sorted.get(0);
            var cb = sorted.get(1);
            var cc = sorted.get(2);
            // The sides of the triangle of centres are sums of radii: b from ca to cc, c from ca
            // to cb.
            var b = ca.radius + cc.radius;
            var c = ca.radius + cb.radius;
            // Heron's formula: with s = ra+rb+rc, the terms s-a, s-b and s-c reduce to ra, rb and
            // rc. hc is the height of cc above the line from ca to cb.
            var area = sqrt(ca.radius * cb.radius * cc.radius * (ca.radius + cb.radius + cc.radius));
            var hc = 2 * area / c;

            // place the three largest circles mutually tangent
            ca.cx = -ca.radius;
            ca.cy = 0.0;


            cb.cx = cb.radius;
            cb.cy = 0.0;
            // Example: three unit circles give b = c = 2 and area √3. So hc = √3 and cc.cx = 1 - 1
            // = 0, an equilateral triangle.
            cc.cx = sqrt(b * b - hc * hc) + ca.cx;
            cc.cy = hc;
            // Reused for every trial placement to avoid allocating inside the loops.
            val point = Point2D.Double()
            val transform = AffineTransform();
            // Shifting by ra - rb puts ca at -rb and cb at ra, the same layout as the two-circle
            // case.
            val dc = ca.radius - cb.radius
            ca.cx += dc;
            cb.cx += dc;
            cc.cx += dc;

            if (sorted.size > 3) {
                val smallestRadius = sorted.get(sorted.size - 1).radius;

                // each pair is an outer edge on which the next circle may be placed tangent to both
                val pairs = ArrayList<CirclePair>();
                pairs.add(CirclePair(cb, ca))
                pairs.add(CirclePair(ca, cc))
                pairs.add(CirclePair(cc, cb))
                // The reversed pairs face the gap inside the triangle. They are added only if that
                // gap can hold the smallest circle.
                val innerRadius = innerSoddyRadius(ca.radius, cb.radius, cc.radius)
                if (innerRadius >= smallestRadius) {
                    pairs.add(CirclePair(ca, cb, innerRadius))
                    pairs.add(CirclePair(cc, ca, innerRadius))
                    pairs.add(CirclePair(cb, cc, innerRadius))
                }
                val closestPoint = Point2D.Double()
                var closestPairIndex = 0
                for (i in 3 until sorted.size) {

                    cc = sorted[i]

                    // MAX_VALUE squared overflows to Infinity, so any finite candidate beats it.
                    closestPoint.x = Double.MAX_VALUE
                    closestPoint.y = Double.MAX_VALUE
                    closestPairIndex = -1
                    for (j in 0 until pairs.size) {
                        var badPoint = false
                        val pair = pairs[j]

                        // Skips edges whose recorded room is too small for this circle, allowing
                        // the error tolerance.
                        if (pair.innerSoddyRadius < cc.radius - error) {
                            badPoint = true
                        } else {
                            ca = pair.ca
                            cb = pair.cb

                            b = ca.radius + cc.radius;
                            c = ca.radius + cb.radius;
                            area = sqrt(ca.radius * cb.radius * cc.radius * (ca.radius + cb.radius + cc.radius));
                            hc = 2 * area / c;
                            // Places cc tangent to ca and cb in a frame with ca at the origin and
                            // cb on the positive x axis, on the +y side.
                            point.x = sqrt(b * b - hc * hc)
                            point.y = hc

                            // Rotating by the direction from ca to cb and moving to ca's centre
                            // maps the point into packing coordinates.
                            val theta = atan2(cb.cy - ca.cy, cb.cx - ca.cx)

                            transform.setToIdentity()
                            transform.translate(ca.cx, ca.cy)
                            transform.rotate(theta)

                            transform.transform(point, point)

                            // A candidate no closer to the origin than the best so far is not
                            // checked for overlap.
                            if (point.x * point.x + point.y * point.y >= closestPoint.x * closestPoint.x + closestPoint.y * closestPoint.y) {
                                badPoint = true
                            } else {
                                cc.cx = point.x
                                cc.cy = point.y
                                // Checks the candidate against every circle already placed, which
                                // are those before i in sorted.
                                var k = 0
                                while (k < i) {
                                    if (cc.intersects(sorted[k], error)) {
                                        badPoint = true
                                        // Records the room left at this spot, so later circles
                                        // larger than it skip this edge.
                                        pair.innerSoddyRadius = cc.getIntersectionRadius(sorted[k])
                                        break;
                                    }
                                    k++
                                }
                            }
                        }
                        if (!badPoint && (cc.cx * cc.cx + cc.cy * cc.cy) < (closestPoint.x * closestPoint.x + closestPoint.y * closestPoint.y)) {
                            closestPoint.x = cc.cx
                            closestPoint.y = cc.cy
                            closestPairIndex = j
                        }
                    }


                    // If no edge was accepted, the circle keeps the position from its last trial.
                    if (closestPairIndex >= 0) {
                        cc.cx = closestPoint.x
                        cc.cy = closestPoint.y
                        ca = pairs.get(closestPairIndex).ca
                        cb = pairs.get(closestPairIndex).cb

                        // The new circle closes a gap with ca and cb. If that gap can hold the
                        // smallest circle, the used edge and two reversed edges now bound it;
                        // otherwise the used edge is dropped.
                        val newInnerRadius = innerSoddyRadius(ca.radius, cb.radius, cc.radius)
                        if (newInnerRadius >= smallestRadius) {
                            pairs.get(closestPairIndex).innerSoddyRadius = newInnerRadius
                            pairs.add(CirclePair(cc, ca, newInnerRadius))
                            pairs.add(CirclePair(cb, cc, newInnerRadius))
                        } else {
                            pairs.removeAt(closestPairIndex)
                        }
                        // The two new outer edges run from ca to cc and from cc to cb.
                        pairs.add(CirclePair(ca, cc))
                        pairs.add(CirclePair(cc, cb))


                    }
                }

            }
        }

        /**
         * Inner Soddy radius from Descartes' theorem with curvature 1/r. Example: three unit
         * circles give 1/(3 + 2√3) ≈ 0.155.
         */
        private fun innerSoddyRadius(ra: Double, rb: Double, rc: Double): Double {
            return ra * rb * rc / (ra * rc + ra * rb + rb * rc + sqrt(4 * ra * rb * rc * (ra + rb + rc)));
        }

        /**
         * Outer Soddy circle via Descartes' complex theorem. A zero radius or a NaN result gives a
         * zero circle at the origin.
         */
        private fun outerSoddyCircle(c1: Circle, c2: Circle, c3: Circle): Circle {
            val ra: Double = c1.radius
            val rb: Double = c2.radius
            val rc: Double = c3.radius

            val k1 = (1 / ra);
            val k2 = (1 / rb);
            val k3 = (1 / rc);
            // The magnitude of the outer circle's curvature. Example: three unit circles give |3 -
            // 2√3| ≈ 0.464, radius ≈ 2.155.
            val k4 = abs(k1 + k2 + k3 - 2 * sqrt(k1 * k2 + k2 * k3 + k3 * k1));

            val q1 = Complex(k1, 0.0).mul(Complex(c1.cx, c1.cy))
            val q2 = Complex(k2, 0.0).mul(Complex(c2.cx, c2.cy))
            val q3 = Complex(k3, 0.0).mul(Complex(c3.cx, c3.cy))

            val q4 = q1.add(q2).add(q3).sub(Complex(2.0, 0.0).mul(q1.mul(q2).add(q2.mul(q3)).add(q3.mul(q1)).sqrt()))

            val z = q4.div(Complex(k4, 0.0))

            // The outer circle's curvature is negative, so the centre is -q4/|k4|, hence the
            // negated parts.
            return if (z.isNaN() || (1 / k4).isNaN()) Circle() else Circle(-z.real(), -z.img(), 1 / k4)
        }

        /**
         * Finds an enclosing circle by trying two centres and growing each radius until it covers
         * every circle. The smaller one is returned, with ties going to the Soddy-based circle.
         */
        private fun boundingCircle(circles: ArrayList<Circle>): Circle {

            var bos: Circle? = null

            if (circles.size >= 3) {
                // Uses the first three circles in list order, which need not be tangent. The
                // result only gives a starting centre before the radius is grown.
                bos = outerSoddyCircle(circles[0], circles[1], circles[2])
                for (c in circles) {
                    val dist = sqrt((bos.cx - c.cx) * (bos.cx - c.cx) + (bos.cy - c.cy) * (bos.cy - c.cy))
                    bos.radius = max(bos.radius, dist + c.radius)
                }
            }


            val bb = boundingBox(circles);
            val bc = Circle(bb.centerX, bb.centerY, max(bb.width, bb.height) / 2)

            for (c in circles) {
                val dist = sqrt((bc.cx - c.cx) * (bc.cx - c.cx) + (bc.cy - c.cy) * (bc.cy - c.cy))
                bc.radius = max(bc.radius, dist + c.radius)
            }

            if (bos == null) {
                return bc
            } else {

                if (bc.radius < bos.radius) {
                    return bc
                }
                return bos
            }

        }

        /**
         * Axis-aligned box around all circles' edges.
         */
        private fun boundingBox(circles: ArrayList<Circle>): Rectangle2D.Double {

            var minx = Double.MAX_VALUE
            var maxx = Double.MIN_VALUE
            var miny = Double.MAX_VALUE
            var maxy = Double.MIN_VALUE

            for (c in circles) {
                minx = min(minx, c.cx - c.radius)
                maxx = max(maxx, c.cx + c.radius)
                miny = min(miny, c.cy - c.radius)
                maxy = max(maxy, c.cy + c.radius)
            }
            return Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny)

        }

    }

}
