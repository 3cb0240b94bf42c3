package com.pelvovex.app.bean;

/**
 * An entry of a goods' extList. No screen reads its members, so none are declared; Gson skips
 * the keys it carries.
 */
public class EXTBO {
}
