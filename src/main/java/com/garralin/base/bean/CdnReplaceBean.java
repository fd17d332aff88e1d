package com.garralin.base.bean;

/**
 * A URL rewrite from the configuration: text source in a URL is replaced by target.
 */
public class CdnReplaceBean {
    private String source;
    private String target;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
