package com.garralin.cloudquery_leader.sync;

/**
 * Marks one run of the snap cloud-disk upload (QuickSnapMgr / SnapDetailMgr.uploadSync). The runs
 * keep no more state in it than that they started.
 */
public class SyncSubscription {
}
