package com.lorriren.comp.beans

/** One image of a form field: a local path before upload, the storage key after it. */
class NetImgInfoBean(var imgUrl: String? = null)
