/*
 * Declares the setup hooks that the base activities call in onCreate: initData first, then
 * initView, then doBusiness.
 */
package com.mivebex.shizhihang.base;

import android.os.Bundle;
import android.view.View;

/**
 * Activity基类
 */
public interface IBaseView {
    /**
     * 加载视图
     *
     * @return 布局id
     */
    abstract int bindLayout();

    /**
     * 处理业务逻辑
     */
    abstract void doBusiness();

    abstract void initData(Bundle bundle);

    abstract void initView(Bundle bundle, View contentView);
}
