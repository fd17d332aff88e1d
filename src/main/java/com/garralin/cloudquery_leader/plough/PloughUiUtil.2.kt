package com.garralin.cloudquery_leader.plough

import com.garralin.cloudquery_leader.plough.bean.RangeResult
import com.garralin.mobile.core.MapPos

/**
 * Only strictly positive x and y count as valid, so the origin and any zero or negative coordinate
 * are rejected.
 */
fun MapPos.isValid():Boolean{
    return this.x>0.0 && this.y>0.0
}
fun MapPos.toStr():String{
    return "x:$x,y:$y"
}
/**
 * Two points give "index:0,x:1.0,y:2.0,index:1,x:3.0,y:4.0".
 */
fun List<MapPos>.toStr():String{
    val builder= StringBuilder()
    this.forEachIndexed { index, mapPos ->
        if(index>0){
            builder.append(",")
        }
        builder.append("index:$index,${mapPos.toStr()}")
    }
    return builder.toString()
}
fun ArrayList<RangeResult.DataItem>.toString():String{
    val builder = StringBuilder()
    for((index,value) in this.withIndex()){
        if(index != 0){
            builder.append(",")
        }
        builder.append("index:$index,$value")
    }
    return builder.toString()
}
