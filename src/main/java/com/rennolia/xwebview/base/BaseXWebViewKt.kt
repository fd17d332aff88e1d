/*
 * Wraps a JavaScript string as a WebView resource response for answering intercepted requests.
 */
@file:JvmName("BaseXWebViewKt")

package com.rennolia.xwebview.base

import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream

/**
 * 将JS脚本字符串包装为WebResourceResponse
 */
fun String.toWebResourceResponse(): WebResourceResponse {
  // Kotlin's toByteArray defaults to UTF-8, matching the declared encoding.
  return WebResourceResponse("application/x-javascript", "UTF-8", ByteArrayInputStream(this.toByteArray()))
}
