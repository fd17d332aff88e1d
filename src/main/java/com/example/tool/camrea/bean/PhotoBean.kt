package com.example.tool.camrea.bean

import java.io.Serializable

/**
 * One photo or video of the preview pager: where it is (a file path or an address), its name, the
 * text shown with it, the address it came from and the id of its record.
 */
class PhotoBean(
    var path: String? = null,
    var name: String? = null,
    var desc: String? = null,
    var url: String? = null,
    var id: String? = null
) : Serializable
