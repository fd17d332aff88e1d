package com.garralin.cloudquery_leader.configtask.db.auto.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 字段组的关联规则(f_connection 中的一项)：targetFiled 为规则所属字段，conditions 中每个条件
 * 把 fields(逗号分隔)代入 condition 表达式求值，为真时 effects 作用到各目标字段。
 */
public class NewConnection implements Serializable {
    private String targetFiled;
    private List<ConditionsBean> conditions;

    public String getTargetFiled() {
        return targetFiled;
    }

    public void setTargetFiled(String targetFiled) {
        this.targetFiled = targetFiled;
    }

    public List<ConditionsBean> getConditions() {
        return conditions;
    }

    public void setConditions(List<ConditionsBean> conditions) {
        this.conditions = conditions;
    }

    public static class ConditionsBean implements Serializable {
        private String fields;
        private String condition;
        private List<EffectsBean> effects;

        public String getFields() {
            return fields;
        }

        public void setFields(String fields) {
            this.fields = fields;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public List<EffectsBean> getEffects() {
            return effects;
        }

        public void setEffects(List<EffectsBean> effects) {
            this.effects = effects;
        }

        /**
         * 条件成立时对目标字段的效果：是否显示、可编辑、必填(1 必填)，码表(domain)，
         * 赋值(value，或由 valueFields 中字段的值组成)。
         */
        public static class EffectsBean implements Serializable {
            private String targetFiled;
            private int visiable;
            private int editable;
            private int required;
            private String domain;
            private String value;
            private String valueFields;

            public String getTargetFiled() {
                return targetFiled;
            }

            public void setTargetFiled(String targetFiled) {
                this.targetFiled = targetFiled;
            }

            public int getVisiable() {
                return visiable;
            }

            public void setVisiable(int visiable) {
                this.visiable = visiable;
            }

            public int getEditable() {
                return editable;
            }

            public void setEditable(int editable) {
                this.editable = editable;
            }

            public int getRequired() {
                return required;
            }

            public void setRequired(int required) {
                this.required = required;
            }

            public String getDomain() {
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getValueFields() {
                return valueFields;
            }

            public void setValueFields(String valueFields) {
                this.valueFields = valueFields;
            }
        }

        /**
         * 动态码表依据的字段。
         */
        public static class DomainFields implements Serializable {
        }
    }
}
