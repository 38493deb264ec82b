package com.mivebex.shizhihang.base;

import com.mivebex.shizhihang.pdu.base.BaseUnitFragment;

/**
 * Base of the main container's tab pages.
 */
public abstract class BaseMainFragment extends BaseUnitFragment {
}
