package com.dortatra.tv.ui.screens.home

import androidx.compose.ui.graphics.Color
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.DecadeYearMatchCache
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.ThemedLibraryMatch
import com.dortatra.tv.data.ThemedList
import com.dortatra.tv.data.ThemedMatchCache
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * The lists of the home pages that no server gives, shared by the TV and the phone: genre tiles
 * (TMDB genre ids), streaming services (TMDB provider ids), decades and the themed packs with the
 * titles each holds. Tiles carry no art of their own: they are drawn in their accent colour.
 */
object HomeCatalog {
    private fun genre(id: String, name: String, tagline: String, accent: Long, tmdb: Int) = Genre(id, name, tagline, "", Color(accent), tmdb)

    val movieGenres = listOf(
        genre("action", "Action", "Chases, fights and heists", 0xFFDC2626, 28),
        genre("comedy", "Comedy", "Laughs from start to finish", 0xFFF59E0B, 35),
        genre("crime", "Crime", "Cops, crooks and capers", 0xFF6366F1, 80),
        genre("drama", "Drama", "Stories that stay with you", 0xFF8B5CF6, 18),
        genre("family", "Family", "For every age", 0xFF10B981, 10751),
        genre("horror", "Horror", "Lights off", 0xFF7F1D1D, 27),
        genre("scifi", "Science Fiction", "Other worlds and futures", 0xFF06B6D4, 878),
        genre("standup", "Stand-up", "Comedians live on stage", 0xFFEAB308, 35),
    )

    val seriesGenres = listOf(
        genre("tv_action", "Action & Adventure", "Every episode a cliffhanger", 0xFFDC2626, 10759),
        genre("tv_comedy", "Comedy", "Half an hour of laughs", 0xFFF59E0B, 35),
        genre("tv_crime", "Crime", "Cases that take a season", 0xFF6366F1, 80),
        genre("tv_drama", "Drama", "Stories told over years", 0xFF8B5CF6, 18),
        genre("tv_kids", "Kids", "For the youngest", 0xFF10B981, 10762),
        genre("tv_sitcoms", "Sitcoms", "The same couch, every week", 0xFFFB7185, 35),
    )

    private fun service(id: String, name: String, provider: Int, top: Long, bottom: Long) =
        StreamingService(id, name, name, provider, Color(top), Color(bottom), Color(top))

    val streamingServices = listOf(
        service("netflix", "Netflix", 8, 0xFFE50914, 0xFF5C0408),
        service("prime", "Prime Video", 9, 0xFF00A8E1, 0xFF00394D),
        service("disney", "Disney+", 337, 0xFF113CCF, 0xFF07184F),
        service("max", "Max", 1899, 0xFF5822B4, 0xFF1E0B3E),
        service("hulu", "Hulu", 15, 0xFF1CE783, 0xFF0A4D2C),
        service("appletv", "Apple TV+", 350, 0xFF8E8E93, 0xFF1C1C1E),
    )

    private fun decade(year: Int, accent: Long) = MovieYear(year, "${year}s", "Movies from $year to ${year + 9}", "", Color(accent))

    val decades = listOf(
        decade(2020, 0xFF06B6D4), decade(2010, 0xFF3B82F6), decade(2000, 0xFF8B5CF6),
        decade(1990, 0xFFF43F5E), decade(1980, 0xFFF59E0B), decade(1970, 0xFF10B981),
    )

    /** The discovery hubs, each opening the hub its type names. */
    val discoveries = listOf(
        DiscoveryCard("family", "Family Favorites"), DiscoveryCard("hallmark", "Hallmark Favorites"), DiscoveryCard("foodtravel", "Food & Travel"),
        DiscoveryCard("reality", "Reality Series"), DiscoveryCard("truecrime", "True Crime"), DiscoveryCard("sports", "Sports Replays"),
    )

    /** Each pack's titles, matched against the account's library by title. */
    val packTitles: Map<String, List<String>> = mapOf(
        "heist_night" to listOf("Heat", "Ronin", "Inside Man", "The Italian Job", "Ocean's Eleven"),
        "true_stories" to listOf("The Insider", "Spotlight", "Zodiac", "Moneyball"),
        "city_after_dark" to listOf("Heat", "Collateral", "The Wire", "Drive"),
        "family_movie_night" to listOf("Paddington", "Toy Story", "Finding Nemo", "Up"),
    )

