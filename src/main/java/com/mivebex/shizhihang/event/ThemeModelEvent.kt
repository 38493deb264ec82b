/*
 * Declares an empty class with no constructor parameters, fields or members.
 */
package com.mivebex.shizhihang.event

class ThemeModelEvent
