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
 * Cached icon, null until the first call to getArrowBack builds it.
 */
private var arrowBackIcon: d_2? = null

fun a_2.b_2.getArrowBack(): d_2 {
    // Later calls return the cached instance and skip rebuilding the path.
    if (arrowBackIcon != null) return requireNotNull(arrowBackIcon)

    val singlePath = f_2().apply {
        g(19.0f, 11.0f)
        d(7.83f)
        f(4.88f, -4.88f)
        b(0.39f, -0.39f, 0.39f, -1.03f, 0.0f, -1.42f)
        b(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
        f(-6.59f, 6.59f)
        b(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
        f(6.59f, 6.59f)
        b(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
        b(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
        e(7.83f, 13.0f)
        d(19.0f)
        b(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        h(-0.45f, -1.0f, -1.0f, -1.0f)
        a()
    }

    // Built once from a 24x24 builder holding the single path, then cached.
    arrowBackIcon = d_2.a_2.d(
        d_2.a_2(
            "Rounded.ArrowBack",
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
    return arrowBackIcon!!
}
