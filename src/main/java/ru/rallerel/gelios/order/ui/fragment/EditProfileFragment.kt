/*
 * Editable profile form, filled from GeliosOrderPreferences when the view is created. ProfileActivity
 * reads the edited values from the properties below when it saves the profile.
 */
package ru.rallerel.gelios.order.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R

class EditProfileFragment : Fragment() {

    companion object {

        fun newInstance(): EditProfileFragment {
            return EditProfileFragment()
        }
    }

    /**
     * Each of these values reads the current text of its field, trimmed, through text().
     */
    val login: String
        get() = text(R.id.et_login)

    /**
     * Unlike the other fields, the password is not trimmed, so spaces at either end are kept.
     */
    val password: String
        get() = getView()!!.findViewById<EditText>(R.id.et_password).text.toString()

    val email: String
        get() = text(R.id.et_email)

    val phone: String
        get() = text(R.id.et_phone)

    val firstName: String
        get() = text(R.id.et_first_name)

    val lastName: String
        get() = text(R.id.et_last_name)

    val company: String
        get() = text(R.id.et_company)

    /**
     * getView()!! throws if the view is not yet created or already destroyed, so these properties
     * may be read only while the view exists.
     */
    private fun text(id: Int): String = getView()!!.findViewById<EditText>(id).text.toString().trim()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater!!.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The form is filled on each view creation, so the stored preferences overwrite whatever
        // the fields held before.
        getView()!!.findViewById<EditText>(R.id.et_login).setText(GeliosOrderPreferences.username)
        getView()!!.findViewById<EditText>(R.id.et_password).setText(GeliosOrderPreferences.password)
        getView()!!.findViewById<EditText>(R.id.et_phone).setText(GeliosOrderPreferences.userPhone)
        getView()!!.findViewById<EditText>(R.id.et_email).setText(GeliosOrderPreferences.userEmail)

        // user_info is stored as "first,last,company"
        val info = GeliosOrderPreferences.userInfo.split(",")
        // Missing parts become empty. "Ann, Lee" splits into "Ann" and " Lee", giving the last
        // name "Lee" after trimming and an empty company. "A,B,C,D" gives the company "C", and "D"
        // is dropped. An empty userInfo gives three empty fields.
        getView()!!.findViewById<EditText>(R.id.et_first_name).setText(info.getOrElse(0) { "" }.trim())
        getView()!!.findViewById<EditText>(R.id.et_last_name).setText(info.getOrElse(1) { "" }.trim())
        getView()!!.findViewById<EditText>(R.id.et_company).setText(info.getOrElse(2) { "" }.trim())
    }
}
