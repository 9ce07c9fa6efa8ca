// Stand-in for the maker's com.macrofocus.common.interval library: a small working replacement written from this project's callers.
package com.macrofocus.common.interval

/** An interval [start, start + extent] that lies within [minimum, maximum]. */
interface BoundedInterval {
    val start: Double
    val extent: Double
    val end: Double get() = start + extent
    val minimum: Double
    val maximum: Double
    val maximumExtent: Double
    fun addIntervalListener(listener: IntervalListener)
}

/** A bounded interval whose values can be set; each setter keeps the interval within its bounds. */
interface MutableBoundedInterval : BoundedInterval {
    override var start: Double
    override var maximumExtent: Double
    fun setValue(start: Double, extent: Double)
    fun setMinMax(minimum: Double, maximum: Double)
}

/** Told when an interval's start, extent or bounds change. */
fun interface IntervalListener {
    fun intervalChanged(event: IntervalEvent)
}

/** The start and extent of an interval before its change. */
class IntervalEvent(val oldStart: Double, val oldExtent: Double)

/**
 * Interval that clamps: the extent stays between the minimum extent and the smaller of the maximum
 * extent and the bounds' width, and the start stays where the whole interval fits in the bounds.
 */
class SimpleBoundedInterval(start: Double, extent: Double, minimum: Double, maximum: Double) : MutableBoundedInterval {
    /** A zero-extent interval, a single value within [minimum, maximum]. */
    constructor(value: Double, minimum: Double, maximum: Double) : this(value, 0.0, minimum, maximum)

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<IntervalListener>()
    private var minimumExtent = 0.0
    override var minimum = minimum
        private set
    override var maximum = maximum
        private set
    override var maximumExtent = Double.MAX_VALUE
        set(value) {
            field = value
            setValue(start, extent)
        }
    override var extent = extent
        private set
    private var _start = start
    override var start: Double
        get() = _start
        set(value) = setValue(value, extent)

    init {
        setValue(start, extent)
    }

    fun setMinimumExtent(minimumExtent: Double) {
        this.minimumExtent = minimumExtent
        setValue(start, extent)
    }

    override fun setMinMax(minimum: Double, maximum: Double) {
        val changed = minimum != this.minimum || maximum != this.maximum
        this.minimum = minimum
        this.maximum = maximum
        update(start, extent, changed)
    }

    override fun setValue(start: Double, extent: Double) = update(start, extent, false)

    private fun update(start: Double, extent: Double, boundsChanged: Boolean) {
        val oldStart = _start
        val oldExtent = this.extent
        val e = maxOf(0.0, minOf(maxOf(extent, minimumExtent), maximumExtent, maximum - minimum))
        this.extent = e
        _start = start.coerceAtMost(maximum - e).coerceAtLeast(minimum)
        if (boundsChanged || oldStart != _start || oldExtent != e) {
            val event = IntervalEvent(oldStart, oldExtent)
            for (l in listeners) l.intervalChanged(event)
        }
    }

    override fun addIntervalListener(listener: IntervalListener) {
        listeners.add(listener)
    }
}
