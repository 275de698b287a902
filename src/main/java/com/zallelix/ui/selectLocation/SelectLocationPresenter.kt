/*
 * Presenter for the location screen, with no members beyond its base presenter typed to
 * SelectLocationView.
 */
package com.zallelix.ui.selectLocation

import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl

class SelectLocationPresenter : BasePresenterImpl<SelectLocationView>()
