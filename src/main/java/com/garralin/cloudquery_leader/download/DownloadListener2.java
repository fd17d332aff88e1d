package com.garralin.cloudquery_leader.download;

/**
 * The same listener of a DownloadTask under the name that the repository and config-task screens use.
 */
public interface DownloadListener2 extends DownloadListener {
}
