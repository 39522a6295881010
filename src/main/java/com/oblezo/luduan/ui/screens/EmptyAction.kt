/*
 * Provides one shared no-op callback for any () -> Unit parameter.
 */
package com.oblezo.luduan.ui.screens

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
