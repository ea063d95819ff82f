package com.cylatro.threedimens.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One picture of a list. type is the ApiType key it is stored and paged under, id its key in the
 * viewer (the parsers use the url), originalUrl the full-size picture (empty when url is the
 * only one) and referer the page it comes from.
 */
@Entity
data class Image(
    var url: String,
    var type: String = "",
    @PrimaryKey var id: String = url,
    var originalUrl: String = "",
    var referer: String = ""
)
