/*
 * Declares a FileProvider subclass with no members of its own.
 */
package com.lorriren.comp.uris

import androidx.core.content.FileProvider

class CompFileProvider: FileProvider() {
}
