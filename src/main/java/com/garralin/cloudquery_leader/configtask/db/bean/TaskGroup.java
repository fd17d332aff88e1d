/*
 * Represents a named group node with a parent id, nested subgroups and attached BizRoot items.
 * copy duplicates only the scalar fields, so the copy gets a fresh empty taskGroups list and a
 * null bizRoots. toString prints only the id, name and selection flag.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import com.garralin.base.dailytask.bean.BizRoot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskGroup implements Serializable {
  public String id;
  public String name;
  public String parentId;
  public String createDate;
  public String userId;
  public String imgUrl;
  public boolean isSelected;
  public List<TaskGroup> taskGroups = new ArrayList<>();
  public List<BizRoot> bizRoots;

  public TaskGroup copy() {
    TaskGroup copy = new TaskGroup();
    copy.id = this.id;
    copy.name = this.name;
    copy.parentId = this.parentId;
    copy.userId = this.userId;
    copy.createDate = this.createDate;
    copy.imgUrl = this.imgUrl;
    copy.isSelected = this.isSelected;
    return copy;
  }

  @Override
  public String toString() {
    return "TaskGroup{" +
      "id='" + id + '\'' +
      ", name='" + name + '\'' +
      ", isSelected=" + isSelected +
      '}';
  }
}
