package com.zalrora

/**
 * Controller of a [TreeMapView]: its listeners go on the view's canvas when it is created, and
 * [AbstractTreeMapController] does the work.
 */
class DefaultTreeMapController<N : Any, Row : Any, Column : Any>(view: TreeMapView<N, Row, Column>) :
    AbstractTreeMapController<N, Row, Column>(view)
