/*
 * Holds one search response as plain mutable fields with paired getters and setters and no logic:
 * top-level metadata such as keyWord, count and resultType, a list of PoisBean entries for
 * individual places, and a list of PromptBean entries that each carry AdminsBean code-and-name
 * pairs. Nothing is validated or defaulted, so a field that is never set stays null, or 0 for the
 * int fields.
 */
package com.garralin.cloudquery_leader.poi.bean;

import java.util.List;

public class PoiComfrimEntityNet {

    /**
     * Kept as a String, unlike landmarkcount, so a caller wanting a number must parse it and
     * handle null or non-numeric text.
     */
    private String count;
    private String dataversion;
    private String engineversion;
    private String keyWord;
    /**
     * Primitive, so an unset value reads as 0 rather than null.
     */
    private int landmarkcount;
    private String mclayer;
    private int resultType;
    private String searchversion;
    /**
     * Both lists are stored and returned as the same reference that was passed in, so edits made
     * through a getter's result change this object; either list may be null when never set.
     */
    private List<PoisBean> pois;
    private List<PromptBean> prompt;

    public String getCount() {
        return count;
    }

    public String getDataversion() {
        return dataversion;
    }

    public String getEngineversion() {
        return engineversion;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getLandmarkcount() {
        return landmarkcount;
    }

    public String getMclayer() {
        return mclayer;
    }

    public List<PoisBean> getPois() {
        return pois;
    }

    public List<PromptBean> getPrompt() {
        return prompt;
    }

    public int getResultType() {
        return resultType;
    }

    public String getSearchversion() {
        return searchversion;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDataversion(String dataversion) {
        this.dataversion = dataversion;
    }

    public void setEngineversion(String engineversion) {
        this.engineversion = engineversion;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setLandmarkcount(int landmarkcount) {
        this.landmarkcount = landmarkcount;
    }

    public void setMclayer(String mclayer) {
        this.mclayer = mclayer;
    }

    /**
     * Stores the given list as is, without copying it.
     */
    public void setPois(List<PoisBean> pois) {
        this.pois = pois;
    }

    public void setPrompt(List<PromptBean> prompt) {
        this.prompt = prompt;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setSearchversion(String searchversion) {
        this.searchversion = searchversion;
    }

    /**
     * One result entry; every field is a String, so any numeric handling is left to the caller.
     */
    public static class PoisBean {

        private String address;
        private String eaddress;
        private String ename;
        private String hotPointID;
        /**
         * A single string for the location; this class never parses it or checks its format.
         */
        private String lonlat;
        private String name;
        private String phone;
        private String poiType;
        private String source;
        private String url;

        public String getAddress() {
            return address;
        }

        public String getEaddress() {
            return eaddress;
        }

        public String getEname() {
            return ename;
        }

        public String getHotPointID() {
            return hotPointID;
        }

        public String getLonlat() {
            return lonlat;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPoiType() {
            return poiType;
        }

        public String getSource() {
            return source;
        }

        public String getUrl() {
            return url;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setEaddress(String eaddress) {
            this.eaddress = eaddress;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public void setHotPointID(String hotPointID) {
            this.hotPointID = hotPointID;
        }

        public void setLonlat(String lonlat) {
            this.lonlat = lonlat;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPoiType(String poiType) {
            this.poiType = poiType;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Groups admin entries under an int type; type reads as 0 and admins as null when never set.
     */
    public static class PromptBean {

        private int type;
        private List<AdminsBean> admins;

        public List<AdminsBean> getAdmins() {
            return admins;
        }

        public int getType() {
            return type;
        }

        public void setAdmins(List<AdminsBean> admins) {
            this.admins = admins;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * A code-and-name pair; adminCode is an int, so an unset code reads as 0 and cannot be
         * told apart from a real 0.
         */
        public static class AdminsBean {

            private int adminCode;
            private String name;

            public int getAdminCode() {
                return adminCode;
            }

            public String getName() {
                return name;
            }

            public void setAdminCode(int adminCode) {
                this.adminCode = adminCode;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
