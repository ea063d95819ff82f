package com.cylatro.threedimens.data

import androidx.room.Entity

/**
 * One post of a post list, stored under the type of the tab that lists it.
 */
@Entity(primaryKeys = ["postUrl", "type"])
data class Post(
    val postUrl: String,
    val coverUrl: String,
    val type: String,
    val title: String,
    val content: String = ""
)
