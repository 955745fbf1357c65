package com.dortatra.tv.data.sports

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.EpgService
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.objects
import com.dortatra.tv.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** A live channel of the account that shows a game, with the programme its EPG lists. */
data class SportsGameChannel(
    val stream_id: Int,
    val channel_name: String,
    val programme_title: String,
    val programme_sub: String?,
    val start_utc_ms: Long,
    val stop_utc_ms: Long,
)

data class SportsGame(val id: Int, val league: String, val title: String, val start_utc_ms: Long)

data class SportsPpvEvent(val id: Int, val title: String, val start_utc_ms: Long, val poster: String?)

/** A slide of the sports hero: a game ([kind] "game") or a pay-per-view event. */
data class SportsHero(val id: Int, val kind: String, val title: String, val image: String?)

data class SportsHomeResponse(val hero: List<SportsHero>?, val games: List<SportsGame>, val ppv: List<SportsPpvEvent>)

/** The sports feed of the hub ([Endpoints.hub]) and the EPG the sports hub matches games against. */
object SportsApi {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal const val WARM_CHANNELS = 20

    /** Today's games, pay-per-view events and hero slides; null when the hub has no feed. */
    suspend fun home(): SportsHomeResponse? = CloudApi.obj("/api/sports/home")?.let { o ->
        SportsHomeResponse(
            hero = o.optJSONArray("hero")?.objects()?.map { SportsHero(it.getInt("id"), it.optString("kind"), it.optString("title"), it.str("image")) },
            games = o.optJSONArray("games").objects().map { SportsGame(it.getInt("id"), it.optString("league"), it.optString("title"), it.optLong("start_utc_ms")) },
            ppv = o.optJSONArray("ppv").objects().map { SportsPpvEvent(it.getInt("id"), it.optString("title"), it.optLong("start_utc_ms"), it.str("poster")) },
        )
    }

    /**
     * Loads, in the background, the short EPG of the account's sports channels (live categories
     * whose name says "sport"), so the sports hub finds it cached.
     */
    fun warmEpg(host: String, username: String, password: String) {
        scope.launch {
            runCatching {
                XtreamApi.getCategories(host, username, password, "live")
                    .filter { it.category_name.contains("sport", ignoreCase = true) }
                    .flatMap { XtreamApi.getStreamsForCategory(host, username, password, "live", it.category_id) }
                    .take(WARM_CHANNELS)
                    .forEach { runCatching { EpgService.fetchShortEpg(host, username, password, it.streamId) } }
            }
        }
    }
}
