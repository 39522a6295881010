/*
 * Shows the launch screen. The activity passes the application's repository to a composable that
 * shows a live count of learned phrases. It draws a light or dark background image from assets and
 * offers a start control that opens MainActivity. Each image is decoded once per remembered key.
 * If an asset can't be opened or decoded, the background is left out and the button falls back to
 * text.
 */
package com.oblezo.luduan

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.oblezo.luduan.data.GameRepository
import com.oblezo.luduan.ui.theme.CinnabarRed
import com.oblezo.luduan.ui.theme.CinnabarRedDark
import com.oblezo.luduan.ui.theme.CloudGold
import com.oblezo.luduan.ui.theme.CloudGoldDark

/** The launcher: shows SplashScreen; its start button opens MainActivity. */
class SplashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The cast works only if the application object is a LuDuanApp; otherwise it throws.
            // Reading repository here creates it on first access.
            SplashScreen((application as LuDuanApp).repository) {
                // Nothing finishes this activity, so it stays on the back stack beneath
                // MainActivity.
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
    }
}

/** 启动页 — launch_bg(深浅色配套资源) + 已学词数 + 「开启端字游之旅 >」 */
@Composable
fun SplashScreen(repo: GameRepository, onStart: () -> Unit) {
    // collectAsState triggers recomposition whenever the learned-phrase collection emits, so the
    // count stays current; only its size is shown.
    val learned = repo.learnedPhrases.collectAsState().value.size
    val context = LocalContext.current
    val dark = isSystemInDarkTheme()

    // Keyed on context and dark, so a system theme switch decodes the other background. An open
    // failure is caught and gives null, and decodeStream itself returns null for undecodable data;
    // either way the Image is skipped.
    val bgBmp: Bitmap? = remember(context, dark) {
        val path = if (dark) "text/launch_bg_dark.png" else "text/launch_bg_light.png"
        try { context.assets.open(path).use { BitmapFactory.decodeStream(it) } } catch (_: Exception) { null }
    }
    Box(Modifier.fillMaxSize()) {
        if (bgBmp != null) {
            Image(bgBmp.asImageBitmap(), contentDescription = "launch",
                modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
        // 已学词数与开始按钮置于底部
        Column(Modifier.align(Alignment.BottomCenter).padding(bottom = 90.dp),
            horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text("已学 $learned 词",
                color = if (dark) CinnabarRedDark else CinnabarRed,
                fontSize = 26.sp, fontFamily = FontFamily.Serif)
            Spacer(Modifier.height(14.dp))
            // 「开启端字游之旅 >」图形按钮(btn_text.png,缺失时回退为文字)
            val btnBmp: Bitmap? = remember {
                try { context.assets.open("text/btn_text.png").use { BitmapFactory.decodeStream(it) } } catch (_: Exception) { null }
            }
            Box(
                Modifier.clip(RoundedCornerShape(24.dp))
                    .border(2.dp, if (dark) CloudGoldDark else CloudGold, RoundedCornerShape(24.dp))
                    .clickable { onStart() }
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                // A null bitmap falls back to the serif text label, coloured to match the
                // theme-dependent border.
                if (btnBmp != null) {
                    Image(btnBmp.asImageBitmap(), contentDescription = "start", contentScale = ContentScale.Fit)
                } else {
                    Text("开启端字游之旅 >", color = if (dark) CloudGoldDark else CloudGold,
                        fontSize = 18.sp, fontFamily = FontFamily.Serif)
                }
            }
        }
    }
}
