/*
 * Describes one queryable item: its identity, tag, order, data source and table, display strings,
 * node and time, plus two optional table layouts. setExchangetext derives exchangeText and
 * formatedTime from name and time. It must be called again after either of those changes, because
 * their setters do not update the derived fields. FieldsBean.getDisplayValue turns a raw field
 * value into display text based on the field's declared type.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.Date;
import java.util.List;

public class CloudQueryItem {

    private String id;
    private String name;
    private String tag;
    private int order;
    private String datasource;
    private String tablename;
    private String displayname;
    private String displaytext;
    /**
     * Both exchangeText and formatedTime are null until setExchangetext runs, and formatedTime
     * stays null if the first formatting attempt throws.
     */
    private String exchangeText;
    private String formatedTime;
    private String nodeId;
    /**
     * Read by setExchangetext as epoch milliseconds in string form.
     */
    private String time;

    /**
     * Two layouts of the same shape; this class only stores them.
     */
    private TableContentBean tableContent;
    private TableContentBean tableContentApp;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getOrder() {
        return order;
    }

    public String getDatasource() {
        return datasource;
    }

    public String getTablename() {
        return tablename;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getDisplaytext() {
        return displaytext;
    }

    public String getExchangeText() {
        return exchangeText;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getTime() {
        return time;
    }

    /**
     * An empty or null time makes exchangeText just the name and formatedTime empty. Otherwise
     * time goes through StringUtil.getLong with fallback 0 into a Date, and the result is the
     * name, an underscore and the SDF_TEMPORAL_EXCHANGE text. Example: name "A" with time "0"
     * gives "A_" followed by the formatted epoch-zero date.
     */
    public void setExchangetext() {
        if (TextUtils.isEmpty(getTime())) {
            exchangeText = getName();
            formatedTime = "";
            return;
        }
        StringBuilder sb = new StringBuilder().append(getName());
        // The underscore is appended before parsing, so both the formatted date and the raw
        // fallback follow it.
        sb.append("_");
        try {
            Date date = new Date(StringUtil.getLong(getTime(), 0));
            // The same Date is formatted for the text and for formatedTime, so the two match.
            sb.append(Constant.SDF_TEMPORAL_EXCHANGE.format(date));
            formatedTime = Constant.SDF_TEMPORAL_EXCHANGE.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            sb.append(getTime());
        }
        exchangeText = sb.toString();
    }

    public TableContentBean getTableContent() {
        return tableContent;
    }

    public TableContentBean getTableContentApp() {
        return tableContentApp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOrder(int order) {
        this.order = order;
    }


    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setDisplaytext(String displaytext) {
        this.displaytext = displaytext;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Set only by setExchangetext.
     */
    public String getFormatedTime() {
        return formatedTime;
    }

    public void setTableContent(TableContentBean tableContent) {
        this.tableContent = tableContent;
    }

    public void setTableContentApp(TableContentBean tableContentApp) {
        this.tableContentApp = tableContentApp;
    }

    /**
     * Pairs an optional image table description with an optional vector table description.
     */
    public static class TableContentBean {

        private ImageTableBean imageTable;
        private VectorTableBean vectorTable;

        public ImageTableBean getImageTable() {
            return imageTable;
        }

        public VectorTableBean getVectorTable() {
            return vectorTable;
        }

        public void setImageTable(ImageTableBean imageTable) {
            this.imageTable = imageTable;
        }

        public void setVectorTable(VectorTableBean vectorTable) {
            this.vectorTable = vectorTable;
        }

        /**
         * A vector table's name, its two display flags and the fields it shows.
         */
        public static class VectorTableBean {

            private boolean showothers;
            private boolean summery;
            private String name;
            private List<FieldsBean> fields;

            public boolean isShowothers() {
                return showothers;
            }

            public boolean isSummery() {
                return summery;
            }

            public String getName() {
                return name;
            }

            public List<FieldsBean> getFields() {
                return fields;
            }

            public void setShowothers(boolean showothers) {
                this.showothers = showothers;
            }

            public void setSummery(boolean summery) {
                this.summery = summery;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setFields(List<FieldsBean> fields) {
                this.fields = fields;
            }

            /**
             * One field: its label, declared type, raw value and group flag.
             */
            public static class FieldsBean {

                private String display;
                private String type;
                private String value;
                private boolean group;

                public String getDisplay() {
                    return display;
                }

                public String getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }

                public void setDisplay(String display) {
                    this.display = display;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public boolean isGroup() {
                    return group;
                }

                public void setGroup(boolean group) {
                    this.group = group;
                }

                /**
                 * Returns null when value or type is null, or when the type is not one of the
                 * listed spellings; matching is case-sensitive, so "Int" gives null. VARCHAR
                 * passes the value through unchanged. INT goes through StringUtil.getInt with
                 * fallback 0 and back to text, and DOUBLE or NUMBER values are formatted by
                 * DF_CLOUD_RESULT_DISPLAY.
                 */
                public String getDisplayValue() {
                    if (value == null || type == null)
                        return null;
                    String dv = null;
                    switch (type) {
                        case "VARCHAR":
                        case "varchar":
                            dv = value;
                            break;
                        case "int":
                        case "INT":
                            dv = StringUtil.getInt(value, 0) + "";
                            break;
                        case "double":
                        case "DOUBLE":
                        case "number":
                        case "NUMBER":
                            dv = Constant.DF_CLOUD_RESULT_DISPLAY.format(StringUtil.getDouble(value, 0));
                            break;

                    }
                    return dv;
                }
            }
        }

        /**
         * An image table, described only by its name.
         */
        public static class ImageTableBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
