package com.garralin.cloudquery_leader.configtask.db.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 字段的码表附加信息(f_metainfo)：值满足某条件时对其他字段产生的效果。
 */
public class MetaInfoBean implements Serializable {
    private List<TriggersBean> triggers;

    public List<TriggersBean> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<TriggersBean> triggers) {
        this.triggers = triggers;
    }

    public static class TriggersBean implements Serializable {
        private ConditionBean condition;
        private List<EffectsBean> effects;

        public ConditionBean getCondition() {
            return condition;
        }

        public void setCondition(ConditionBean condition) {
            this.condition = condition;
        }

        public List<EffectsBean> getEffects() {
            return effects;
        }

        public void setEffects(List<EffectsBean> effects) {
            this.effects = effects;
        }

        /**
         * 比较条件：字段值与 value 按 operator(=、!=、&gt;、&gt;=、&lt;、&lt;=、in)比较，
         * in 时 value 为逗号分隔的取值。
         */
        public static class ConditionBean implements Serializable {
            private String operator;
            private String value;

            public String getOperator() {
                return operator;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * 对目标字段的效果：visiable 为 -1 时隐藏，editable 为 1/-1 时可编辑/不可编辑，value 非空时赋值。
         */
        public static class EffectsBean implements Serializable {
            private String targetFiled;
            private int visiable;
            private int editable;
            private String value;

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

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
