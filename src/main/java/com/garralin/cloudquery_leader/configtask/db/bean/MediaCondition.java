package com.garralin.cloudquery_leader.configtask.db.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 照片配置的显示条件：fields 中的字段(逗号分隔)代入 condition 表达式求值，
 * 结果为真时 effects 生效。
 */
public class MediaCondition implements Serializable {
    private String fields;
    private String condition;
    private List<MediaEffect> effects;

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

    public List<MediaEffect> getEffects() {
        return effects;
    }

    public void setEffects(List<MediaEffect> effects) {
        this.effects = effects;
    }

    /**
     * 条件生效时的效果：visiable 为 1 时显示该照片类别。
     */
    public static class MediaEffect implements Serializable {
        private int visiable;

        public int getVisiable() {
            return visiable;
        }

        public void setVisiable(int visiable) {
            this.visiable = visiable;
        }
    }
}
