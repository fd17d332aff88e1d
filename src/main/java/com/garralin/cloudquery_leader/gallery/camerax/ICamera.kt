/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package com.garralin.cloudquery_leader.gallery.camerax

interface ICamera
