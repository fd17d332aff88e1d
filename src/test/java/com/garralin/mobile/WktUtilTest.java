package com.garralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.vectorelements.Polygon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WKT text becomes a map polygon with the outer ring's points, then each hole's. */
@RunWith(RobolectricTestRunner.class)
public class WktUtilTest {
    @Test
    public void polygonWithHoleBecomesMapPolygonAndBadTextGivesNull() {
        Polygon polygon = WktUtil.getPolygon(WktUtil.getGeometryFromWkt(
                "POLYGON ((116 39, 117 39, 117 40, 116 40, 116 39), (116.2 39.2, 116.4 39.2, 116.4 39.4, 116.2 39.2))"));
        MapPosVector poses = polygon.getPoses();
        assertEquals(9, poses.size());
        assertEquals(117, poses.get(1).getX(), 0);
        assertEquals(39.2, poses.get(5).getY(), 0);
        assertEquals(0, poses.get(5).getZ(), 0);

        assertNull(WktUtil.getGeometryFromWkt("POLYGON ((116 39"));
        assertEquals(0, WktUtil.getPolygon(null).getPoses().size());
    }
}
