package ui.vector

import Y0.t_2
import p0.A1_2
import p0.d0_2
import p0.m0_2
import p0.o0_2
import p0.u0_2
import p0.v0_2
import p0.y1_2
import p0.z1_2

/**
 * Keeps one layer between draws and reuses it while it is large enough and has the same config.
 */
internal class CachedLayer {
    var layer: y1_2? = null
        private set
    private var canvas: m0_2? = null
    private var density: Y0.d_2? = null
    private var layoutDirection: t_2 = t_2.Ltr
    private var size: Long = Y0.r.b.a()
    private var cachedConfig: Int = z1_2.b.b()
    private val drawContext = r0.a_2()

    private fun drawBlank(target: r0.f_2) {
        target.w0(u0_2.b.a(), blendMode = d0_2.a.a())
    }


    fun draw(
        config: Int,
        size: Long,
        density: Y0.d_2,
        layoutDirection: t_2,
        block: r0.f_2.() -> Unit
    ) {
        this.density = density
        this.layoutDirection = layoutDirection

        var currentLayer = this.layer
        var currentCanvas = this.canvas

        // Recreate the backing bitmap when it is missing, too small or of another config
        if (
            currentLayer == null ||
            currentCanvas == null ||
            Y0.r.g(size) > currentLayer.getWidth() ||
            Y0.r.f(size) > currentLayer.getHeight() ||
            !z1_2.i(cachedConfig, config)
        ) {

            currentLayer =
                A1_2.b(Y0.r.g(size), Y0.r.f(size), config)
            currentCanvas = o0_2.a(currentLayer)

            this.layer = currentLayer
            this.canvas = currentCanvas

            this.cachedConfig = config
        }
        // A smaller size keeps the larger layer. this.size records the drawn area, which drawLayer
        // passes as srcSize.
        this.size = size

        val scope = this.drawContext
        // These four values are put back after block runs, so drawContext carries nothing from one
        // call into the next.
        val prevDensity: Y0.d_2 = scope.q().a()
        val prevLayoutDirection: t_2 = scope.q().b()
        val prevCanvas: m0_2 = scope.q().c()
        val prevSize: Long = scope.q().d()
        scope.q().j(density)
        scope.q().k(layoutDirection)
        scope.q().i(currentCanvas)
        scope.q().l(Y0.s_2.c(size))
        currentCanvas.u()
        drawBlank(scope)
        block(scope)
        currentCanvas.q()
        scope.q().j(prevDensity)
        scope.q().k(prevLayoutDirection)
        scope.q().i(prevCanvas)
        scope.q().l(prevSize)
        currentLayer.a()
    }

    fun drawLayer(target: r0.f_2, alpha: Float, colorFilter: v0_2?) {

        // layer is assigned only in draw, so draw must run at least once first.
        val internalLayer = this.layer
            ?: error("drawCachedImage must be invoked first before attempting to draw the result into another destination")
        target.d1(
            internalLayer, srcSize = this.size,
            alpha = alpha, colorFilter = colorFilter
        )
    }
}
