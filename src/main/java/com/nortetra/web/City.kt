/*
 * Immutable value record holding a city's name, latitude, longitude and time-zone identifier.
 */
package com.nortetra.web

data class City(val name: String,
    val lat: Double, val lng: Double, val tz: String)
