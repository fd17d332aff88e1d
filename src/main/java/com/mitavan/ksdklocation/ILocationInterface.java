/*
 * Contract for a source that supplies a LocationInfo on request.
 */
package com.mitavan.ksdklocation;

import com.mitavan.zxjg.common.business.location.LocationInfo;

public interface ILocationInterface {
    public LocationInfo getLocationInfo();
}
