// Stand-in for CityPickerView's (com.lljjcoder) OnCityItemClickListener: the place confirmed on the wheel
// (district is an empty-named bean when the wheel shows no districts), or the picker cancelled.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public class OnCityItemClickListener {
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
