package com.garralin.cloudquery_leader.cloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of an aggregate analysis with its classes.
 */
public class AggregateFirstEntity {
    public String name = "";
    public List<AggregateSecondEntity> secondEntities = new ArrayList<>();
}
