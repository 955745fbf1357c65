/*
 * Identity function from Int to nullable Int, returning indices unchanged.
 */
package com.dortatra.tv.ui.screens

internal object IndexType : (Int) -> Int? {
    override fun invoke(it: Int): Int? = it
}
