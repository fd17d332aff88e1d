/*
 * Gson TypeToken subclass that captures RwzxGdzlSubmitDo as a runtime Type.
 */
package com.lorriren.staging.vm

import com.google.gson.reflect.TypeToken
import com.lorriren.datalibrary.dto.RwzxGdzlSubmitDo

class SaveInternetType : TypeToken<RwzxGdzlSubmitDo>() {
}
