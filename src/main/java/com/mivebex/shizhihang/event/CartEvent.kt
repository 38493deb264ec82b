/*
 * Declares a class holding one mutable Boolean flag, changed, and nothing else.
 */
package com.mivebex.shizhihang.event

class CartEvent(var changed: Boolean)
