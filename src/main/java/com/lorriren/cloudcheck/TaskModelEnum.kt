/*
 * Maps the model identifiers carried by tasks to the task model types the app knows.
 */
package com.lorriren.cloudcheck

/**
 * 任务模型类型
 */
enum class TaskModelEnum(val value: String) {
    /**
     * 耕地质量监测
     */
    TASK_ZLJC("2d11cef9-06e3-40bb-9539-a440522ac35c"),

    /**
     * 耕地质量2025监测
     */
    TASK_ZLJC2025("2025cef9-06e3-40bb-9539-a440522ac35c"),

    /**
     * 耕地巡田
     */
    TASK_GDBH("6999b6cf-3006-45a8-9666-610dcfdc3781"),

    TASK_GDBH_YJJBNT("600d9d80-71e8-4473-88e3-576dd9d43b1f"),
    ;

    companion object {
        /**
         * Scans every constant for an exact string match on value and returns null when none
         * matches.
         */
        fun getModle(str: String): TaskModelEnum?{
            return values().firstOrNull(){
                it.value == str
            }
        }
    }
}
