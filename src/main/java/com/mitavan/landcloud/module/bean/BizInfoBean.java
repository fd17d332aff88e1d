/*
 * Adds a hasChild flag and a list of child nodes to the info bean, so a tree of units or tasks can
 * be built. The declared element type is BizBaseInfoBean, so when Gson deserializes this bean, the
 * children carry no hasChild or children of their own.
 */
package com.mitavan.landcloud.module.bean;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.List;

public class BizInfoBean extends BizBaseInfoBean {
    /**
     * 是否有子集
     */
    private boolean hasChild;

    /**
     * 子集内容
     */
    private List<BizBaseInfoBean> children;

    public List<BizBaseInfoBean> getChildren() {
        return children;
    }

    /**
     * The flag is stored apart from children, and this class does nothing to keep the two in
     * agreement.
     */
    public boolean isHasChild() {
        return hasChild;
    }

    public BizInfoBean setChildren(List<BizBaseInfoBean> children) {
        this.children = children;
        return this;
    }

    public BizInfoBean setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
