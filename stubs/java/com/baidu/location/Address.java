// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; a location
// provider): the address of a fix, in parts.
package com.baidu.location;

public final class Address {
    public final String address;
    public final String province;
    public final String cityCode;
    public final String district;
    public final String town;
    public final String streetNumber;

    public Address(String address, String province, String cityCode, String district, String town,
            String streetNumber) {
        this.address = address;
        this.province = province;
        this.cityCode = cityCode;
        this.district = district;
        this.town = town;
        this.streetNumber = streetNumber;
    }
}
