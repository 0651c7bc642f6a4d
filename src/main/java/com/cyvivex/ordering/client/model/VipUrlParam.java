/*
 * Supplies SimpleUrlParam with the name vip_code and, as its value, the stored code exactly as
 * given.
 */
package com.cyvivex.ordering.client.model;

import com.cyvivex.core.util.SimpleUrlParam;

public class VipUrlParam extends SimpleUrlParam {

    private String vipCode;

    public VipUrlParam(String vipCode) {
        super();
        this.vipCode = vipCode;
    }

    @Override
    public Object getParamValue() {
        return vipCode;
    }

    @Override
    public String getParamName() {
        return "vip_code";
    }
}
