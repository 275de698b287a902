/*
 * Presenter for the search screen, with no members beyond its base presenter typed to SearchView.
 */
package com.zallelix.ui.search

import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl

class SearchPresenter : BasePresenterImpl<SearchView>()
