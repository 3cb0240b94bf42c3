package com.pelvovex.app.widget.picker.address;

import java.util.List;

/**
 * 省市区数据: the default province, city and area, and every province with its cities and each
 * city's areas. Field names match the keys of assets/address.txt.
 */
public class AddressDtailsEntity {

    // 默认选中的省、市、区
    public String Province;
    public String City;
    public String Area;

    public ProvinceItemsEntity ProvinceItems;

    public static class ProvinceItemsEntity {
        public List<ProvinceEntity> Province;
    }

    public static class ProvinceEntity {
        public String Name;
        public List<CityEntity> City;
    }

    public static class CityEntity {
        public String Name;
        public List<AreaEntity> Area;
    }

    public static class AreaEntity {
        public String Name;
    }
}
