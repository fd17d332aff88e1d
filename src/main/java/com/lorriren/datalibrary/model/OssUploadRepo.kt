/*
 * An injectable class with an empty body, so it carries no state or behaviour.
 */
package com.lorriren.datalibrary.model

import javax.inject.Inject

class OssUploadRepo @Inject constructor() {




}
