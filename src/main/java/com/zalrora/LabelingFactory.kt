package com.zalrora

import com.zalrora.crossplatform.Headless

/**
 * The labelings a column can choose from. The surround labelings are shared by every view and
 * measure their headers headless until a view hands them its own [Headless].
 */
class LabelingFactory private constructor() {
    /**
     * Labeling of columns that have not chosen one.
     */
    val default: Labeling
        get() = SURROUND

    companion object {
        /**
         * Created once and shared by every column; the headless measurer set here lets headers be
         * measured before any view exists.
         */
        val SURROUND = SurroundLabeling().apply { headless = Headless() }
        val COLORED_SURROUND = ColoredSurroundLabeling().apply { headless = Headless() }

        val instance = LabelingFactory()
    }
}
