/*
 * A latitude, longitude and altitude triple held as mutable double fields.
 */
package com.lorriren.common.location

data class AccurateLocation(var lat:Double, var lon:Double,var alt:Double)
