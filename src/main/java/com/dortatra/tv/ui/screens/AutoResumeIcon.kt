package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Leading icon for the auto-resume row, tinted by the toggle state.
 */
internal class AutoResumeIcon(
    private val autoResume: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // When no relevant input changed and Compose allows skipping, the previous output is kept.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Cyan when on, secondary text colour when off.
        val tint = if (autoResume.value) cyan else textSecondary
        IconKt.Icon_ww6aTOc(Icons.Default.PlayCircle, null, Modifier.size(24.dp), tint, composer, 432, 0)
    }
}
