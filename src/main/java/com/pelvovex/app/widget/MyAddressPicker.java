/*
 * Builds a province, city and district wheel picker for an activity and fills it from a bundled
 * JSON asset. The constructor reads "address.txt", parses it into an AddressModel, and hands the
 * province list and the default province, city and area to ChooseAddressWheel. showPicker then
 * displays the wheel anchored to the given view. Selection changes reach the caller through the
 * listener registered with addListener.
 */
package com.pelvovex.app.widget;

import android.app.Activity;
import android.view.View;

import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.JsonUtil;
import com.pelvovex.app.widget.picker.address.AddressDtailsEntity;
import com.pelvovex.app.widget.picker.address.AddressModel;
import com.pelvovex.app.widget.picker.address.ChooseAddressWheel;

/**
 * 自定义省市区选择器
 */
public class MyAddressPicker {
    private Activity activity;
    /**
     * Anchor passed to the wheel when showPicker displays it.
     */
    private View view;
    private ChooseAddressWheel chooseAddressWheel;

    public MyAddressPicker(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        chooseAddressWheel = new ChooseAddressWheel(activity);
        initWheelData();
    }

    public void addListener(ChooseAddressWheel.OnAddressChangeListener onAddressChangeListener) {
        chooseAddressWheel.setOnAddressChangeListener(onAddressChangeListener);
    }

    /**
     * Runs once from the constructor. If parsing yields null, or any level down to Province is
     * missing, the wheel gets neither data nor defaults.
     */
    private void initWheelData() {
        String address = CommonUtil.readAsset(activity, "address.txt");
        AddressModel addressModel = JsonUtil.fromJson(address, AddressModel.class);
        if (addressModel != null) {
            AddressDtailsEntity addressDtailsEntity = addressModel.Result;
            if (addressDtailsEntity != null && addressDtailsEntity.ProvinceItems != null && addressDtailsEntity.ProvinceItems.Province != null) {
                chooseAddressWheel.setProvince(addressDtailsEntity.ProvinceItems.Province);
                chooseAddressWheel.defaultValue(addressDtailsEntity.Province, addressDtailsEntity.City, addressDtailsEntity.Area);
            }
        }
    }

    /**
     * 隐藏区县选择
     */
    public void setDistrictWheelGone() {
        chooseAddressWheel.setDistrictWheelGone();
    }

    public void showPicker() {
        chooseAddressWheel.show(view);
    }

}
