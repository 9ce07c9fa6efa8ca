// Stand-in for the maker's com.macrofocus.common.properties library: a small working replacement written from this project's callers.
package com.macrofocus.common.properties

/**
 * Properties layered over a parent: while overrideDefaults is true, a key written here holds its own
 * value and a key never written reads the parent's; while it is false, reads and writes go to the parent.
 */
open class OverrideProperties(
    private val parent: MutableProperties<String?>,
    private val overrideDefaults: MutableProperty<Boolean>
) : MutableProperties<String?> {
    private val properties = LinkedHashMap<String?, OverrideProperty>()
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<PropertiesListener<String?>>()

    init {
        parent.addPropertiesListener { name, event ->
            val p = properties[name]
            if (p == null) fire(name, event) else p.parentChanged(event)
        }
        overrideDefaults.addPropertyListener { event ->
            for (p in properties.values.toList()) {
                if (p.isOverridden) p.changed(if (event.oldValue) p.overrideValue else p.parentValue, p.getValue())
            }
        }
    }

    /** The key's layer over the parent property of the same key. */
    inner class OverrideProperty(private val key: String?, private val parentProperty: MutableProperty<Any?>) :
        AbstractProperty<Any?>() {
        var isOverridden = false
            private set

        /** This layer's own value, null when the key was never written here. */
        var overrideValue: Any? = null
            private set

        internal val parentValue: Any? get() = parentProperty.getValue()

        override fun getValue(): Any? = if (overrideDefaults.getValue() && isOverridden) overrideValue else parentValue

        override fun setValue(value: Any?) {
            if (!overrideDefaults.getValue()) {
                parentProperty.setValue(value)
            } else {
                val old = getValue()
                overrideValue = value
                isOverridden = true
                changed(old, value)
            }
        }

        /** Drops this layer's value, so the key reads the parent's again. */
        fun reset() {
            val old = getValue()
            isOverridden = false
            overrideValue = null
            changed(old, getValue())
        }

        internal fun parentChanged(event: PropertyEvent<Any>) {
            if (!(overrideDefaults.getValue() && isOverridden)) changed(event.oldValue, event.newValue)
        }

        internal fun changed(old: Any?, new: Any?) {
            if (old != new) {
                notifyPropertyChanged(old, new)
                fire(key, PropertyEvent(old, new))
            }
        }
    }

    override fun getProperty(key: String?): OverrideProperty =
        properties.getOrPut(key) { OverrideProperty(key, parent.getProperty(key)) }

    override fun <T> createProperty(key: String?, value: T): MutableProperty<T> {
        val p = getProperty(key)
        p.setValue(value)
        @Suppress("UNCHECKED_CAST")
        return p as MutableProperty<T>
    }

    override fun <T> addProperty(key: String?, property: MutableProperty<T>): MutableProperty<T> =
        createProperty(key, property.getValue())

    override fun keys(): Iterable<String?> = parent.keys()

    /** Drops every value of this layer. */
    fun reset() {
        for (p in properties.values.toList()) p.reset()
    }

    override fun addPropertiesListener(listener: PropertiesListener<String?>) {
        listeners.add(listener)
    }

    override fun removePropertiesListener(listener: PropertiesListener<String?>) {
        listeners.remove(listener)
    }

    @Suppress("UNCHECKED_CAST")
    private fun fire(key: String?, event: PropertyEvent<*>) {
        for (l in listeners) l.propertyChanged(key, event as PropertyEvent<Any>)
    }
}
