package com.garralin.cloudquery_leader.dailytask.bean;


import java.io.Serializable;

public class XfjbBackEntitiy implements Serializable {
}
