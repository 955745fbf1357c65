/*
 * Identity function from Int to nullable Int, returning indices unchanged.
 */
package com.dortatra.tv.ui.screens

internal object IndexKey : (Int) -> Int? {
    override fun invoke(it: Int): Int? = it
}
