/*
 * View contract for the location screen; it declares nothing beyond BaseView.
 */
package com.zallelix.ui.selectLocation

import com.zallelix.ui.common.base.mvp.view.BaseView

interface SelectLocationView : BaseView {

}
