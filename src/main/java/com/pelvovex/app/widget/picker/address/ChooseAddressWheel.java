/*
 * Drives three chained NumberPicker wheels inside a bottom PopupWindow, built from a province
 * list. setProvince fills the province wheel and cascades down to cities and districts. Any later
 * province or city change rebuilds the wheels below it from the current selection. Each wheel
 * shows names as displayed values over a 0-based range, so a wheel's value indexes straight into
 * the entity lists. Showing the popup dims the activity window, and any dismissal restores it.
 * Confirm hands each wheel's displayed name to the listener.
 */
package com.pelvovex.app.widget.picker.address;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.widget.picker.address.AddressDtailsEntity.AreaEntity;
import com.pelvovex.app.widget.picker.address.AddressDtailsEntity.CityEntity;
import com.pelvovex.app.widget.picker.address.AddressDtailsEntity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择: a popup at the bottom of the screen with one wheel each for province, city and
 * district. Confirming hands the three names to the listener.
 */
public class ChooseAddressWheel implements NumberPicker.OnValueChangeListener, View.OnClickListener {

    public interface OnAddressChangeListener {
        void onAddressChange(String province, String city, String district);
    }

    private Activity context;
    private PopupWindow popupWindow;
    private NumberPicker np_province;
    private NumberPicker np_city;
    private NumberPicker np_district;
    private OnAddressChangeListener onAddressChangeListener;

    /**
     * Starts empty, so the wheels can be built before setProvince supplies data.
     */
    private List<ProvinceEntity> province = new ArrayList<ProvinceEntity>();

    public ChooseAddressWheel(Activity context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_address, null);
        np_province = (NumberPicker) view.findViewById(R.id.np_province);
        np_city = (NumberPicker) view.findViewById(R.id.np_city);
        np_district = (NumberPicker) view.findViewById(R.id.np_district);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        initPicker(np_province);
        initPicker(np_city);
        initPicker(np_district);
        np_province.setOnValueChangedListener(this);
        // The district wheel gets no listener because no other wheel depends on it.
        np_city.setOnValueChangedListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Focus and outside touch let a tap outside close the popup. Every way of closing it runs
        // the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming from show, whether the popup was closed by cancel, confirm or
                // an outside tap.
                backgroundAlpha(1f);
            }
        });
    }

    private void initPicker(NumberPicker picker) {
        // Names are only picked, never typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, the first and last names are hard ends of the wheel.
        picker.setWrapSelectorWheel(false);
    }

    public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener) {
        this.onAddressChangeListener = onAddressChangeListener;
    }

    public void setProvince(List<ProvinceEntity> province) {
        this.province = province;
        // The province wheel is reset to index 0 first, because updateCities reads that value to
        // pick the cities.
        setValues(np_province, provinceNames(), 0);
        updateCities();
    }

    /**
     * Selects the given names; a name not found selects the first entry of its wheel.
     */
    public void defaultValue(String provinceName, String cityName, String areaName) {
        // Order matters: each wheel's value must be set before the next level's names are built,
        // since cityNames and areaNames read the current values. A province found at index 3, for
        // example, loads province 3's cities before the city name is looked up.
        int p = indexOf(provinceNames(), provinceName);
        np_province.setValue(p);
        updateCities();
        int c = indexOf(cityNames(), cityName);
        np_city.setValue(c);
        updateDistricts();
        np_district.setValue(indexOf(areaNames(), areaName));
    }

    /**
     * 隐藏区县选择
     */
    public void setDistrictWheelGone() {
        // The hidden wheel is still filled, so confirm still passes its selected name, or "" when
        // the list is empty.
        np_district.setVisibility(View.GONE);
    }

    public void show(View v) {
        // Halves the activity window's alpha while the popup is open.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The wheel already holds newVal here. A new province starts its cities at the first; a
        // new city starts its districts at the first.
        if (picker == np_province) {
            // This rebuilds both the city and district wheels, each starting at index 0.
            updateCities();
        } else if (picker == np_city) {
            updateDistricts();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (onAddressChangeListener != null) {
                    // A level with no data shows the blank placeholder, so its name arrives as "".
                    onAddressChangeListener.onAddressChange(selected(np_province), selected(np_city), selected(np_district));
                }
                // Dismissing fires the dismiss listener, which restores the window alpha.
                popupWindow.dismiss();
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    private void updateCities() {
        setValues(np_city, cityNames(), 0);
        updateDistricts();
    }

    private void updateDistricts() {
        setValues(np_district, areaNames(), 0);
    }

    private String[] provinceNames() {
        List<String> names = new ArrayList<String>();
        for (ProvinceEntity p : province) {
            names.add(p.Name);
        }
        return names.toArray(new String[names.size()]);
    }

    private String[] cityNames() {
        List<String> names = new ArrayList<String>();
        // The size check matters because an empty province list still leaves the wheel on value 0
        // with a blank entry, and get(0) would throw. A province whose City is null yields no
        // names.
        if (province.size() > 0 && province.get(np_province.getValue()).City != null) {
            for (CityEntity c : province.get(np_province.getValue()).City) {
                names.add(c.Name);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    private String[] areaNames() {
        List<String> names = new ArrayList<String>();
        if (province.size() > 0) {
            List<CityEntity> cities = province.get(np_province.getValue()).City;
            // Guards against a province with null or no cities before indexing by the city wheel's
            // value. A city with null Area gives an empty list.
            if (cities != null && cities.size() > 0 && cities.get(np_city.getValue()).Area != null) {
                for (AreaEntity a : cities.get(np_city.getValue()).Area) {
                    names.add(a.Name);
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * An empty list shows one blank entry, which is handed back as "".
     */
    private void setValues(NumberPicker picker, String[] values, int index) {
        // A picker needs at least one entry (max value 0), so an empty level shows one blank name.
        if (values.length == 0) {
            values = new String[]{""};
        }
        // The old names must be cleared before the range shrinks below their count.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The minimum is set before the maximum, so the range stays valid as the entry count
        // changes.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // The index must lie within 0 to values.length - 1. The callers here pass 0 when building.
        picker.setValue(index);
    }

    private String selected(NumberPicker picker) {
        // Works because the displayed values always span exactly 0 to the max value, as setValues
        // arranges.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            // This is an exact, case-sensitive match, and the first match wins when names repeat.
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 设置屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's own window, which is what dims the screen behind the
        // popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
