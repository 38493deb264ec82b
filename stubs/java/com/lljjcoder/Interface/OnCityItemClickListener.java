// Stand-in for the outside library com.lljjcoder (citypicker), written for this project.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/**
 * Told of the province, city and district confirmed in the picker.
 */
public abstract class OnCityItemClickListener {
    /**
     * There is no onCancel here, so cancelling tells no one, unlike the library.
     */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }
}
