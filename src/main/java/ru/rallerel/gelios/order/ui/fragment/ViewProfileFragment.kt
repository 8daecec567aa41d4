/*
 * Fills the login, password, phone and email fields once from GeliosOrderPreferences when the view
 * is created. No listeners are attached, so edits typed into these fields are never written back
 * to the preferences.
 */
package ru.rallerel.gelios.order.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R

class ViewProfileFragment : Fragment() {

    /*--------------------------------------------------------------
     * PRIVATE FIELDS
     --------------------------------------------------------------*/

    companion object {

        private val logger = LoggerFactory.getLogger(ViewProfileFragment::class.java)

        /**
         * Takes no arguments; the fragment reads everything it shows from the preferences.
         */
        fun newInstance(): ViewProfileFragment {
            return ViewProfileFragment()
        }
    }



    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_view_profile, container, false)
    }



    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.findViewById<EditText>(R.id.et_login).apply {
            // The preferences are read only here, so values changed elsewhere appear only after
            // this view is created again.
            setText(GeliosOrderPreferences.username)
        }

        getView()!!.findViewById<EditText>(R.id.et_password).apply {
            setText(GeliosOrderPreferences.password)
        }

        getView()!!.findViewById<EditText>(R.id.et_phone).apply {
            setText(GeliosOrderPreferences.userPhone)
        }

        getView()!!.findViewById<EditText>(R.id.et_email).apply {
            setText(GeliosOrderPreferences.userEmail)
        }
    }

}
