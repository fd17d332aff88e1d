/*
 * Union in which the GPS, GLONASS, BDS and Galileo navigation models share one starting offset.
 * Its size is that of the largest of the four.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeUnion;

public class QXWZGnssNaviModelUnion extends AbstractNativeUnion {

    public final QXWZGpsNaviModelStruct gps_eph = inner(new QXWZGpsNaviModelStruct());

    public final QXWZGlonassNaviModelStruct gln_eph = inner(new QXWZGlonassNaviModelStruct());

    public final QXWZBdsNaviModelStruct bds_eph = inner(new QXWZBdsNaviModelStruct());

    public final QXWZGalNaviModelStruct gal_eph = inner(new QXWZGalNaviModelStruct());

}
