/*
 * View contract for the search screen: a list view of SearchItem that declares no members of its
 * own.
 */
package com.zallelix.ui.search

import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.common.base.mvp.view.BaseListView

interface SearchView : BaseListView<SearchItem>
