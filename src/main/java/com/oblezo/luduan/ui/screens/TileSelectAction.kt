package com.oblezo.luduan.ui.screens

import com.oblezo.luduan.engine.PuzzleEngine

/**
 * Binds a tile index, not a slot index, to addToTarget.
 */
private class TileSelectAction(private val engine: PuzzleEngine, private val tileIndex: Int) : () -> Unit {
    override fun invoke() { engine.addToTarget(tileIndex) }
}
