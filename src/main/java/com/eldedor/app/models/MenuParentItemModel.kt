/*
 * A titled group of menu entries; menus starts as an empty, mutable list.
 */
package com.eldedor.app.models

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
class MenuParentItemModel {
    var title: String = ""
    var menus: ArrayList<MenuItemModel> = ArrayList()
}
