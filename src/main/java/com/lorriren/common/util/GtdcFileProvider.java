/*
 * Extends the AndroidX FileProvider without overrides, giving a separately registrable provider
 * class.
 */
package com.lorriren.common.util;

import androidx.core.content.FileProvider;

public class GtdcFileProvider extends FileProvider {
}
