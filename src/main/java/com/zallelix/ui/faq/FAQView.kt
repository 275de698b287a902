/*
 * View contract that receives the loaded FAQ sections from the presenter.
 */
package com.zallelix.ui.faq

import com.zallelix.data.entity.FAQSectionItem
import com.zallelix.ui.common.base.mvp.view.BaseListView

interface FAQView : BaseListView<FAQSectionItem> {

    fun onFAQListReceived(faqList: MutableList<FAQSectionItem>)

}
