package com.garralin.cloudquery_leader.interestpoint.bean;

import java.util.List;

/** The answer of /interestPoint/getMyInterestGroups.action: the user's favourite-point groups. */
public class InterestBeanNet {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A group; the default group (isDefault 1) is stored without a name. */
    public static class DataBean {
        private String id;
        private String groupName;
        private int isDefault;
        private String createTime;
        private int isDeleted;
        private List<InterestPointsBean> interestPoints;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public List<InterestPointsBean> getInterestPoints() {
            return interestPoints;
        }

        public void setInterestPoints(List<InterestPointsBean> interestPoints) {
            this.interestPoints = interestPoints;
        }

        /** A point of the group; the server gives lat and lon the other way round. */
        public static class InterestPointsBean {
            private String id;
            private String name;
            private double lat;
            private double lon;
            private String city;
            private String cityName;
            private String createTime;
            private int isDeleted;
            private int drawIndex;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLon() {
                return lon;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public int getDrawIndex() {
                return drawIndex;
            }

            public void setDrawIndex(int drawIndex) {
                this.drawIndex = drawIndex;
            }
        }
    }
}
