package dev.telvatia.ursa.ui.theme

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.telvatia.ursa.core.storage.DynamicColorStore

/** The monitoring server's own green, used for "up" and for selected range chips. */
val kumaGreen = Color(0xFF2E7D32)

private val UrsaColors = lightColorScheme(
    primary = kumaGreen,
    onPrimary = Color.White,
    secondary = Color(0xFF37474F),
)

/**
 * The app's colours: the wallpaper-based scheme when dynamic colour is on and the device has it
 * (Android 12 and later), otherwise the fixed URSA scheme.
 */
@Composable
fun UrsaTheme(content: @Composable () -> Unit) {
    val dynamic by DynamicColorStore.enabled.collectAsStateWithLifecycle()
    val scheme = if (dynamic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        dynamicLightColorScheme(LocalContext.current)
    } else {
        UrsaColors
    }
    MaterialTheme(colorScheme = scheme, content = content)
}
