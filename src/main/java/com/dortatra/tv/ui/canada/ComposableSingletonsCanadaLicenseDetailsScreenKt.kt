package com.dortatra.tv.ui.canada

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda is built once, when this object loads, and then reused. The casts cannot check
 * generic parameter types, hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$CanadaLicenseDetailsScreenKt` {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        -2098194548,
        false,
        ComposableSingletonsCanadaLicenseDetailsScreenKt1
    ) as (Composer, Int) -> Unit

    /**
     * Lambdas 2 to 5 take a RowScope receiver, so callers must supply one; lambda_1 takes none.
     */
    internal val lambda_2: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -587566045,
        false,
        ComposableSingletonsCanadaLicenseDetailsScreenKt2
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_3: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1880588161,
        false,
        ComposableSingletonsCanadaLicenseDetailsScreenKt3
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_4: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1462446510,
        false,
        ComposableSingletonsCanadaLicenseDetailsScreenKt4
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_5: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -880684532,
        false,
        ComposableSingletonsCanadaLicenseDetailsScreenKt5
    ) as (RowScope, Composer, Int) -> Unit
}
