package com.dortatra.tv.ui.screens

/**
 * Supplies the URL to load into the blurred backdrop by delegating to [urlProvider].
 */
private class BlurredBackdropUrlProvider(
    private val urlProvider: () -> String,
) : () -> String {
    /**
     * Calls urlProvider on every invoke, so the current URL is returned rather than a cached one.
     */
    override fun invoke(): String = urlProvider()
}
