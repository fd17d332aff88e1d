/*
 * Holds a mutable tree node with a title and a code, and its children sit in a list that starts
 * empty. addChild appends a child and sets hasChild, but nothing links the child back to its
 * parent or sets its level. hasParent and level therefore change only through their setters.
 * expanded, isChecked and hadData are flags the caller sets, and no method here reads them.
 */
package com.lorriren.datalibrary.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TreeNode implements Serializable {

    /**
     * The list is created empty, so getChildNodes never returns null. The getter hands out this
     * same list, so adding to it directly skips the hasChild update that addChild performs.
     */
    private ArrayList<TreeNode> childNodes = new ArrayList<>();
    private boolean hasParent;
    private boolean hasChild;
    private String title;
    private String code;
    private boolean isChecked;
    private boolean isDirectory;
    private int level;
    private boolean expanded;
    private boolean hadData; // 是否已加载了数据

    /**
     * level and hadData are not assigned here and keep their defaults of 0 and false.
     */
    public TreeNode(String title, String code) {
        this.title = title;
        this.code = code;

        this.hasParent = false;
        this.hasChild = false;
        this.isChecked = false;
        this.isDirectory = false;
        this.expanded = false;
    }

    public void addChild(TreeNode item) {
        this.hasChild = true;
        this.childNodes.add(item);
    }

    public ArrayList<TreeNode> getChildNodes() {
        return childNodes;
    }

    public String getCode() {
        return this.code;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public boolean getHasParent() {
        return hasParent;
    }

    public boolean getIsDirectory() {
        return this.isDirectory;
    }

    public int getLevel() {
        return this.level;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isHadData() {
        return hadData;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setHadData(boolean hadData) {
        this.hadData = hadData;
    }

    /**
     * This can set the flag to false while childNodes still holds items, because nothing keeps the
     * flag and the list in step.
     */
    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
