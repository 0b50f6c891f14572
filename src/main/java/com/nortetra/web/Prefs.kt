/*
 * Wraps the private "settings" SharedPreferences and returns fixed defaults for missing keys;
 * applyMethod copies the stored method name into PrayerCalc.currentMethod, which times() and
 * next() read.
 */
package com.nortetra.web

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    fun get(c: Context): SharedPreferences = c.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun city(c: Context): City = Cities.byName(get(c).getString("city", "Shanghai") ?: "Shanghai")
    fun enabled(c: Context): Boolean = get(c).getBoolean("notify", false)
    fun before(c: Context): Int = get(c).getInt("before", 0)
    fun fontScale(c: Context): Int = get(c).getInt("font", 100)

    fun applyMethod(c: Context) {
        val name = get(c).getString("method", "MWL")
        // An unknown or missing name falls back to the first method, MWL.
        PrayerCalc.currentMethod = PrayerCalc.methods.firstOrNull { it.name == name }
            ?: PrayerCalc.methods[0]
    }
    fun favorites(c: Context): List<String> =
        (get(c).getString("favs", "") ?: "").split(",").filter { it.isNotBlank() }

    fun toggleFav(c: Context, name: String) {
        val list = favorites(c).toMutableList()
        // Favorites are one comma-joined string; toggling removes a present name or appends a new
        // one, and apply() saves asynchronously.
        if (list.contains(name)) list.remove(name) else list.add(name)
        get(c).edit().putString("favs", list.joinToString(",")).apply()
    }
}
