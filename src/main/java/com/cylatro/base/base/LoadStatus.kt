/*
 * Load states that BaseStatusVM publishes to observers through its status.
 */
package com.cylatro.base.base

enum class LoadStatus {
    LOADING, FAIL, SUCCESS, NET_ERROR
}
