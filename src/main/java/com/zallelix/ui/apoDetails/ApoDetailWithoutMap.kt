/*
 * Shows a pizza list for an APO in a two-column grid, with a back button and no map. onCreate
 * binds an APODetailsPresenter, wires the back button, builds the adapter and then asks the
 * presenter for the default APO. The presenter answers through onDefaultAPOPizzaListReceived,
 * which hands the pizzas to setItems to update the count label and the adapter. Tapping a pizza
 * opens PizzaDetailsActivity for that pizza.
 */
package com.zallelix.ui.apoDetails

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewsClick
import com.zallelix.R
import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.PizzaItem
import com.zallelix.data.model.response.APODetailsResponse
import com.zallelix.data.model.response.DefaultApoDetailsResponse
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.ui.common.widgets.recycler.listeners.OnItemClickListener
import com.zallelix.ui.pizzaDetails.PizzaDetailsActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_apo_detail_without_map.*

@SuppressLint("CheckResult")
class ApoDetailWithoutMap : AppBaseActivity<APODetailsPresenter, APOView>(), APOView {

    companion object {
        fun route(): ActivityBuilder<*> = Router.activity(ApoDetailWithoutMap::class.java)
    }
    var apoDetails:APOItem?=null

    private lateinit var pizzaAdapter: APOPizzaListAdapter
    private lateinit var layoutManager: GridLayoutManager
    var permission: RxPermissions? = null


    override fun onInflateLayout(): Int = R.layout.activity_apo_detail_without_map

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(PresentersProvider.of(this,
            object : PresenterProvider.Factory {
                // Returns a new APODetailsPresenter whatever modelClass is asked for; the
                // unchecked cast holds only because get is called with APODetailsPresenter below.
                override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                    return APODetailsPresenter() as T
                }
            }).get(APODetailsPresenter::class.java), true)


        permission=RxPermissions(this)
        // RxViewsClick emits the clicked view, and the id check lets only the toolbar back button
        // call onBackPressed.
        RxViewsClick.create(ivBack_toolbar_apoDetailWMap).subscribe(Consumer {
            when (it.id) {
                R.id.ivBack_toolbar_apoDetailWMap -> {
                    onBackPressed()
                }
            }
        })

        // Must run before getDefaultAPO, because the response reaches setItems, which uses the
        // lateinit pizzaAdapter and would throw if it were not yet assigned.
        setupAdapter()

        presenter?.getDefaultAPO()

    }

    override fun onAPOPizzaListReceived(response: APODetailsResponse) {

    }

    override fun onDistanceReceived(response: DistanceMatrixResponse) {

    }


    private fun setupAdapter() {
        pizzaAdapter =
                APOPizzaListAdapter(true)

      rvPizza_apoDetailWMap.setAdapter(pizzaAdapter)
        // Two spans, vertical and not reversed, so pizzas fill two per row: five pizzas take three
        // rows.
        layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)

        rvPizza_apoDetailWMap.setLayoutManager(layoutManager)

        pizzaAdapter.setOnItemClickListener(object : OnItemClickListener<PizzaItem> {
            override fun onItemClickListener(view: View?, position: Int, item: PizzaItem, views: Array<out View>?) {
                // Only the tapped item's pizzaId is passed on; the position and the extra views
                // are ignored.
                PizzaDetailsActivity.route(item.pizzaId, "").start(this@ApoDetailWithoutMap)
            }
        })
    }

    override fun setItems(items: MutableList<out PizzaItem>, tag: Any?) {
        // The label comes from the list size, so three pizzas show "3 Pizza Options" and an empty
        // list shows "0 Pizza Options".
        tvStoke_apoDetailsWMap.text=items.size.toString()+" Pizza Options"
        pizzaAdapter.setList(items)

    }

    override fun showEmptyList(tag: Any?) {

    }

    override fun insertItems(
        items: MutableList<out PizzaItem>,
        positionStart: Int,
        itemCount: Int,
        tag: Any?
    ) {
    }

    override fun togglePagination(isEnable: Boolean, tag: Any?) {
    }

    // The default APO's pizzas are passed on with a null tag.
    override fun onDefaultAPOPizzaListReceived(response: DefaultApoDetailsResponse) {
       setItems(response.pizzas,null)
    }
}
