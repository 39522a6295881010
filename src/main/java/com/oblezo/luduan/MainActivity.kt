/*
 * Hosts the whole UI in one activity and switches between a dashboard, a puzzle screen and a badge
 * gallery by keeping the current screen in Compose state. The repository is read from the
 * application object once in onCreate and passed to every screen. The dashboard's selected tab and
 * a pending scroll target are kept above the screen switch, so they survive a trip to another
 * screen and back. The theme and the system bar icon colours both follow the system dark mode
 * setting.
 */
package com.oblezo.luduan

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import com.oblezo.luduan.data.models.LevelModel
import com.oblezo.luduan.ui.screens.BadgeGalleryScreen
import com.oblezo.luduan.ui.screens.DashboardScreen
import com.oblezo.luduan.ui.screens.PuzzleGameScreen
import com.oblezo.luduan.ui.theme.adaptivePaper

class MainActivity : ComponentActivity() {

    /**
     * Destinations for the screen switch below; Puzzle carries the level to show, so each level
     * gets its own Puzzle value.
     */
    sealed class Screen {
        object Dashboard : Screen()
        object BadgeGallery : Screen()
        data class Puzzle(val level: LevelModel) : Screen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the application object to be a LuDuanApp; any other application class
        // throws at startup.
        val repository = (application as LuDuanApp).repository

        setContent {
            val darkTheme = isSystemInDarkTheme()

            // 状态栏/导航栏图标明暗适配：暗色背景用浅色图标，浅色背景用深色图标
            SideEffect {
                // SideEffect runs after every successful composition, so switching system dark
                // mode reapplies both icon settings.
                WindowCompat.getInsetsController(window, window.decorView
                ).apply {
                    isAppearanceLightStatusBars = !darkTheme
                    isAppearanceLightNavigationBars = !darkTheme
                }
            }

            // Uses the default Material 3 colour schemes; the page background comes from
            // adaptivePaper instead.
            MaterialTheme(
                colorScheme = if (darkTheme) {
                    darkColorScheme()
                } else {
                    lightColorScheme()
                }
            ) {
                // Simple screen state management
                var currentScreen by remember { mutableStateOf<Screen>(Screen.Dashboard) }
                // Dashboard state — persisted across screen navigation
                var dashboardTab by remember { mutableStateOf(0) }
                // -1 means no pending scroll. Clicking the level at index 5 stores 5 before
                // opening the puzzle, and on returning the dashboard receives 5 and then resets it
                // to -1 through onScrollToLevelIndexConsumed, so the scroll happens only once.
                var scrollToLevelIndex by remember { mutableStateOf(-1) }

                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = adaptivePaper()
                ) {
                    // Binding currentScreen to a val lets the Puzzle branch smart-cast and read
                    // level.
                    when (val screen = currentScreen) {
                        is Screen.Dashboard -> {
                            DashboardScreen(
                                repository = repository,
                                onLevelClick = { level, levelIndex ->
                                    scrollToLevelIndex = levelIndex
                                    currentScreen = Screen.Puzzle(level)
                                },
                                onBadgeGalleryClick = {
                                    currentScreen = Screen.BadgeGallery
                                },
                                selectedTab = dashboardTab,
                                onTabChanged = { dashboardTab = it },
                                scrollToLevelIndex = scrollToLevelIndex,
                                onScrollToLevelIndexConsumed = { scrollToLevelIndex = -1 }
                            )
                        }
                        is Screen.Puzzle -> {
                            // onNextLevel replaces the current Puzzle without a back stack, so
                            // onBack from any chained level goes straight to the dashboard, which
                            // scrolls to the index first clicked there.
                            PuzzleGameScreen(
                                level = screen.level,
                                repo = repository,
                                onBack = {
                                    currentScreen = Screen.Dashboard
                                },
                                onNextLevel = { nextLevel ->
                                    currentScreen = Screen.Puzzle(nextLevel)
                                }
                            )
                        }
                        is Screen.BadgeGallery -> {
                            // Going back keeps dashboardTab, so the dashboard reopens on the tab
                            // the user left.
                            BadgeGalleryScreen(
                                repo = repository,
                                onBack = {
                                    currentScreen = Screen.Dashboard
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
