// Stand-in for the maker's com.macrofocus.common.properties library: a small working replacement written from this project's callers.
package com.macrofocus.common.properties

/** A value that tells its listeners when it changes. */
interface MutableProperty<T> {
    fun getValue(): T
    fun setValue(value: T)
    fun addPropertyListener(listener: PropertyListener<T>)
}

/** Told of each change of one property. */
fun interface PropertyListener<T> {
    fun propertyChanged(event: PropertyEvent<T>)
}

/** The value before and after a change. */
class PropertyEvent<T>(val oldValue: T, val newValue: T)

/** Told of each change of a property in a keyed collection, with the property's key. */
fun interface PropertiesListener<K> {
    fun propertyChanged(name: K?, event: PropertyEvent<Any>)
}

/** Base that keeps the listeners of a property and notifies them. */
abstract class AbstractProperty<T> : MutableProperty<T> {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<PropertyListener<T>>()

    override fun addPropertyListener(listener: PropertyListener<T>) {
        listeners.add(listener)
    }

    protected fun notifyPropertyChanged(oldValue: T, newValue: T) {
        val event = PropertyEvent(oldValue, newValue)
        for (l in listeners) l.propertyChanged(event)
    }
}

/** A property holding its own value; setting an equal value notifies nobody. */
open class SimpleProperty<T>(private var value: T) : AbstractProperty<T>() {
    override fun getValue(): T = value

    override fun setValue(value: T) {
        val old = this.value
        if (old != value) {
            this.value = value
            notifyPropertyChanged(old, value)
        }
    }
}

/** A keyed collection of properties; its listeners hear of every property's change with its key. */
interface MutableProperties<K> {
    fun <T> createProperty(key: K, value: T): MutableProperty<T>
    fun <T> addProperty(key: K, property: MutableProperty<T>): MutableProperty<T>
    /** The property under the key; an unknown key throws IllegalArgumentException. */
    fun getProperty(key: K): MutableProperty<Any?>
    /** The keys in the order their properties were added. */
    fun keys(): Iterable<K>
    fun addPropertiesListener(listener: PropertiesListener<K>)
    fun removePropertiesListener(listener: PropertiesListener<K>)
}

/** Properties kept in insertion order. */
open class SimpleProperties<K> : MutableProperties<K> {
    private val properties = LinkedHashMap<K, MutableProperty<*>>()
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<PropertiesListener<K>>()

    override fun <T> createProperty(key: K, value: T): MutableProperty<T> = addProperty(key, SimpleProperty(value))

    override fun <T> addProperty(key: K, property: MutableProperty<T>): MutableProperty<T> {
        properties[key] = property
        property.addPropertyListener { event -> notifyPropertyChanged(key, event) }
        return property
    }

    @Suppress("UNCHECKED_CAST")
    override fun getProperty(key: K): MutableProperty<Any?> =
        properties[key] as MutableProperty<Any?>? ?: throw IllegalArgumentException("Unknown property $key")

    override fun keys(): Iterable<K> = properties.keys.toList()

    override fun addPropertiesListener(listener: PropertiesListener<K>) {
        listeners.add(listener)
    }

    override fun removePropertiesListener(listener: PropertiesListener<K>) {
        listeners.remove(listener)
    }

    @Suppress("UNCHECKED_CAST")
    protected fun notifyPropertyChanged(key: K, event: PropertyEvent<*>) {
        for (l in listeners) l.propertyChanged(key, event as PropertyEvent<Any>)
    }
}
