package com.dortatra.tv.ui.screens.sports

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

import com.dortatra.tv.data.sports.SportsHero

/** Slow cross-fade for the hero banner (no slide). */
internal val MobileSportsHeroTransition: AnimatedContentTransitionScope<SportsHero>.() -> ContentTransform = {
    fadeIn(tween(700, easing = LinearEasing), initialAlpha = 0f) togetherWith
        fadeOut(tween(700, easing = LinearEasing), targetAlpha = 0f)
}
