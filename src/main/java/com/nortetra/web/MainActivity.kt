/*
 * The screen the app starts on, from the launcher or a widget tap. It shows today's six times for
 * the saved city in that city's zone under the saved method, with the next prayer, a city choice
 * with favourites first, a star that toggles the shown city as a favourite, and a method choice. At
 * start it applies the saved method and runs the silent update check. A city or method change is
 * saved, redraws the screen and refreshes placed widgets. Buttons open the Tasbih counter and the
 * permissions text, and run a manual update check.
 */
package com.nortetra.web

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class MainActivity : Activity() {
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        window.statusBarColor = Color.parseColor("#0b3d2e")
        val ctx = this
        Prefs.applyMethod(ctx)
        UpdateCheck.check(ctx, false)

        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        val cityTv = TextView(ctx).apply { textSize = 26f }
        val nextTv = TextView(ctx).apply { textSize = 18f; setTextColor(Color.parseColor("#0b3d2e")); setPadding(0, 0, 0, 24) }
        val rows = PrayerCalc.names.map { TextView(ctx).apply { textSize = 20f } }
        val cities = Spinner(ctx)
        val star = Button(ctx)
        val methods = Spinner(ctx).apply {
            adapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, PrayerCalc.methods.map { it.name })
        }

        fun refresh() {
            val city = Prefs.city(ctx)
            val zone = ZoneId.of(city.tz)
            cityTv.text = city.name
            // A time that never occurs that day, such as Isha in a northern summer, shows a dash.
            PrayerCalc.times(city, LocalDate.now(zone)).forEachIndexed { i, m ->
                rows[i].text = PrayerCalc.names[i] + "   " + (m?.let { PrayerCalc.fmt(it) } ?: "—")
            }
            nextTv.text = PrayerCalc.next(city, true)?.let {
                val t = Instant.ofEpochMilli(it.second).atZone(zone)
                "Next: ${it.first}  " + PrayerCalc.fmt(t.hour * 60 + t.minute)
            } ?: ""
            val favs = Prefs.favorites(ctx)
            star.text = if (city.name in favs) "★" else "☆"
            // Favourites come first, then the rest of the catalogue in its own order.
            val names = favs + Cities.list.map { it.name }.filter { it !in favs }
            cities.adapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, names)
            cities.setSelection(names.indexOf(city.name))
            methods.setSelection(PrayerCalc.methods.indexOf(PrayerCalc.currentMethod))
        }

        // Redraws and refreshes the widgets only when the choice differs from the saved value, since
        // a spinner also reports the selection that refresh() sets.
        fun onChoice(key: String, value: String, saved: String) {
            if (value == saved) return
            Prefs.get(ctx).edit().putString(key, value).apply()
            Prefs.applyMethod(ctx)
            refresh()
            WidgetProvider.updateAll(ctx)
        }
        cities.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>, v: View?, pos: Int, id: Long) =
                onChoice("city", p.getItemAtPosition(pos) as String, Prefs.city(ctx).name)
            override fun onNothingSelected(p: AdapterView<*>) {}
        }
        methods.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>, v: View?, pos: Int, id: Long) =
                onChoice("method", PrayerCalc.methods[pos].name, PrayerCalc.currentMethod.name)
            override fun onNothingSelected(p: AdapterView<*>) {}
        }
        star.setOnClickListener { Prefs.toggleFav(ctx, Prefs.city(ctx).name); refresh() }

        val cityRow = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        cityRow.addView(cities, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        cityRow.addView(star)
        root.addView(cityTv); root.addView(nextTv)
        for (r in rows) root.addView(r)
        root.addView(cityRow); root.addView(methods)
        root.addView(Button(ctx).apply { text = "Tasbih"; setOnClickListener { startActivity(Intent(ctx, TasbihActivity::class.java)) } })
        root.addView(Button(ctx).apply { text = "Permissions"; setOnClickListener { startActivity(Intent(ctx, PermissionsActivity::class.java)) } })
        root.addView(Button(ctx).apply { text = "Check for updates"; setOnClickListener { UpdateCheck.check(ctx, true) } })
        setContentView(ScrollView(ctx).apply { addView(root) }); refresh()
    }
}
