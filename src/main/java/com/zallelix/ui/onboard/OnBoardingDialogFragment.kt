/*
 * Shows a location-onboarding dialog offering three actions: typing a location, using the current
 * location, or postponing. The host activity becomes the listener on attach. onCreateDialog, which
 * the lifecycle runs after attachment, inflates the layout, picks the location icon from the
 * permissions already granted and forwards clicks on the three views to that listener. No
 * permission is requested here.
 */
package com.zallelix.ui.onboard

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.ImageView

import com.solralio.utils.rx.RxViewsClick
import com.zallelix.R
import com.zallelix.ui.common.widgets.fonts.FontEditText
import com.zallelix.ui.common.widgets.fonts.FontTextView
import com.tbruyelle.rxpermissions2.RxPermissions

class OnBoardingDialogFragment : DialogFragment() {

    private lateinit var permission: RxPermissions
    /**
     * Set in onAttach from the host context and read on every click, which can only happen after
     * the dialog has been built.
     */
    internal lateinit var listener: OnBoardingDialogListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Each of the dialog's three actions arrives here with the clicked view and a null bundle, so
     * implementers tell the actions apart by the view's id.
     */
    interface OnBoardingDialogListener {
        fun onViewClicked(dialog: DialogFragment, view: View, bundle: Bundle?)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            listener = context as OnBoardingDialogListener
        } catch (e: ClassCastException) {
        }
    }

    /**
     * The layout is inflated with a null parent because AlertDialog supplies the container, which
     * is what this lint check would otherwise flag.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // When the fragment has no activity, the elvis branch throws IllegalStateException instead
        // of returning a dialog.
        return activity?.let {
            // Use the Builder class for convenient dialog construction
            val builder = AlertDialog.Builder(it)

            val view = requireActivity().layoutInflater.inflate(R.layout.dialog_on_boarding, null)
            builder.setView(view)

            permission = RxPermissions(activity!!)

            // The enabled icon needs both fine and coarse location. For example, fine granted but
            // coarse denied still shows the denied icon, as does fine denied.
            if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

                if (permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    view.findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation_dialog).setImageDrawable(resources.getDrawable(R.drawable.ic_current_location))

                } else {
                    view.findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation_dialog).setImageDrawable(resources.getDrawable(R.drawable.ic_current_location_denied))
                }
            } else {
                view.findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation_dialog).setImageDrawable(resources.getDrawable(R.drawable.ic_current_location_denied))
            }

            RxViewsClick.create(
                    view.findViewById(R.id.edtLocation_selectLocation_dialog),
                    view.findViewById(R.id.ivCurrentLocation_selectLocation_dialog),
                    view.findViewById(R.id.tvMaybeLater_selectLocation_dialog))

                    .subscribe {
                        // Each emitted item is matched by id against the three inflated views, and
                        // any other id is ignored.
                        when (it.id) {

                            R.id.edtLocation_selectLocation_dialog -> { // Enter location

                                val editText: FontEditText = view.findViewById(R.id.edtLocation_selectLocation_dialog)
                                // Only this fragment and the view are passed on, so what follows,
                                // including closing the dialog, is up to the listener.
                                listener.onViewClicked(this@OnBoardingDialogFragment, editText, null)
                            }

                            R.id.ivCurrentLocation_selectLocation_dialog -> { // Get Current Location

                                val imageView: ImageView = view.findViewById(R.id.ivCurrentLocation_selectLocation_dialog)
                                listener.onViewClicked(this@OnBoardingDialogFragment, imageView, null)
                            }

                            R.id.tvMaybeLater_selectLocation_dialog -> { // Maybe Later

                                val tvMaybeLater: FontTextView = view.findViewById(R.id.tvMaybeLater_selectLocation_dialog)
                                listener.onViewClicked(this@OnBoardingDialogFragment, tvMaybeLater, null)
                            }
                        }
                    }

            // The dialog exists only from here on, so its transparent background is set here.
            builder.create().also { dialog -> dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
