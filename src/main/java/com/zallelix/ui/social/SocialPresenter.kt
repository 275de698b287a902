/*
 * Presenter for the social screen, using only BasePresenterImpl behaviour.
 */
package com.zallelix.ui.social

import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl

class SocialPresenter : BasePresenterImpl<SocialView>()
