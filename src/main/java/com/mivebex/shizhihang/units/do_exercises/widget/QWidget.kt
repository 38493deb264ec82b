package com.mivebex.shizhihang.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * A part of a question page, declared in a layout. Once inflated (after the subclass's own
 * initialisers have run) it inflates bindLayout() into itself, then runs initView, bindListener,
 * loadTheme and doBusiness in that order.
 */
abstract class QWidget : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Attached to this widget, so the layout's views exist before initView looks them up.
        LayoutInflater.from(context).inflate(bindLayout(), this, true)
        initView()
        bindListener()
        // The theme is applied after listeners are bound and before doBusiness runs.
        loadTheme()
        doBusiness()
    }

    abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun bindListener()

    abstract fun loadTheme()

    abstract fun doBusiness()
}
