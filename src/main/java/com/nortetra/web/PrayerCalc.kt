/*
 * Computes sunrise and the five daily prayer times offline from a city's latitude, longitude and
 * time zone, using the sun's declination and equation of time. times() runs two passes, feeding
 * each pass's hours back as the day fraction for the sun's position, then turns local solar hours
 * into clock minutes. next() scans times() over up to three days for the first time after an
 * instant. Both default to the shared currentMethod, so it should be set before they are called.
 */
package com.nortetra.web

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

/**
 * Offline prayer-time engine.
 */
object PrayerCalc {

    /** A calculation method = Fajr/Isha twilight angles + Isha rule. */
    data class Method(
        val name: String,
        val fajr: Double,   // sun angle for Fajr
        val isha: Double,   // sun angle for Isha (0 if interval-based)
        val ishaMins: Int = 0 // used instead of isha when > 0 (e.g. Makkah 90)
    )

    val methods = listOf(
        Method("MWL", 18.0, 17.0),
        Method("ISNA", 15.0, 15.0),
        Method("Egypt", 19.5, 17.5),
        Method("Makkah", 18.5, 0.0, ishaMins = 90),
        Method("Karachi", 18.0, 18.0),
        Method("Tehran", 17.7, 14.0)
    )
    /**
     * Read as the default by times() and, through it, by next(); Prefs.applyMethod assigns it.
     */
    var currentMethod = methods[0]

    /** Prayer names in display order. Index 1 is sunrise. */
    val names = listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha")

    /** Returns minutes-since-midnight (local time) for each prayer, or null if it never occurs. */
    fun times(city: City, date: LocalDate, method: Method = currentMethod): List<Int?> {
        val zone = ZoneId.of(city.tz)
        // The offset is taken at local noon, so a DST switch that night does not move it; +5:30
        // gives 19800 / 3600 = 5.5.
        val tzHours = date.atTime(12, 0).atZone(zone).offset.totalSeconds / 3600.0
        val lng = city.lng
        val jd = julian(date) - lng / 360.0 // midnight of local day in Julian day

        var result = arrayOf<Double?>(null, null, null, null, null, null)
        // initial guesses in hours, used where no time was found
        val base = doubleArrayOf(5.0, 6.0, 12.0, 13.0, 18.0, 18.0)

        var pass = 0
        // The first pass uses the base guesses and the second refines with first-pass hours; a
        // null result keeps its base guess.
        while (pass < 2) {
            // Hours become day fractions, so 12.0 becomes 0.5, which sunPos adds to jd.
            val g = result.mapIndexed { i, v -> (v ?: base[i]) / 24.0 }
            // With ishaMins set, Isha is Maghrib plus the interval, so 90 adds 1.5 h, and it is
            // null when Maghrib is null; 0.833° below the horizon marks sunrise and sunset.
            result = arrayOf(
                angleTime(city, jd, method.fajr, g[0], false),
                angleTime(city, jd, 0.833, g[1], false),
                midDay(jd, g[2]),
                asrTime(city, jd, 1.0, g[3]),
                angleTime(city, jd, 0.833, g[4], true),
                if (method.ishaMins > 0)
                    angleTime(city, jd, 0.833, g[4], true)?.plus(method.ishaMins / 60.0)
                else
                    angleTime(city, jd, method.isha, g[5], true)
            )
            pass += 1
        }

        return result.map { v ->
            v?.let {
                // Adds the zone offset and subtracts lng/15, so lng 121.5 at +8 shifts by 8 − 8.1
                // = −0.1 h; 23.999 h rounds to 1440, which % 1440 wraps to 0.
                val t = fixHour(it + tzHours - lng / 15.0)
                (t * 60.0).roundToInt() % 1440
            }
        }
    }

    // ---- astronomy helpers (degrees unless noted) ----

