/*
 * Shows a person's TMDB biography and filmography as a poster grid, and routes a chosen credit to
 * the best destination available. On entry it fetches the biography and credits on the IO
 * dispatcher. It maps each credit into a PersonHit, with kind "series" for TMDB "tv" and "movie"
 * for anything else, and sorts them with PopularityDescending. A card click runs FilmCardAction,
 * which first tries the account's library, then the cloud detail page when cloud is set. Failing
 * both, it writes the shared requestPreset state, which makes the screen show RequestContentSheet.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.TmdbCastMember
import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.ui.requests.RequestContentSheet
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A credit of a person's filmography ([credit.kind] "movie" or "series"). */
internal data class PersonHit(val credit: Credit) {
    /**
     * year is the first four characters of the release or first-air date, or empty when both are
     * missing; poster is null when TMDB gives no image URL.
     */
    data class Credit(val tmdbId: Int, val kind: String, val title: String, val year: String, val poster: String?, val character: String, val popularity: Double)
}

/** The account's title for a credit, found by its title and year. */
internal fun resolveEntry(credit: PersonHit.Credit): LibraryIndex.Entry? = LibraryIndex.lookup("${credit.title} ${credit.year}", credit.kind)

/**
 * "person/{playlistId}/{personId}/{name}?cloud=": a person's credits from TMDB, most popular first.
 * A credit the account holds opens as its own; the others open their cloud detail when the page
 * came from the cloud ([cloud]), else the request for the missing title.
 */
@Composable
fun TVPersonScreen(nav: NavController, playlistId: String, personId: Int, personName: String, cloud: Boolean) {
    // Scope handed to each FilmCardAction so a click can resolve its credit in a coroutine tied to
    // this screen.
    val scope = rememberCoroutineScope()
    var bio by remember { mutableStateOf<String?>(null) }
    var hits by remember { mutableStateOf<List<PersonHit>?>(null) }
    // Kept as a MutableState object rather than a delegate so FilmCardAction can write it; a
    // non-null value opens the request sheet below.
    val requestPreset = remember { mutableStateOf<Pair<String, String>?>(null) }
    // Keyed on personId, so opening another person refetches both biography and credits.
    LaunchedEffect(personId) {
        withContext(Dispatchers.IO) {
            bio = TmdbService.personDetail(personId)?.biography
            hits = TmdbService.personFilmography(personId).map { c ->
                val kind = if (c.media_type == "tv") "series" else "movie"
                // Movies carry title and series carry name, hence the fallback; a date like
                // "2008-09-14" becomes year "2008".
                PersonHit(PersonHit.Credit(c.id, kind, c.title ?: c.name.orEmpty(), (c.release_date ?: c.first_air_date).orEmpty().take(4),
                    TmdbService.img(c.poster_path, "w342"), c.character, c.popularity))
            }.sortedWith(PopularityDescending())
        }
    }
    Column(Modifier.fillMaxSize().background(bgBlack).padding(start = 48.dp, top = 28.dp)) {
        Text(personName, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
        bio?.let { Text(it, color = textSecondary, fontSize = 14.sp, maxLines = 3) }
        val list = hits
        // Until the fetch finishes the grid is not built; an empty result builds an empty grid.
        if (list == null) Text("Loading…", color = textSecondary)
        else LazyVerticalGrid(
            GridCells.Adaptive(130.dp), contentPadding = PaddingValues(top = 16.dp, end = 48.dp, bottom = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp), verticalArrangement = Arrangement.spacedBy(14.dp),
            content = FilmographyGridBuilder(list, 130.dp, 195.dp, scope, nav, playlistId, cloud, requestPreset),
        )
    }
    // The pair is (title, kind) but the sheet takes kind first; every callback clears the preset
    // first so the sheet closes before any navigation.
    requestPreset.value?.let { (title, kind) ->
        RequestContentSheet(kind, title, "", "", playlistId, onClose = { requestPreset.value = null },
            onSeeRequests = { requestPreset.value = null; nav.navigate("myrequests/$playlistId") },
            onWatchNow = { e -> requestPreset.value = null; openEntry(nav, playlistId, e) })
    }
}

/** Opens a credit: the account's title, the cloud detail, or the request for it. */
internal class FilmCardAction(
    private val ph: PersonHit, private val scope: CoroutineScope, private val nav: NavController, private val playlistId: String,
    private val cloud: Boolean, private val requestPresetState: MutableState<Pair<String, String>?>,
) : () -> Unit {
    /**
     * Work runs in a launched coroutine because the entry lookup is invoked with the coroutine's
     * scope, not on the click itself.
     */
    override fun invoke() {
        scope.launch {
            val entry = entryResolver(ph)(this)
            val c = ph.credit
            when {
                entry != null -> openEntry(nav, playlistId, entry)
                // The credit's "series" kind maps back to TMDB's "tv" path segment; anything else
                // goes as "movie".
                cloud -> nav.navigate("clouddetail/$playlistId/${if (c.kind == "series") "tv" else "movie"}/${c.tmdbId}")
                else -> requestPresetState.value = c.title to c.kind
            }
        }
    }
}

/**
 * If the playlist id no longer resolves, the click does nothing.
 */
private fun openEntry(nav: NavController, playlistId: String, e: LibraryIndex.Entry) {
    PlaylistStore.find(nav.context, playlistId)?.let { openCard(nav, it, MediaCard(e.kind, e.streamId, e.seriesId, e.title, e.poster, 0, e.container)) }
}

/** A credit's poster with its title and the part played. */
@Composable
internal fun CreditCard(ph: PersonHit, cardW: Dp, cardH: Dp, onClick: () -> Unit) {
    val c = ph.credit
    // The card takes its width and height from the grid builder.
    CloudPosterCard(c.title, c.poster, null, null, onClick, width = cardW, height = cardH)
}

/** A cast member of a series with the part played. */
@Composable
internal fun SeriesCastCard(member: TmdbCastMember, onClick: () -> Unit) {
    // Focus drives the ring around the avatar, which is this card's only focus indication.
    var focused by remember { mutableStateOf(false) }
    Column(
        Modifier.width(110.dp).onFocusChanged { focused = it.isFocused }.clickableWithEnter(onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // RoundedCornerShape(50) is 50 percent of the size, a circle; focus adds a 3 dp cyan ring,
        // otherwise a zero-width transparent border.
        Box(Modifier.size(90.dp).clip(RoundedCornerShape(50)).background(surfaceNavy).border(if (focused) 3.dp else 0.dp, if (focused) cyan else Color.Transparent, RoundedCornerShape(50))) {
            // With no profile image URL the plain navy circle stays empty.
            TmdbService.img(member.profile_path, "w185")?.let { AsyncImage(it, member.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        }
        Text(member.name, color = Color.White, fontSize = 12.sp, maxLines = 1)
        // The part played line is left out when TMDB gives no character.
        member.character?.let { Text(it, color = textSecondary, fontSize = 11.sp, maxLines = 1) }
    }
}
