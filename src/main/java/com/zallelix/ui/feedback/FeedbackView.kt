/*
 * View contract for the feedback screen: BaseView plus a success callback carrying the server
 * message.
 */
package com.zallelix.ui.feedback

import com.zallelix.ui.common.base.mvp.view.BaseView

interface FeedbackView : BaseView {
    fun feedbackSubmitted(message : String)
}
