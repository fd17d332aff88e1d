/*
 * Holds one interest-point group and the points inside it as plain mutable values, with
 * InterestPointBean nested as the per-point record. Both classes implement Serializable, so a
 * group and its list of points can go through Java serialization when the list implementation
 * itself is serializable. Nothing is validated or defaulted: each getter returns the field exactly
 * as last set, so unset strings and the list stay null and numbers stay zero.
 */
package com.garralin.cloudquery_leader.interestpoint.bean;

import java.io.Serializable;
import java.util.List;

public class InterestBean implements Serializable {
    private String groupId;

    private String groupName;

    private int icon;

    private String creatGroupTime;

    /**
     * The points filed in this group; null until setIntPoints is called, and the setter stores the
     * caller's list reference as given, so later changes the caller makes to that list show
     * through here.
     */
    private List<InterestPointBean> intPoints;
    private int isDel;

    public String getCreatGroupTime() {
        return creatGroupTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getIcon() {
        return icon;
    }

    public List<InterestPointBean> getIntPoints() {
        return intPoints;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setCreatGroupTime(String creatGroupTime) {
        this.creatGroupTime = creatGroupTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIntPoints(List<InterestPointBean> intPoints) {
        this.intPoints = intPoints;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    @Override
    public String toString() {
        // intPoints is printed through the list's own toString, which for standard List
        // implementations calls InterestPointBean.toString on each element, so a group with many
        // points yields a long string.
        return "InterestBean{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", icon=" + icon +
                ", creatGroupTime='" + creatGroupTime + '\'' +
                ", intPoints=" + intPoints +
                ", isDel=" + isDel +
                '}';
    }

    /**
     * Static nested, so a point needs no enclosing InterestBean instance and can be created and
     * serialized on its own.
     */
    public static class InterestPointBean implements Serializable {
        private String pointId;

        private String name;

        /**
         * Latitude and longitude are raw doubles with no range check; a point never given
         * coordinates reads as 0.0, 0.0.
         */
        private double lat;

        private double lon;

        private String groupName;

        private String creatTime;

        private int isDel;

        private String city;

        private String cityName;

        private int drawbleIndex;

        /**
         * Selection flag read through isSelect() and written through setSelect(); it is not
         * transient, so it is serialized with the point and printed by toString.
         */
        private boolean isSelect;

        public String getCity() {
            return city;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public int getDrawbleIndex() {
            return drawbleIndex;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getIsDel() {
            return isDel;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public String getName() {
            return name;
        }

        public String getPointId() {
            return pointId;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCreatTime(String creatTime) {
            this.creatTime = creatTime;
        }

        public void setDrawbleIndex(int drawbleIndex) {
            this.drawbleIndex = drawbleIndex;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes while numbers and the flag print bare, so an
            // unset name shows as name='null' and an unset point as lat=0.0, lon=0.0.
            return "InterestPointBean{" +
                    "pointId='" + pointId + '\'' +
                    ", name='" + name + '\'' +
                    ", lat=" + lat +
                    ", lon=" + lon +
                    ", groupName='" + groupName + '\'' +
                    ", creatTime='" + creatTime + '\'' +
                    ", isDel=" + isDel +
                    ", city='" + city + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", drawbleIndex=" + drawbleIndex +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }
}
