package dev.telvatia.ursa.ui.monitors

import androidx.annotation.DrawableRes
import dev.telvatia.ursa.R

/** The app's toolbar icons. */
enum class UrsaGlyph(@param:DrawableRes val drawable: Int) {
    Back(R.drawable.ic_arrow_back),
    More(R.drawable.ic_more_vertical),
}
