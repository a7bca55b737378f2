/*
 * Builds the palette that the theme provides through localColors. createColors returns one of two
 * fully written-out SoundsColors trees, chosen by isDarkMode, and colorResource resolves each slot
 * from an app color resource during composition. CustomizedMaterialTheme calls it on every
 * composition and hands the result to the provider, and composables read it back through
 * SoundsTheme.colors. debugColors builds a Material Colors value with the same colour in all
 * twelve slots and isLight set to true. The theme passes it to MaterialTheme with the default
 * yellow.
 */
package app.ui.colors

import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import app.ui.R

/**
 * This must run inside a composition because colorResource is composable. The two branches differ
 * only in the top-level roles and in the background, text and state groups, so a change to a
 * role's meaning usually needs both branches edited. Some slots share a token in both themes:
 * tertiary and placeholder are greySix either way, and liveBadgeBackground is liveCore either way.
 * Others flip: quinaryBackground is greyTen in dark but black in light, and state.uncheckedSwitch
 * goes from greySix to greyFour.
 */
@Composable
public fun createColors(isDarkMode: Boolean): SoundsColors = if (isDarkMode) {
    // Dark roles: primary text is white on a greyTen primary, secondary text greyFour, and the
    // accents take the service core shade. Everything from monoColors down names the same tokens
    // in both branches.
    SoundsColors(
        primary = colorResource(R.color.greyTen),
        primaryElement = colorResource(R.color.white),
        secondary = colorResource(R.color.greyEight),
        secondaryElement = colorResource(R.color.greyFour),
        tertiary = colorResource(R.color.greySix),
        tertiaryElement = colorResource(R.color.greyThree),
        primaryAccent = colorResource(R.color.serviceCore),
        secondaryAccent = colorResource(R.color.serviceCore),
        background = BackgroundColors(
            global = colorResource(R.color.greyTen),
            primary = colorResource(R.color.greyEight),
            placeholder = colorResource(R.color.greySix),
            quinaryBackground = colorResource(R.color.greyTen),
            senaryBackground = colorResource(R.color.greyEight),
            liveBadgeBackground = colorResource(R.color.liveCore),
            iconBackground = colorResource(R.color.black),
        ),
        text = TextColors(
            primary = colorResource(R.color.white),
            secondary = colorResource(R.color.greyFour),
            senary = colorResource(R.color.greySix),
            tertiary = colorResource(R.color.greyThree),
            quaternary = colorResource(R.color.greySix),
            nonary = colorResource(R.color.white),
        ),
        state = StateColors(
            elapsed = colorResource(R.color.white),
            hit = colorResource(R.color.greyThree),
            uncheckedSwitch = colorResource(R.color.greySix),
            playerIcons = colorResource(R.color.white),
            remaining = colorResource(R.color.greyFour),
        ),
        monoColors = MonoColors(
            white = colorResource(R.color.white),
            greyOne = colorResource(R.color.greyOne),
            greyTwo = colorResource(R.color.greyTwo),
            greyThree = colorResource(R.color.greyThree),
            greyFour = colorResource(R.color.greyFour),
            greyFive = colorResource(R.color.greyFive),
            greySix = colorResource(R.color.greySix),
            greySeven = colorResource(R.color.greySeven),
            greyEight = colorResource(R.color.greyEight),
            greyNine = colorResource(R.color.greyNine),
            greyTen = colorResource(R.color.greyTen),
            black = colorResource(R.color.black),
        ),
        serviceColors = ServiceColors(
            core = colorResource(R.color.serviceCore),
            light = colorResource(R.color.serviceLight),
            dark = colorResource(R.color.serviceDark),
        ),
        liveColors = LiveColors(
            core = colorResource(R.color.liveCore),
            light = colorResource(R.color.liveLight),
            dark = colorResource(R.color.liveDark),
        ),
        crossPlatformColors = CrossPlatformColors(
            accountColors = AccountColors(
                core = colorResource(R.color.accountCore),
                light = colorResource(R.color.accountLight),
                dark = colorResource(R.color.accountDark),
            ),
            successColors = SuccessColors(
                core = colorResource(R.color.successCore),
                light = colorResource(R.color.successLight),
                dark = colorResource(R.color.successDark),
            ),
            alertColors = AlertColors(
                core = colorResource(R.color.alertCore),
                light = colorResource(R.color.alertLight),
                dark = colorResource(R.color.alertDark),
            ),
            errorColors = ErrorColors(
                core = colorResource(R.color.errorCore),
                light = colorResource(R.color.errorLight),
                dark = colorResource(R.color.errorDark),
            ),
        ),
    )
} else {
    // Light roles mirror the dark ones: primary text is black on a white primary, secondary text
    // greySix, and the secondary accent takes the service dark shade. Everything from monoColors
    // down repeats the dark branch token for token, so editing only one branch makes those groups
    // differ between themes.
    SoundsColors(
        primary = colorResource(R.color.white),
        primaryElement = colorResource(R.color.black),
        secondary = colorResource(R.color.greyThree),
        secondaryElement = colorResource(R.color.greySix),
        tertiary = colorResource(R.color.greySix),
        tertiaryElement = colorResource(R.color.greySeven),
        primaryAccent = colorResource(R.color.serviceCore),
        secondaryAccent = colorResource(R.color.serviceDark),
        background = BackgroundColors(
            global = colorResource(R.color.white),
            primary = colorResource(R.color.greyThree),
            placeholder = colorResource(R.color.greySix),
            quinaryBackground = colorResource(R.color.black),
            senaryBackground = colorResource(R.color.greyTwo),
            liveBadgeBackground = colorResource(R.color.liveCore),
            iconBackground = colorResource(R.color.greyThree),
        ),
        text = TextColors(
            primary = colorResource(R.color.black),
            secondary = colorResource(R.color.greySix),
            senary = colorResource(R.color.greyFour),
            tertiary = colorResource(R.color.greySeven),
            quaternary = colorResource(R.color.greyFour),
            nonary = colorResource(R.color.greySeven),
        ),
        state = StateColors(
            elapsed = colorResource(R.color.black),
            hit = colorResource(R.color.greyFour),
            uncheckedSwitch = colorResource(R.color.greyFour),
            playerIcons = colorResource(R.color.black),
            remaining = colorResource(R.color.greySix),
        ),
        monoColors = MonoColors(
            white = colorResource(R.color.white),
            greyOne = colorResource(R.color.greyOne),
            greyTwo = colorResource(R.color.greyTwo),
            greyThree = colorResource(R.color.greyThree),
            greyFour = colorResource(R.color.greyFour),
            greyFive = colorResource(R.color.greyFive),
            greySix = colorResource(R.color.greySix),
            greySeven = colorResource(R.color.greySeven),
            greyEight = colorResource(R.color.greyEight),
            greyNine = colorResource(R.color.greyNine),
            greyTen = colorResource(R.color.greyTen),
            black = colorResource(R.color.black),
        ),
        serviceColors = ServiceColors(
            core = colorResource(R.color.serviceCore),
            light = colorResource(R.color.serviceLight),
            dark = colorResource(R.color.serviceDark),
        ),
        liveColors = LiveColors(
            core = colorResource(R.color.liveCore),
            light = colorResource(R.color.liveLight),
            dark = colorResource(R.color.liveDark),
        ),
        crossPlatformColors = CrossPlatformColors(
            accountColors = AccountColors(
                core = colorResource(R.color.accountCore),
                light = colorResource(R.color.accountLight),
                dark = colorResource(R.color.accountDark),
            ),
            successColors = SuccessColors(
                core = colorResource(R.color.successCore),
                light = colorResource(R.color.successLight),
                dark = colorResource(R.color.successDark),
            ),
            alertColors = AlertColors(
                core = colorResource(R.color.alertCore),
                light = colorResource(R.color.alertLight),
                dark = colorResource(R.color.alertDark),
            ),
            errorColors = ErrorColors(
                core = colorResource(R.color.errorCore),
                light = colorResource(R.color.errorLight),
                dark = colorResource(R.color.errorDark),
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
