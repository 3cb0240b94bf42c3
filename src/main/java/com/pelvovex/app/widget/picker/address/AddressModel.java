/*
 * Top-level wrapper whose Result field holds the parsed address data.
 */
package com.pelvovex.app.widget.picker.address;

/**
 * 省市区数据文件(assets/address.txt)的最外层: {"Result": {...}}
 */
public class AddressModel {

    public AddressDtailsEntity Result;

}
