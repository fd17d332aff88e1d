/*
 * Wraps an EnumDomain as a node of a selectable tree. Each node holds its own selected and
 * expanded flags and an optional list of child nodes. setTreeSel pushes a selection down through
 * all descendants, while setTreeSelByChild sets a node's flag from its direct children only. copy
 * rebuilds the whole subtree, and getSeledEnumDomains collects the selected domains beneath a
 * node.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import android.util.Log;

import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于树状码表
 */
public class SelectEnumDomain {
  private EnumDomain enumDomain;
  private List<SelectEnumDomain> childEnumDomains;
  private boolean isSel = false;
  /**
   * New nodes start unselected and expanded.
   */
  private boolean isExpand = true;

  public SelectEnumDomain(EnumDomain enumDomain) {
    this.enumDomain = enumDomain;
  }

  public SelectEnumDomain(EnumDomain enumDomain, boolean isSel) {
    this.enumDomain = enumDomain;
    this.isSel = isSel;
  }

  public SelectEnumDomain(EnumDomain enumDomain, boolean isSel, List<SelectEnumDomain> childEnumDomains) {
    this.enumDomain = enumDomain;
    this.isSel = isSel;
    this.childEnumDomains = childEnumDomains;
  }

  public EnumDomain getEnumDomain() {
    return enumDomain;
  }

  public void setEnumDomain(EnumDomain enumDomain) {
    this.enumDomain = enumDomain;
  }

  public List<SelectEnumDomain> getChildEnumDomains() {
    return childEnumDomains;
  }

  public void setChildEnumDomains(List<SelectEnumDomain> childEnumDomains) {
    this.childEnumDomains = childEnumDomains;
  }

  public boolean isSel() {
    return isSel;
  }

  public void setSel(boolean sel) {
    isSel = sel;
  }


  /**
   * 设置树状选择
   */
  public void setTreeSel(boolean sel) {
    // Recurses depth-first, so selecting a node selects every node below it; a null child list
    // ends the recursion.
    this.isSel = sel;
    if (this.childEnumDomains != null) {
      for (SelectEnumDomain childEnumDomain : this.childEnumDomains) {
        childEnumDomain.setTreeSel(this.isSel);
      }
    }
  }

  /**
   * 设置是否选择由子项决定
   */
  public void setTreeSelByChild() {
    // Only direct children are checked, so when grandchildren change, call this from the lowest
    // level upward. A node with a null or empty child list becomes selected, because isSel starts
    // as true.
    boolean isSel = true;
    if (this.childEnumDomains != null) {
      for (SelectEnumDomain childEnumDomain : this.childEnumDomains) {
        if (!childEnumDomain.isSel()) {
          isSel = false;
          break;
        }
      }
    }
    this.isSel = isSel;
  }

  @Override
  public String toString() {
    return "select " + " " + String.valueOf(enumDomain) + ", child size: " + (childEnumDomains == null ? 0 : childEnumDomains.size());
  }

  public SelectEnumDomain copy() {
    // Children are copied recursively into a new list, so the copy's tree is separate from the
    // source, and the wrapped domain is replaced by its copy() result. isExpand is not passed on,
    // so every node of the copy starts expanded.
    EnumDomain enumDomainCopy = enumDomain != null ? enumDomain.copy() : null;
    SelectEnumDomain copy = new SelectEnumDomain(enumDomainCopy, this.isSel);
    if (childEnumDomains != null) {
      List<SelectEnumDomain> list = new ArrayList<>();
      for (SelectEnumDomain childEnumDomain : this.childEnumDomains) {
        list.add(childEnumDomain.copy());
      }
      copy.setChildEnumDomains(list);
    }
    Log.i("haha","copy: "+copy.toString());
    return copy;
  }

  public List<EnumDomain> getSeledEnumDomains() {
    List<EnumDomain> seledEnumDomains = null;
    // Returns null for a node without a child list, but an empty list when it has children and
    // none is selected. The node's own flag is ignored. Selected children are added before their
    // own selected descendants. A selected node below an unselected one is skipped, because the
    // recursion only goes down through selected nodes.
    if (childEnumDomains == null) return null;
    seledEnumDomains = new ArrayList<>();
    for (SelectEnumDomain selectEnumDomain : childEnumDomains) {
      if (selectEnumDomain.isSel) {
        seledEnumDomains.add(selectEnumDomain.getEnumDomain());
        if (selectEnumDomain.getSeledEnumDomains() != null) {
          seledEnumDomains.addAll(selectEnumDomain.getSeledEnumDomains());
        }
      }
    }
    return seledEnumDomains;
  }

  public boolean isExpand() {
    return isExpand;
  }

  public void setExpand(boolean expand) {
    isExpand = expand;
  }


}
