/*
 * Declares an interface whose implementers supply a server path string and a token string.
 */
package com.garralin.cloudquery_leader.infosite

interface InfoSiteH5SdkListener {
    fun getServerPath(): String
    fun getToken(): String
}
