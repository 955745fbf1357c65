/*
 * Checks TmdbService and RpdbService against a local TmdbStub server. The server's address goes
 * into the dortatra.tmdb and dortatra.rpdb system properties, which the services then reach. The
 * tests cover search by title with and without a year, and the parsing of show, season, movie and
 * person data. They also check that unknown ids and a server that has gone away give null or an
 * empty list. Robolectric runs them so the Android classes the services touch are present.
 */
package com.dortatra.tv.data

import com.dortatra.stubs.TmdbStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class TmdbServiceTest {
    /**
     * It is started in a field initializer, and JUnit makes a new instance for each test, so every
     * test gets a running server and the properties point at it before the test body runs.
     */
    private val stub = TmdbStub().start().also {
        System.setProperty("dortatra.tmdb", it.url)
        System.setProperty("dortatra.rpdb", it.url)
    }

    @After
    fun stop() {
        stub.close()
        // Back to the closed port the build sets, so no later test reaches TMDB itself.
        System.setProperty("dortatra.tmdb", "http://127.0.0.1:9")
        System.setProperty("dortatra.rpdb", "http://127.0.0.1:9")
    }

    @Test
    fun aSearchFindsTheTitle() {
        assertEquals(949, TmdbService.searchMovie("heat", null))
        // A year that the stub's entry does not match turns the same hit into null.
        assertEquals(null, TmdbService.searchMovie("heat", 2001))
        assertEquals(1438, TmdbService.searchTv("The Wire"))
        assertEquals(null, TmdbService.searchTv("Nothing Like It"))
    }

    @Test
    fun detailsAndSeasonsParse() {
        val tv = TmdbService.getTv(1438)!!
        assertEquals(listOf(0, 1, 2), tv.seasons.map { it.season_number })
        assertEquals("tt0306414", tv.external_ids?.imdb_id)
        assertEquals("Stringer Bell", tv.cast[1].character)
        assertEquals(listOf("The Target", "The Detail"), TmdbService.getSeason(1438, 1)!!.episodes.map { it.name })
        assertEquals("/heat-bg.jpg", TmdbService.getMovie(949)!!.backdrop_path)
        assertEquals(null, TmdbService.getMovie(8195)!!.backdrop_path)
        val backdrop = RpdbService.backgroundUrl(tv.external_ids?.imdb_id)!!
        // The image is fetched for real from the same server, and its first byte is masked with
        // 0xFF because Kotlin bytes are signed.
        assertEquals(0x89, URL(backdrop).readBytes()[0].toInt() and 0xFF)
    }

    @Test
    fun aPersonsCreditsComeBackThroughTheAdapters() {
        val credits = TmdbService.personFilmography(1002)
        assertEquals(listOf("tv", "movie"), credits.map { it.media_type })
        assertEquals("The Wire", credits[0].name)
        assertEquals(37, credits[0].episode_count)
        assertEquals(0, credits[1].episode_count)
        assertEquals("London", TmdbService.personDetail(1002)?.place_of_birth)
    }

    @Test
    fun unknownIdsGiveNoResult() {
        assertNull(TmdbService.getMovie(1))
        assertNull(TmdbService.getTv(1))
        assertNull(TmdbService.getSeason(1438, 9))
        assertNull(TmdbService.personDetail(1))
        assertEquals(emptyList<TmdbService.PersonCredit>(), TmdbService.personFilmography(1))
        // A TMDB that cannot be reached gives no result either: its callers do not catch.
        stub.close()
        assertNull(TmdbService.searchTv("The Wire"))
    }
}
