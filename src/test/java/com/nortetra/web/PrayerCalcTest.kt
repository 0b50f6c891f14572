/*
 * Checks PrayerCalc's six daily times, which are minutes of the day or null when a time does not
 * occur. It covers a fixed June day, a fixed-offset Isha, the high-latitude nulls, and how next()
 * picks the coming prayer and rolls over to the next day.
 */
package com.nortetra.web

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.time.LocalDate
import java.time.ZoneId

class PrayerCalcTest {
    /**
     * A fixed date keeps the expected clock times stable.
     */
    private val june = LocalDate.of(2026, 6, 21)
    private val mwl = PrayerCalc.methods[0]

    /**
     * currentMethod is shared state that other tests change, so each test starts from MWL.
     */
    @Before fun reset() { PrayerCalc.currentMethod = mwl }

    @Test fun sixTimesInOrderAsClockMinutes() {
        // The !! asserts that all six times exist for Shanghai on that day.
        val t = PrayerCalc.times(Cities.byName("Shanghai"), june).map { it!! }
        assertEquals(t.sorted(), t)
        // Sunrise 04:51 and sunset 19:01 match published tables for Shanghai on that day.
        assertEquals(listOf("03:12", "04:51", "11:56", "15:34", "19:01", "20:34"), t.map { PrayerCalc.fmt(it) })
        // 330 minutes is 5 × 60 + 30, formatted with two-digit hours and minutes.
        assertEquals("05:30", PrayerCalc.fmt(330))
    }

    @Test fun makkahIshaIsNinetyMinutesAfterMaghrib() {
        val t = PrayerCalc.times(Cities.byName("Makkah"), june, PrayerCalc.methods.first { it.name == "Makkah" })
        // Index 4 is Maghrib and 5 is Isha.
        assertEquals(t[4]!! + 90, t[5])
    }

    @Test fun ishaIsNullWhereTheSunNeverReachesTheAngle() {
        val t = PrayerCalc.times(Cities.byName("London"), june, mwl)
        // At 51.5° N in June the sun stays above -15.1°, so neither Fajr (18°) nor Isha (17°) occurs.
        assertNull(t[0])
        assertNull(t[5])
        // Only the four times between Sunrise and Maghrib remain.
        assertEquals(4, t.count { it != null })
    }

    @Test fun nextSkipsSunriseOnlyWhenAskedAndRollsOverToTomorrow() {
        val city = Cities.byName("Makkah")
        val zone = ZoneId.of(city.tz)
        val t = PrayerCalc.times(city, june)
        // Turns minutes of the day into an instant in the city's zone; for example, 750 minutes
        // gives 12:30 local time.
        fun at(d: LocalDate, m: Int) = d.atTime(m / 60, m % 60).atZone(zone).toInstant()
        val afterFajr = at(june, t[0]!! + 1)
        // With false, Sunrise counts as the next time; with true it is skipped.
        assertEquals("Sunrise", PrayerCalc.next(city, false, afterFajr)!!.first)
        assertEquals("Dhuhr", PrayerCalc.next(city, true, afterFajr)!!.first)
        // A prayer at exactly the given instant is not the next one.
        assertEquals("Asr", PrayerCalc.next(city, true, at(june, t[2]!!))!!.first)
        val tomorrow = june.plusDays(1)
        // One minute after Isha, nothing is left that day, so next() returns tomorrow's Fajr as
        // epoch milliseconds.
        val next = PrayerCalc.next(city, true, at(june, t[5]!! + 1))!!
        assertEquals("Fajr", next.first)
        assertEquals(at(tomorrow, PrayerCalc.times(city, tomorrow)[0]!!).toEpochMilli(), next.second)
    }
}