    private val packNames = mapOf(
        "heist_night" to "Heist Night", "true_stories" to "True Stories",
        "city_after_dark" to "City After Dark", "family_movie_night" to "Family Movie Night",
    )

    val themes: List<ThemedList> = packTitles.keys.map { ThemedList.ofPack(it, packNames.getValue(it)) }
}

/** Each genre with the account's category of its name among [categories], where it has one. */
fun List<Genre>.withCategories(categories: List<XtreamCategory>): List<Genre> =
    map { g -> g.copy(xtreamCategoryId = categories.firstOrNull { it.category_name.contains(g.displayName, ignoreCase = true) }?.category_id) }

/** Each service with the account's movie and series categories of its name, where it has them. */
fun List<StreamingService>.withCategories(movies: List<XtreamCategory>, series: List<XtreamCategory>): List<StreamingService> {
    fun List<XtreamCategory>.of(s: StreamingService) = firstOrNull { it.category_name.contains(s.searchKeyword, ignoreCase = true) }?.category_id
    return map { it.copy(xtreamMovieCategoryId = movies.of(it), xtreamSeriesCategoryId = series.of(it)) }
}

/** The genre and service tiles of the home pages. */
data class HomeTiles(
    val movieGenres: List<Genre> = HomeCatalog.movieGenres,
    val seriesGenres: List<Genre> = HomeCatalog.seriesGenres,
    val services: List<StreamingService> = HomeCatalog.streamingServices,
)

/** The home tiles of each account as last asked for, so a home shown again starts from them. */
object HomeTilesCache {
    val byPlaylist = ConcurrentHashMap<String, HomeTiles>()

    fun reset() = byPlaylist.clear()
}

/** The home tiles, each with the account's category of its name; its categories are asked for once. */
suspend fun Playlist.homeTiles(): HomeTiles {
    val movies = categories("movie")
    val series = categories("series")
    return HomeTiles(HomeCatalog.movieGenres.withCategories(movies), HomeCatalog.seriesGenres.withCategories(series),
        HomeCatalog.streamingServices.withCategories(movies, series)).also { HomeTilesCache.byPlaylist[id] = it }
}

/** The account's categories of [kind]; none when the panel cannot be reached. */
suspend fun Playlist.categories(kind: String): List<XtreamCategory> = withContext(Dispatchers.IO) {
    runCatching { XtreamApi.getCategories(host, username, password, kind) }.getOrDefault(emptyList())
}

/** The account's titles a themed pack holds, found by title and kept until the library is refreshed. */
fun themedMatches(theme: ThemedList): List<ThemedLibraryMatch> = ThemedMatchCache.matches.getOrPut(theme.id) {
    HomeCatalog.packTitles[theme.id].orEmpty().mapNotNull { t ->
        (LibraryIndex.lookup(t, "movie") ?: LibraryIndex.lookup(t, "series"))?.let { ThemedLibraryMatch(it.toCard()) }
    }.distinctBy { it.card.title }
}

/** The account's movies of the ten years from [decade], newest first. */
fun decadeMovies(decade: Int): List<MediaCard> = (decade + 9 downTo decade).flatMap(::yearMovies)

/** The account's movies of [year]. */
fun yearMovies(year: Int): List<MediaCard> =
    DecadeYearMatchCache.byYear.getOrPut(year) { LibraryIndex.allEntries.filter { it.kind == "movie" && it.year == year }.map { it.toCard() } }

/**
 * A collection's titles from the catalog, each with its card: the account's own where the
 * library holds it, else one with no stream (0).
 */
suspend fun collectionTitles(collectionId: Int): List<Pair<CloudApi.Item, MediaCard>> =
    runCatching { CloudApi.categoryPage("movie", "collection_$collectionId", 1) }.getOrDefault(emptyList()).map { i ->
        i to (LibraryIndex.lookup("${i.title} ${i.year}", "movie")?.let { MediaCard("movie", it.streamId, 0, it.title, it.poster ?: i.poster, 0, it.container) }
            ?: MediaCard("movie", 0, 0, i.title, i.poster, 0))
    }

private fun LibraryIndex.Entry.toCard() = MediaCard(kind, streamId, seriesId, title, poster, 0, container)
