package com.oblezo.luduan

import android.app.Application
import com.oblezo.luduan.data.GameRepository

/**
 * The Application itself is passed as context, never an activity.
 */
class LuDuanApp : Application() {
    /** Lazily initialized on first access. */
    val repository: GameRepository by lazy { GameRepository.get(this) }
}
