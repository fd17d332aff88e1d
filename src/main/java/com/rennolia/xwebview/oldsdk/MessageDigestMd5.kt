/*
 * Returns a fresh MD5 MessageDigest per call, so callers never share digest state.
 */
package com.rennolia.xwebview.oldsdk

import java.security.MessageDigest

private object MessageDigestMd5:()->MessageDigest{
    override fun invoke():MessageDigest{
        return MessageDigest.getInstance("MD5")
    }
}
