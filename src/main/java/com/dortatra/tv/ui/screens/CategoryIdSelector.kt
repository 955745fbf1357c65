/*
 * Function object mapping an XtreamCategory to its category_id, typed as Any?.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.XtreamCategory

internal object CategoryIdSelector : (XtreamCategory) -> Any? {
  override fun invoke(category: XtreamCategory): Any? {
            return category.category_id
        }
}
