package com.zhidian.rtk3.app.event

/**
 * Posted (sticky) when an exercise ends, so pages showing progress re-read it.
 */
class ExercisesEvent(var changed: Boolean)
