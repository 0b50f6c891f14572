/*
 * Checks that Cities.byName matches the exact, case-sensitive name and returns Shanghai for any
 * name it does not find.
 */
package com.nortetra.web

import org.junit.Assert.assertEquals
import org.junit.Test

class CitiesTest {
    @Test fun findsByNameAndFallsBackToShanghai() {
        assertEquals("Asia/Riyadh", Cities.byName("Makkah").tz)
        assertEquals("Shanghai", Cities.byName("Atlantis").name)
        assertEquals("Shanghai", Cities.byName("makkah").name)
    }
}
