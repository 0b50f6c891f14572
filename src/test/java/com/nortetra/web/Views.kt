/*
 * Test helper: finds the views of a screen that is built in code, by type and by text.
 */
package com.nortetra.web

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

fun allViews(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

inline fun <reified T : View> Activity.views(): List<T> = allViews(findViewById<View>(android.R.id.content)!!).filterIsInstance<T>()

fun Activity.button(text: String): Button = views<Button>().first { it.text == text }

// The texts shown, in layout order; buttons are TextViews too and are left out.
fun Activity.texts(): List<String> = views<TextView>().filter { it !is Button }.map { it.text.toString() }
