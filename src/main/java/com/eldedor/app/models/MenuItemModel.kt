/*
 * A menu entry that pairs a title with an action type. The only constructor requires both values,
 * so the empty and NONE defaults are always replaced.
 */
package com.eldedor.app.models

import androidx.annotation.Keep
import com.eldedor.app.enums.MenuActionType

@Keep
class MenuItemModel {
    var title: String=""
    var actionType: MenuActionType=MenuActionType.NONE

    constructor(title: String, actionType: MenuActionType) {
        this.title = title
        this.actionType = actionType
    }
}
