/*
 * Holds a fixed, ordered catalogue of named cities, each with decimal-degree coordinates and a
 * time-zone ID, and finds a city by its name. Lookup scans the list in order with an exact,
 * case-sensitive string comparison, so the first entry with a given name wins. An unknown name
 * resolves to the entry at index 0, so the list order is part of the behaviour: Shanghai is the
 * default, and moving another city to the top changes what every unmatched lookup returns.
 */
package com.nortetra.web

/**
 * As an object, the list is built once and shared by all callers; byName never returns null, and
 * it cannot fail on index 0 because the list is non-empty.
 */
object Cities {
    /**
     * Latitude is positive north and longitude positive east, so Jakarta (-6.21) lies south of the
     * equator and New York (-74.01) lies west of Greenwich. Zone strings are IANA region IDs, and
     * several cities share one; for example, Lahore and Islamabad both use Asia/Karachi.
     */
    val list = listOf(
        City("Shanghai", 31.22, 121.46, "Asia/Shanghai"),
        City("Beijing", 39.90, 116.40, "Asia/Shanghai"),
        City("Guangzhou", 23.13, 113.26, "Asia/Shanghai"),
        City("Shenzhen", 22.54, 114.06, "Asia/Shanghai"),
        City("Chengdu", 30.57, 104.07, "Asia/Shanghai"),
        City("Urumqi", 43.83, 87.62, "Asia/Shanghai"),
        City("Lanzhou", 36.06, 103.83, "Asia/Shanghai"),
        City("Yinchuan", 38.49, 106.23, "Asia/Shanghai"),
        City("Xining", 36.62, 101.78, "Asia/Shanghai"),
        City("Hong Kong", 22.32, 114.17, "Asia/Hong_Kong"),
        City("Taipei", 25.03, 121.57, "Asia/Taipei"),
        City("Kuala Lumpur", 3.14, 101.69, "Asia/Kuala_Lumpur"),
        City("Singapore", 1.35, 103.82, "Asia/Singapore"),
        City("Jakarta", -6.21, 106.85, "Asia/Jakarta"),
        City("Bangkok", 13.76, 100.50, "Asia/Bangkok"),
        City("Dhaka", 23.81, 90.41, "Asia/Dhaka"),
        City("Karachi", 24.86, 67.00, "Asia/Karachi"),
        City("Lahore", 31.55, 74.34, "Asia/Karachi"),
        City("Islamabad", 33.73, 73.09, "Asia/Karachi"),
        City("Delhi", 28.61, 77.21, "Asia/Kolkata"),
        City("Mumbai", 19.08, 72.88, "Asia/Kolkata"),
        City("Kabul", 34.53, 69.17, "Asia/Kabul"),
        City("Tehran", 35.69, 51.39, "Asia/Tehran"),
        City("Dubai", 25.20, 55.27, "Asia/Dubai"),
        City("Doha", 25.29, 51.53, "Asia/Qatar"),
        City("Riyadh", 24.71, 46.68, "Asia/Riyadh"),
        City("Makkah", 21.42, 39.83, "Asia/Riyadh"),
        City("Madinah", 24.47, 39.61, "Asia/Riyadh"),
        City("Jeddah", 21.49, 39.19, "Asia/Riyadh"),
        City("Kuwait City", 29.38, 47.99, "Asia/Kuwait"),
        City("Baghdad", 33.31, 44.36, "Asia/Baghdad"),
        City("Istanbul", 41.01, 28.98, "Europe/Istanbul"),
        City("Ankara", 39.93, 32.86, "Europe/Istanbul"),
        City("Cairo", 30.04, 31.24, "Africa/Cairo"),
        City("Lagos", 6.52, 3.37, "Africa/Lagos"),
        City("Nairobi", -1.29, 36.82, "Africa/Nairobi"),
        City("Johannesburg", -26.20, 28.05, "Africa/Johannesburg"),
        City("Casablanca", 33.57, -7.59, "Africa/Casablanca"),
        City("London", 51.51, -0.13, "Europe/London"),
        City("Paris", 48.86, 2.35, "Europe/Paris"),
        City("Berlin", 52.52, 13.40, "Europe/Berlin"),
        City("Madrid", 40.42, -3.70, "Europe/Madrid"),
        City("Rome", 41.90, 12.50, "Europe/Rome"),
        City("Moscow", 55.76, 37.62, "Europe/Moscow"),
        City("New York", 40.71, -74.01, "America/New_York"),
        City("Chicago", 41.88, -87.63, "America/Chicago"),
        City("Houston", 29.76, -95.37, "America/Chicago"),
        City("Los Angeles", 34.05, -118.24, "America/Los_Angeles"),
        City("Toronto", 43.65, -79.38, "America/Toronto"),
        City("Sydney", -33.87, 151.21, "Australia/Sydney"),
        City("Auckland", -36.85, 174.76, "Pacific/Auckland"),
        City("Tokyo", 35.68, 139.69, "Asia/Tokyo"),
        City("Seoul", 37.57, 126.98, "Asia/Seoul")
    )

    // Falls back to the first city when no name matches.
    fun byName(n: String): City = list.firstOrNull { it.name == n } ?: list[0]
}
