// Stand-in for the maker's com.macrofocus.common.properties library: a small working replacement written from this project's callers.
package com.macrofocus.common.properties.adapter

import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.properties.AbstractProperty

/**
 * A property that reads and writes the start or the end of a bounded interval: a change on either
 * side shows on the other, and the interval keeps the value within its bounds.
 */
class BoundedIntervalProperty(private val interval: MutableBoundedInterval, private val startEnd: StartEnd) :
    AbstractProperty<Double>() {

    enum class StartEnd { Start, End }

    init {
        interval.addIntervalListener { event ->
            val old = if (startEnd == StartEnd.Start) event.oldStart else event.oldStart + event.oldExtent
            val new = getValue()
            if (old != new) notifyPropertyChanged(old, new)
        }
    }

    override fun getValue(): Double = if (startEnd == StartEnd.Start) interval.start else interval.end

    override fun setValue(value: Double) {
        if (startEnd == StartEnd.Start) interval.start = value
        else interval.setValue(interval.start, value - interval.start)
    }
}
