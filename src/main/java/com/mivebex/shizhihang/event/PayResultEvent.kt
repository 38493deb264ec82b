/*
 * Declares a class holding one mutable Boolean flag, changed, and nothing else.
 */
package com.mivebex.shizhihang.event

class PayResultEvent(var changed: Boolean)
