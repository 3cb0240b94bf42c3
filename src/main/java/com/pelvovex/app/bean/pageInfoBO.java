package com.pelvovex.app.bean;

/**
 * Paging part of RecordBeadBO. No screen reads its members, so none are declared; Gson skips
 * the keys it carries.
 */
public class pageInfoBO {
}
