/*
 * Hosts the zbph web app from the bundled zbph.zip inside the base activity's web view. Its
 * initParams only writes a log line; unlike the other H5 activities, it registers no JavaScript
 * interface.
 */
package com.garralin.cloudquery_leader.workbench

import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.base.H5OffinePkgBaseActivity
import com.rennolia.xwebview.util.Log

class H5ZbphActivity : H5OffinePkgBaseActivity() {
    companion object {
        const val TO_PAGE = "to_page"


        const val TO_ZBPH = "to_zbph"


        const val FROM_WEB_TOKEN = "from_web_token"
    }

    override fun layoutId(): Int = R.layout.activity_web_container

    override fun webAppName(): String = "zbph"

    override fun xWebViewId(): Int = R.id.webview


    var token = ""

    override fun assetsWebZipName(): String = "zbph.zip"

    override fun initParams() {
        Log.e("12345676", "123123123")
    }

}
