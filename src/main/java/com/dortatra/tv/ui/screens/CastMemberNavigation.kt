package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

/**
 * Uses the same person route as CastRowItem, so the two must stay in sync.
 */
internal fun CastMemberNavigation(nav: NavController, playlistId: String): (CloudApi.CastMember) -> Unit {
    return { member: CloudApi.CastMember ->
        // show the actor itself
        if (member.id > 0) nav.navigate("person/$playlistId/${member.id}/${Uri.encode(member.name)}?cloud=1")
   }
}
