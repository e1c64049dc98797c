/*
 * A counted item with a title and an Int icon; every field has a zero or empty default.
 */
package com.eldedor.app.models

import androidx.annotation.Keep

@Keep
data class FollowerDataItemModel(
  var count: Int = 0,
  var title: String = "",
  var icon: Int = 0
)
