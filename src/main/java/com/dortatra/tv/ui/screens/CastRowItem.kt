package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal fun CastRowItem(detail: CloudApi.Detail, nav: NavController, playlistId: String): @Composable LazyItemScope.() -> Unit {
    return {
        CloudCastRow(
            crew = detail.cast,
            onPick = { member ->
                // show the actor itself
                if (member.id > 0) nav.navigate("person/$playlistId/${member.id}/${Uri.encode(member.name)}?cloud=1")
           },
       )
   }
}
