package com.garralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.vectorelements.Polygon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WKT text becomes a map polygon: the outer ring's points, and each inner ring as a hole. */
@RunWith(RobolectricTestRunner.class)
public class WktUtilTest {
    @Test
    public void polygonWithHoleBecomesMapPolygonAndBadTextGivesNull() {
        Polygon polygon = WktUtil.getPolygon(WktUtil.getGeometryFromWkt(
                "POLYGON ((116 39, 117 39, 117 40, 116 40, 116 39), (116.2 39.2, 116.4 39.2, 116.4 39.4, 116.2 39.2))"));
        MapPosVector poses = polygon.getPoses();
        assertEquals(5, poses.size());
        assertEquals(117, poses.get(1).getX(), 0);
        assertEquals(1, polygon.getHoles().size());
        assertEquals(4, polygon.getHoles().get(0).size());
        assertEquals(39.2, polygon.getHoles().get(0).get(1).getY(), 0);
        assertEquals(0, polygon.getHoles().get(0).get(1).getZ(), 0);

        assertNull(WktUtil.getGeometryFromWkt("POLYGON ((116 39"));
        assertEquals(0, WktUtil.getPolygon(null).getPoses().size());
    }
}
