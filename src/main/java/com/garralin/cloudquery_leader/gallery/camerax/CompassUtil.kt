/*
 * Maps a compass bearing in degrees to one of twelve direction labels. The four due directions
 * each span 20° centred on 0, 90, 180 and 270, and the eight between them span 35°. For example,
 * 45 gives 东偏北 and 10.5 gives 北偏东. Exactly 350, negative values and NaN all yield 正北.
 */
package com.garralin.cloudquery_leader.gallery.camerax

fun compassAngle2Position(angle: Float): String{
    return when{
        angle > 350f || angle <= 10f -> {
            "正北"
        }
        angle > 10f && angle < 45f -> {
            "北偏东"
        }
        angle >= 45f && angle < 80f -> {
            "东偏北"
        }
        angle >= 80f && angle < 100f -> {
            "正东"
        }
        angle >= 100f && angle < 135f -> {
            "东偏南"
        }
        angle >= 135f && angle < 170f -> {
            "南偏东"
        }
        angle >= 170f && angle < 190f -> {
            "正南"
        }
        angle >= 190f && angle < 225f -> {
            "南偏西"
        }
        angle >= 225f && angle < 260f -> {
            "西偏南"
        }
        angle >= 260f && angle < 280f -> {
            "正西"
        }
        angle >= 280f && angle < 315f -> {
            "西偏北"
        }
        angle >= 315f && angle < 350f -> {
            "北偏西"
        }
        else ->{
            "正北"
        }
    }
}
