package com.garralin.cloudquery_leader.news.two

import android.content.Context
import android.view.ViewGroup
import com.garralin.cloudquery_leader.UiManager

/**
 * The in-app web page: shows the page at the URL it is handed (a message's attachment link, or the
 * bundled pdf.js viewer with a downloaded file).
 */
class WebMgr(c: Context?, root: ViewGroup?, uiManager: UiManager?) : BaseH5UiMgr(c, root, uiManager) {
    private var url: String? = null

    fun loadUrl(url: String) {
        this.url = url
        // The page reads its URL when it is inflated, so an open page is dropped first.
        destroyLayout()
        showLayout()
    }

    override fun getUrlPath(): String? = url
}
