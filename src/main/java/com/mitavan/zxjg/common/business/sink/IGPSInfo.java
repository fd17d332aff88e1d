/*
 * Contract for a location source that initialises, returns the current LocationInfo, toggles
 * background or network use, and searches.
 */
package com.mitavan.zxjg.common.business.sink;

import com.mitavan.zxjg.common.business.location.LocationInfo;

public interface IGPSInfo {

    void init();

    LocationInfo getCurrentLocation();

    void setBackgroundLocationEnabled(boolean enabled);

    boolean useNetLocation(boolean flag);

    void search(String inputStr, String addrType);

}
