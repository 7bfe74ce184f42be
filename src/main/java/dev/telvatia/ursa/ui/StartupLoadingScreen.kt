/*
 * Draws a full-screen column with a spinner above a loading message, shown before the app knows
 * whether a saved session exists.
 */
package dev.telvatia.ursa.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.telvatia.ursa.R

/** Shown while the saved connection is read at start. */
@Composable
fun StartupLoadingScreen() {
    // spacedBy with CenterVertically keeps 16 dp between spinner and text and centres the pair as
    // a group in the screen's height.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(stringResource(R.string.startup_loading))
    }
}
