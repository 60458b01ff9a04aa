// Stand-in for Baidu location SDK: one location result.
package com.baidu.location;

public class BDLocation {

    private final String province;

    BDLocation(String province) {
        this.province = province;
    }

    /**
     * The province, or null when there is no address (no fix, or the address was not asked for).
     */
    public String getProvince() {
        return province;
    }
}
