package ui.theme

import O.s0_2
import Y0.h_2

/**
 * AuthtoolkitAndroidTheme passes this value on as its shapes argument.
 */
val shapes: s0_2 = s0_2(
    J.h_2.c(h_2.h(4f)),
    J.h_2.c(h_2.h(4f)),
    J.h_2.c(h_2.h(0f))
)
