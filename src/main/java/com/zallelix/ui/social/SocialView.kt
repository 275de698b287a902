/*
 * View contract for the social screen, adding nothing to BaseView.
 */
package com.zallelix.ui.social

import com.zallelix.ui.common.base.mvp.view.BaseView

interface SocialView : BaseView
