/*
 * Contract for anything that supplies a ZSDM string through getZSDM.
 */
package com.mitavan.zxjg.common.business.sink;

public interface IZSDMImpl {
    String getZSDM();
}
