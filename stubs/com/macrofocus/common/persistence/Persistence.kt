// Stand-in for the maker's com.macrofocus.common.persistence library: a small working replacement written from this project's callers.
package com.macrofocus.common.persistence

/** A named element with attributes and child elements, kept as an org.w3c.dom element. */
class Element(val domElement: org.w3c.dom.Element) {
    val name: String get() = domElement.tagName

    fun setAttribute(name: String, value: String) = domElement.setAttribute(name, value)

    /** The attribute's value, null when it is not set. */
    fun getAttribute(name: String): String? = if (domElement.hasAttribute(name)) domElement.getAttribute(name) else null

    fun addElement(child: Element) {
        domElement.appendChild(child.domElement)
    }

    val children: List<Element>
        get() = (0 until domElement.childNodes.length).map { domElement.childNodes.item(it) }
            .filterIsInstance<org.w3c.dom.Element>().map { Element(it) }
}

/** Makes elements in one org.w3c.dom document. */
class ElementFactory(
    val document: org.w3c.dom.Document =
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
) {
    fun createElement(name: String): Element = Element(document.createElement(name))
}
