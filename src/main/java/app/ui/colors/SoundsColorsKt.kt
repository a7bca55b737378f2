package app.ui.colors

import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import y8.ColorTokens

/**
 * Composable because colorResource reads the current resources. The flag only chooses which token
 * fills each role. The colour a token resolves to still comes from the active resource
 * configuration, and every token is looked up again on each call.
 */
@Composable
public fun createColors(isDarkMode: Boolean): SoundsColors = if (isDarkMode) {
    // Dark roles: primaryText is white on a greyTen primaryBackground, maximal contrast is black
    // and minimal is greyFour, and the hero runs greyThree to white. The primary button is black
    // with greySix text, greyTen with white text when pressed, and greyEight when disabled.
    // noteBackgroundColor is serviceCore in both branches. baseHeroColor and warningBackground
    // take the core shades here and the dark shades in the light branch.
    SoundsColors(
        startGradientColor = colorResource(ColorTokens.white),
        endGradientColor = colorResource(ColorTokens.greySix),
        startingHeroColor = colorResource(ColorTokens.greyThree),
        endingHeroColor = colorResource(ColorTokens.white),
        minimalContrastColor = colorResource(ColorTokens.greyFour),
        maximalContrastColor = colorResource(ColorTokens.black),
        baseHeroColor = colorResource(ColorTokens.serviceCore),
        noteBackgroundColor = colorResource(ColorTokens.serviceCore),
        backgroundColors = BackgroundColors(
            primaryBackground = colorResource(ColorTokens.greyTen),
            secondaryBackground = colorResource(ColorTokens.greyEight),
            accentBackground = colorResource(ColorTokens.greySix),
            warningBackground = colorResource(ColorTokens.errorCore),
            primaryButtonBackground = colorResource(ColorTokens.black),
            primaryButtonPressedBackground = colorResource(ColorTokens.greyTen),
            primaryButtonDisabledBackground = colorResource(ColorTokens.greyEight),
        ),
        textColors = TextColors(
            primaryText = colorResource(ColorTokens.white),
            primaryTextDisabled = colorResource(ColorTokens.greyThree),
            primaryTextAccent = colorResource(ColorTokens.greySix),
            primaryTextPressed = colorResource(ColorTokens.greyFour),
            primaryButtonText = colorResource(ColorTokens.greySix),
            primaryButtonTextPressed = colorResource(ColorTokens.white),
        ),
        stateColors = StateColors(
            disabledStateBackground = colorResource(ColorTokens.greyFour),
            dimmedStateBackground = colorResource(ColorTokens.greySix),
            scrimStateBackground = colorResource(ColorTokens.greyThree),
            highlightStateBackground = colorResource(ColorTokens.white),
            pressedStateBackground = colorResource(ColorTokens.greyThree),
        ),
        colorPrimitives = MonoColors(
            white = colorResource(ColorTokens.white),
            greyOne = colorResource(ColorTokens.greyOne),
            greyTwo = colorResource(ColorTokens.greyTwo),
            greyThree = colorResource(ColorTokens.greyThree),
            greyFour = colorResource(ColorTokens.greyFour),
            greyFive = colorResource(ColorTokens.greyFive),
            greySix = colorResource(ColorTokens.greySix),
            greySeven = colorResource(ColorTokens.greySeven),
            greyEight = colorResource(ColorTokens.greyEight),
            greyNine = colorResource(ColorTokens.greyNine),
            greyTen = colorResource(ColorTokens.greyTen),
            black = colorResource(ColorTokens.black),
        ),
        serviceColors = ServiceColors(
            core = colorResource(ColorTokens.serviceCore),
            light = colorResource(ColorTokens.serviceLight),
            dark = colorResource(ColorTokens.serviceDark),
        ),
        liveColors = LiveColors(
            core = colorResource(ColorTokens.liveLight),
            light = colorResource(ColorTokens.liveCore),
            dark = colorResource(ColorTokens.liveDark),
        ),
        crossPlatformColors = CrossPlatformColors(
            account = AccountColors(
                core = colorResource(ColorTokens.accountCore),
                light = colorResource(ColorTokens.accountLight),
                dark = colorResource(ColorTokens.accountDark),
            ),
            success = SuccessColors(
                core = colorResource(ColorTokens.successCore),
                light = colorResource(ColorTokens.successLight),
                dark = colorResource(ColorTokens.successDark),
            ),
            alert = AlertColors(
                core = colorResource(ColorTokens.alertCore),
                light = colorResource(ColorTokens.alertLight),
                dark = colorResource(ColorTokens.alertDark),
            ),
            error = ErrorColors(
                core = colorResource(ColorTokens.errorCore),
                light = colorResource(ColorTokens.errorLight),
                dark = colorResource(ColorTokens.errorDark),
            ),
        ),
    )
} else {
    // Light roles mirror the dark ones: primaryText is black on a white primaryBackground, maximal
    // contrast is white, the gradient runs greyTen to greyFour and the hero greySeven to black.
    // The primary button is greyThree with greyFour text, black with greySeven text when pressed,
    // and greyTwo when disabled. highlightStateBackground is white in both branches. Everything
    // from colorPrimitives down repeats the dark branch token for token, so editing only one
    // branch makes those groups differ between themes.
    SoundsColors(
        startGradientColor = colorResource(ColorTokens.greyTen),
        endGradientColor = colorResource(ColorTokens.greyFour),
        startingHeroColor = colorResource(ColorTokens.greySeven),
        endingHeroColor = colorResource(ColorTokens.black),
        minimalContrastColor = colorResource(ColorTokens.greySeven),
        maximalContrastColor = colorResource(ColorTokens.white),
        baseHeroColor = colorResource(ColorTokens.serviceDark),
        noteBackgroundColor = colorResource(ColorTokens.serviceCore),
        backgroundColors = BackgroundColors(
            primaryBackground = colorResource(ColorTokens.white),
            secondaryBackground = colorResource(ColorTokens.greyThree),
            accentBackground = colorResource(ColorTokens.greySix),
            warningBackground = colorResource(ColorTokens.errorDark),
            primaryButtonBackground = colorResource(ColorTokens.greyThree),
            primaryButtonPressedBackground = colorResource(ColorTokens.black),
            primaryButtonDisabledBackground = colorResource(ColorTokens.greyTwo),
        ),
        textColors = TextColors(
            primaryText = colorResource(ColorTokens.black),
            primaryTextDisabled = colorResource(ColorTokens.greySeven),
            primaryTextAccent = colorResource(ColorTokens.greyFour),
            primaryTextPressed = colorResource(ColorTokens.greySix),
            primaryButtonText = colorResource(ColorTokens.greyFour),
            primaryButtonTextPressed = colorResource(ColorTokens.greySeven),
        ),
        stateColors = StateColors(
            disabledStateBackground = colorResource(ColorTokens.greySix),
            dimmedStateBackground = colorResource(ColorTokens.greyFour),
            scrimStateBackground = colorResource(ColorTokens.greyFive),
            highlightStateBackground = colorResource(ColorTokens.white),
            pressedStateBackground = colorResource(ColorTokens.greyFour),
        ),
        colorPrimitives = MonoColors(
            white = colorResource(ColorTokens.white),
            greyOne = colorResource(ColorTokens.greyOne),
            greyTwo = colorResource(ColorTokens.greyTwo),
            greyThree = colorResource(ColorTokens.greyThree),
            greyFour = colorResource(ColorTokens.greyFour),
            greyFive = colorResource(ColorTokens.greyFive),
            greySix = colorResource(ColorTokens.greySix),
            greySeven = colorResource(ColorTokens.greySeven),
            greyEight = colorResource(ColorTokens.greyEight),
            greyNine = colorResource(ColorTokens.greyNine),
            greyTen = colorResource(ColorTokens.greyTen),
            black = colorResource(ColorTokens.black),
        ),
        serviceColors = ServiceColors(
            core = colorResource(ColorTokens.serviceCore),
            light = colorResource(ColorTokens.serviceLight),
            dark = colorResource(ColorTokens.serviceDark),
        ),
        liveColors = LiveColors(
            core = colorResource(ColorTokens.liveLight),
            light = colorResource(ColorTokens.liveCore),
            dark = colorResource(ColorTokens.liveDark),
        ),
        crossPlatformColors = CrossPlatformColors(
            account = AccountColors(
                core = colorResource(ColorTokens.accountCore),
                light = colorResource(ColorTokens.accountLight),
                dark = colorResource(ColorTokens.accountDark),
            ),
            success = SuccessColors(
                core = colorResource(ColorTokens.successCore),
                light = colorResource(ColorTokens.successLight),
                dark = colorResource(ColorTokens.successDark),
            ),
            alert = AlertColors(
                core = colorResource(ColorTokens.alertCore),
                light = colorResource(ColorTokens.alertLight),
                dark = colorResource(ColorTokens.alertDark),
            ),
            error = ErrorColors(
                core = colorResource(ColorTokens.errorCore),
                light = colorResource(ColorTokens.errorLight),
                dark = colorResource(ColorTokens.errorDark),
            ),
        ),
    )
}

// Fills every Material colour slot with the same colour
public fun debugColors(debugColour: Color = Color.Yellow): Colors =
    Colors(
        primary = debugColour,
        primaryVariant = debugColour,
        secondary = debugColour,
        secondaryVariant = debugColour,
        background = debugColour,
        surface = debugColour,
        error = debugColour,
        onPrimary = debugColour,
        onSecondary = debugColour,
        onBackground = debugColour,
        onSurface = debugColour,
        onError = debugColour,
        isLight = true,
    )
