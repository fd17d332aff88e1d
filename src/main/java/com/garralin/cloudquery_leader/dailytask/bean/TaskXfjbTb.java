package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import java.io.Serializable;

public class TaskXfjbTb extends Gallery implements Serializable {
}
