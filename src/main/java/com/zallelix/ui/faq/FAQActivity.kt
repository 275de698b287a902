/*
 * Shows the FAQ screen: a vertical RecyclerView of sections fed by FAQPresenter, under a toolbar
 * titled "FAQs" whose back icon closes the activity. onCreate attaches the presenter through
 * PresentersProvider, builds FAQSectionAdapter and the layout manager, and then asks the presenter
 * for the list. The list reaches the screen through onFAQListReceived, which hands it to setItems
 * and from there to the adapter's setList. Because of that path, faqAdapter has to be set before
 * the request goes out.
 */
package com.zallelix.ui.faq

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewClick
import com.zallelix.R
import com.zallelix.data.entity.FAQItem
import com.zallelix.data.entity.FAQSectionItem
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_faq.*

class FAQActivity : AppBaseActivity<FAQPresenter, FAQView>(), FAQView {


    private lateinit var faqAdapter: FAQSectionAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The anonymous factory only builds FAQPresenter, so the unchecked cast to T holds just
        // for the FAQPresenter::class.java request made right after it.
        setPresenter(PresentersProvider.of(this, object : PresenterProvider.Factory {
            override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                return FAQPresenter() as T
            }
        }).get(FAQPresenter::class.java), true)

        faqAdapter = FAQSectionAdapter()
        rvFAQs.adapter = faqAdapter
        // layoutManager is a lateinit field declared further down, and this is its only
        // assignment, so it must not be read before onCreate reaches this line.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvFAQs.layoutManager = layoutManager
        rvFAQs.isNestedScrollingEnabled = false
        // This call comes after the adapter is attached because a list delivered through
        // onFAQListReceived goes straight to faqAdapter, a lateinit that would throw if it were
        // still unset.
        presenter?.getFaqList()

        tvTitle.text = "FAQs"
        // A click on the toolbar back icon ends the activity.
        RxViewClick.create(ivBack_toolbar).subscribe(Consumer<View> { finish() })
    }

    override fun onInflateLayout(): Int = R.layout.activity_faq

    private lateinit var layoutManager: LinearLayoutManager

    companion object {


        /**
         * Returns a router builder aimed at FAQActivity, which callers configure and start.
         */
        fun route(): ActivityBuilder<*> {
            return  Router.activity(FAQActivity::class.java);
        }
    }




        var faqSectionList:List<FAQSectionItem> = mutableListOf(
                FAQSectionItem(sectionName = "",
                        sectionQuestions =
                        mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem())),
        FAQSectionItem(sectionName = "",
                sectionQuestions =
                mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem())),
        FAQSectionItem(sectionName = "",
                sectionQuestions =
                mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem())),
        FAQSectionItem(sectionName = "",
                sectionQuestions =
                mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem())),
        FAQSectionItem(sectionName = "",
                sectionQuestions =
        mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem())),
        FAQSectionItem(sectionName = "",
                sectionQuestions =
        mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem())),
        FAQSectionItem(sectionName = "",
                sectionQuestions =
        mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem())),
        FAQSectionItem(sectionName = "",
                sectionQuestions =
        mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem())),
        FAQSectionItem(sectionName = "",
                sectionQuestions =
        mutableListOf(FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem(),FAQItem()))
            )

    // Replaces the adapter's whole content and ignores tag.
    override fun setItems(items: MutableList<out FAQSectionItem>, tag: Any?) {


        faqAdapter.setList(items)
    }

    override fun insertItems(items: MutableList<out FAQSectionItem>, positionStart: Int, itemCount: Int, tag: Any?) {

    }

    override fun showEmptyList(tag: Any?) {
    }

    override fun togglePagination(isEnable: Boolean, tag: Any?) {

    }

    // Passes a null tag, since setItems does not use it.
    override fun onFAQListReceived(faqList: MutableList<FAQSectionItem>) {
        setItems(faqList,null)
    }


}
