package com.cylatro.threedimens.utils

/**
 * Implemented by screens that can scroll their content back to the top.
 */
interface Scrollable {

    /**
     * Takes no arguments; each screen decides what its own top is.
     */
    fun scrollToTop()
}
