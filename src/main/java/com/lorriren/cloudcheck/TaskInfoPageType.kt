/*
 * Gives Gson the full generic type of a response that holds a list of task info records.
 */
package com.lorriren.cloudcheck

import com.google.gson.reflect.TypeToken
import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.bean.task.TaskInfoData

class TaskInfoPageType : TypeToken<CommonDataResponse<List<TaskInfoData>>>()
