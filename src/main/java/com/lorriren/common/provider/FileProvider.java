/*
 * Inherits all file-sharing behaviour from the AndroidX FileProvider, adding nothing of its own.
 */
package com.lorriren.common.provider;

public class FileProvider extends androidx.core.content.FileProvider {
}
