/*
 * Extension functions that sort a list of interest points in place by creatTime, either ascending
 * or descending.
 */
package com.garralin.cloudquery_leader.interestpoint.bean

import java.util.ArrayList

/**
 * 按照创建时间从小到大排序
 */
fun ArrayList<InterestBean.InterestPointBean>.sort(){
    if (this.size>1) {
        // compareValues treats a null creatTime as smallest, so nulls come first here and last in
        // sortDesc.
        this.sortWith(Comparator { o1, o2 ->
            compareValues(
                o1.creatTime,
                o2.creatTime
            )
        })
    }
}

/**
 * 按照创建时间从大到小排序
 */
fun ArrayList<InterestBean.InterestPointBean>.sortDesc(){
    if (this.size>1) {
        this.sortWith(Comparator { o1, o2 ->
            compareValues(o2.creatTime,o1.creatTime)
        })
    }
}
