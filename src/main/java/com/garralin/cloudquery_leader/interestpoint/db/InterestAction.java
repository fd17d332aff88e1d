/*
 * Declares the storage contract for interest groups (T) and interest points (P): adding, listing,
 * renaming, regrouping and deleting them. Every operation also takes a caller-supplied
 * StringBuffer resultInfo, and each changing operation returns a boolean, so one call gives the
 * caller both an outcome and a text channel.
 */
package com.garralin.cloudquery_leader.interestpoint.db;

import com.garralin.base.bean.SortType;

import java.util.List;

public interface InterestAction<T, P, K> {
    boolean addNewGroup(String groupId, String groupName, String time, StringBuffer resultInfo);

    List<T> getAllInterest(SortType sortType, StringBuffer resultInfo);

    List<P> getAllInterestPointsByGroupName(String groupName, StringBuffer resultInfo);

    List<P> getNoGroupInterestPoints(SortType sortType, StringBuffer resultInfo);

    boolean addNewInterestPoint(P interestPoint, StringBuffer resultInfo);

    boolean addNoGroupInterestPoint(P interestPoint, StringBuffer resultInfo);

    boolean deleteInterestGroup(T interestBean, StringBuffer resultInfo);

    boolean renameGroupName(T interestBean, String newName, StringBuffer resultInfo);

    boolean interestPointChangeGroup(P interestPointBean, String newGroupName, StringBuffer resultInfo);

    boolean deleteInterestPoint(P interestPointBean, StringBuffer resultInfo);

    boolean deleteInterestPointList(List<P> list, StringBuffer resultInfo);

    boolean renameInterestPoint(P interestPointBean, String newName, StringBuffer resultInfo);
}