    private fun sunPos(d: Double, g: Double): Pair<Double, Double> {
        val d0 = d + g - 2451545.0
        val ml = fixAngle(280.459 + 0.98564736 * d0)
        val gg = fixAngle(357.529 + 0.98560028 * d0)
        val l = fixAngle(ml + 1.915 * sin(rad(gg)) + 0.020 * sin(rad(2 * gg)))
        val e = 23.439 - 0.00000036 * d0
        val ra = fixHour(atan2(cos(rad(e)) * sin(rad(l)), cos(rad(l))) * 12 / PI) // RA in hours
        val dec = asin(sin(rad(e)) * sin(rad(l))) // declination in radians
        val eqt = ml / 15.0 - ra // equation of time in hours
        // ml/15 and ra each wrap at 24 h, so their difference is folded into −12..12 h.
        return Pair(dec, if (eqt > 12) eqt - 24 else if (eqt < -12) eqt + 24 else eqt)
    }

    private fun midDay(d: Double, g: Double): Double {
        val eqt = sunPos(d, g).second
        return fixHour(12 - eqt)
    }

    private fun angleTime(city: City, d: Double, angle: Double, g: Double, ccw: Boolean): Double? {
        val dec = sunPos(d, g).first
        val noon = midDay(d, g)
        // Cosine of the hour angle at which the sun is `angle` degrees below the horizon; outside
        // −1..1 the sun never reaches that angle that day, so the time is null.
        val cosHourAngle = (-sin(rad(angle)) - sin(dec) * sin(rad(city.lat))) /
                (cos(dec) * cos(rad(city.lat)))
        if (cosHourAngle < -1 || cosHourAngle > 1) return null
        // acos gives radians and π radians equals 12 hours; ccw picks the evening side (noon + h),
        // otherwise the morning side.
        val h = 12 / PI * acos(cosHourAngle)
        return if (ccw) noon + h else noon - h
    }

    private fun asrTime(city: City, d: Double, t: Double, g: Double): Double? {
        val dec = sunPos(d, g).first
        // t is the shadow factor; the angle is negated because angleTime treats positive angles as
        // below the horizon.
        val angle = -atan(1.0 / (t + tan(abs(rad(city.lat) - dec))))
        return angleTime(city, d, angle * 180 / PI, g, true)
    }

    fun julian(d: LocalDate): Double {
        var y = d.year
        var m = d.monthValue
        // January and February count as months 13 and 14 of the previous year, and b is the
        // Gregorian correction; 2000-01-01 gives 2452653 + 428 + 1 − 13 − 1524.5 = 2451544.5.
        if (m <= 2) { y -= 1; m += 12 }
        val a = y / 100
        val b = 2 - a + a / 4
        return (365.25 * (y + 4716)).toInt() + (30.6001 * (m + 1)).toInt() +
                d.dayOfMonth + b - 1524.5
    }

    /**
     * Kotlin % keeps the dividend's sign, so −30 % 360 is −30 and becomes 330.
     */
    fun fixAngle(a: Double): Double { var x = a % 360; if (x < 0) x += 360; return x }
    fun fixHour(a: Double): Double { var x = a % 24; if (x < 0) x += 24; return x }
    fun rad(d: Double): Double = d * PI / 180

    /** Returns Pair(prayer name, epoch millis) of the next prayer, using city's timezone. */
    fun next(city: City, skipSunrise: Boolean, from: Instant = Instant.now()): Pair<String, Long>? {
        val zone = ZoneId.of(city.tz)
        var date = from.atZone(zone).toLocalDate()
        // Three days cover a date whose remaining prayers have passed, plus days where some times
        // are null.
        repeat(3) {
            val times = times(city, date)
            times.forEachIndexed { i, m ->
                if (skipSunrise && i == 1) return@forEachIndexed
                if (m != null) {
                    val t = date.atTime(m / 60, m % 60).atZone(zone).toInstant()
                    // Strictly later, so a prayer at exactly `from` is skipped.
                    if (t.toEpochMilli() > from.toEpochMilli()) return Pair(names[i], t.toEpochMilli())
                }
            }
            date = date.plusDays(1)
        }
        return null
    }

    /**
     * 330 formats as "05:30".
     */
    fun fmt(min: Int): String = String.format("%02d:%02d", min / 60, min % 60)
}
