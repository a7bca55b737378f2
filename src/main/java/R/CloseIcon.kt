package R

import P.a_2
import Y0.h_2
import p0.V1_2
import p0.W1_2
import p0.X1_2
import p0.u0_2
import ui.vector.d_2
import ui.vector.f_2
import ui.vector.o_2

/**
 * Cached icon, null until the first call to getClose builds it.
 */
private var closeIcon: d_2? = null

fun a_2.b_2.getClose(): d_2 {
    // Later calls return the cached instance and skip rebuilding the path.
    if (closeIcon != null) return requireNotNull(closeIcon)

    val singlePath = f_2().apply {
        g(18.3f, 5.71f)
        b(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
        e(12.0f, 10.59f)
        e(7.11f, 5.7f)
        b(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
        b(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
        e(10.59f, 12.0f)
        e(5.7f, 16.89f)
        b(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
        b(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
        e(12.0f, 13.41f)
        f(4.89f, 4.89f)
        b(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
        b(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
        e(13.41f, 12.0f)
        f(4.89f, -4.89f)
        b(0.38f, -0.38f, 0.38f, -1.02f, 0.0f, -1.4f)
        a()
    }

    // Built once from a 24x24 builder holding the single path, then cached.
    closeIcon = d_2.a_2.d(
        d_2.a_2(
            "Rounded.Close",
            h_2.h(24.0f),
            h_2.h(24.0f),
            24.0f,
            24.0f,
            0L,
            0,
            false,
            96,
            null,
        ),
        singlePath.c(),
        o_2.b(),
        "",
        V1_2(u0_2.b.a(), null),
        1.0f,
        null,
        1.0f,
        1.0f,
        W1_2.a.a(),
        X1_2.a.a(),
        1.0f,
        0.0f,
        0.0f,
        0.0f,
        14336,
        null,
    ).f()

    // The assignment just above always stores a value, so the assertion holds.
    return closeIcon!!
}
