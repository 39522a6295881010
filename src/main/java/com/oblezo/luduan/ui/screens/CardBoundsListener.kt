/*
 * Stores a laid-out element's bounds, in root coordinates, into shared state so the share action
 * can later crop a screenshot to them.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

internal class CardBoundsListener(
    private val cardBounds: MutableState<Rect?>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        cardBounds.value = coords.boundsInRoot()
    }
}
