package com.quarator.sounds.ui.viewcontroller.galridor

import androidx.annotation.DrawableRes

/**
 * The drawables of one My Sounds menu item: its state selector, its hit state and the plain icon
 * shown while onboarding.
 */
data class MenuIcon(
    @DrawableRes val drawableRes: Int,
    @DrawableRes val hitStateDrawableRes: Int,
    @DrawableRes val onBoardingDrawableRes: Int
)
