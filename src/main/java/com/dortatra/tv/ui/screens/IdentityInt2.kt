/*
 * Returns its Int argument unchanged, as a singleton Int-to-Int function.
 */
package com.dortatra.tv.ui.screens

internal object IdentityInt2 : Function1<Int, Int> {
    override operator fun invoke(value: Int): Int {
        return value
    }
}
