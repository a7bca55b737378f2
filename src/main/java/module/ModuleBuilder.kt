/*
 * Creates a Module and runs the declaration block with that module as its receiver.
 */
package module

import di.Module

fun createModule(createdAtStart: Boolean = false, moduleDeclaration: Module.() -> Unit): Module =
    Module(createdAtStart).apply(moduleDeclaration)
