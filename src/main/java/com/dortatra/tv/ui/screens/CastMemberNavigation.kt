package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

/**
 * A cast member's pick on the cloud detail (CastRowItem): their person page.
 */
internal fun CastMemberNavigation(nav: NavController, playlistId: String): (CloudApi.CastMember) -> Unit {
    return { member: CloudApi.CastMember ->
        // show the actor itself
        if (member.id > 0) nav.navigate("person/$playlistId/${member.id}/${Uri.encode(member.name)}?cloud=1")
   }
}
