/*
 * A no-argument callback; callers can pass the instance itself as the lambda, since it implements
 * the function type.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "years_movies".
internal class SetCurrentPageYearsMovies(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        currentPage.value = "years_movies"
    }
}
