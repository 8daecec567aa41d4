/*
 * Shows the user's profile, with name and company and a photo, and switches between a view
 * fragment and an edit fragment using the edit checkbox. Checking the box swaps in
 * EditProfileFragment. Unchecking it starts a chain of two requests: UpdateUserRequest sends the
 * login data, then on success CreateCustomFieldRequest stores the name and company as a
 * "user_info" field. When the second request succeeds, the screen updates the stored preferences
 * and the headers, saves the photo to a file and goes back to the view fragment. A progress dialog
 * stays open for the whole chain and is hidden wherever the chain stops. The photo can be changed
 * only in edit mode, through a menu dialog that leads to the camera or the gallery.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.service.request.CreateCustomFieldRequest
import ru.rallerel.gelios.core.service.request.UpdateUserRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.EditProfileFragment
import ru.rallerel.gelios.order.ui.fragment.MenuDialogFragment
import ru.rallerel.gelios.order.ui.fragment.ViewProfileFragment

class ProfileActivity : BaseActivity(), MenuDialogFragment.MenuDialogListener {
    /**
     * These request codes let onActivityResult tell a camera result from a gallery result.
     */
    internal val REQUEST_IMAGE_CAMERA_CAPTURE = 1
    internal val REQUEST_IMAGE_GALLERY_CAPTURE = 2

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // Setup the ActionBar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // init information user
        val info = GeliosOrderPreferences.userInfo
        // The stored info is "first,last,company". For example, "Anna, Lee, Acme" shows "Anna Lee"
        // as the full name and "Acme" as the company. With fewer parts, the matching views keep
        // their layout text.
        val informationArray = info.split(",")
        if (informationArray.size >= 2) {
            findViewById<TextView>(R.id.tv_full_name).text =
                    String.format("%s %s", informationArray[0].trim(), informationArray[1].trim())
        }
        if (informationArray.size >= 3) {
            findViewById<TextView>(R.id.tv_company).text =
                    informationArray[2].trim()
        }


        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The screen opens in view mode. The checkbox later swaps this fragment for the edit one
        // under the tag "edit_profile".
        fragmentTransaction.replace(R.id.fl_container, ViewProfileFragment.newInstance(),
                "view_profile")
        fragmentTransaction.commit()

        initPhotoProfile()

        findViewById<ImageView>(R.id.iv_photo_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The photo menu opens only while the edit checkbox is checked, so a new photo can
                // be picked only in edit mode.
                if (findViewById<CheckBox>(R.id.cb_edit_profile).isChecked) {
                    val newFragment = MenuDialogFragment.newInstance(R.string.select_photo_title,
                            R.array.select_photo_options)
                    newFragment.show(supportFragmentManager, "select_photo_dialog")
                }
            }
        })

        findViewById<CheckBox>(R.id.cb_edit_profile).setOnCheckedChangeListener { compoundButton, isChecked ->
            when (compoundButton.id) {
                R.id.cb_edit_profile -> if (!isChecked) {
                    // This cast relies on the edit fragment having been put in place when the box
                    // was checked.
                    val fragmentEdit = supportFragmentManager.findFragmentByTag("edit_profile") as EditProfileFragment
                    // The dialog is hidden in the request listeners, either on a failure or at the
                    // end of the chain.
                    showProgressDialog()
                    val request = UpdateUserRequest(GeliosOrderPreferences.rootUsername,
                            GeliosOrderPreferences.rootPassword)
                            .setId(GeliosOrderPreferences.userId)
                            .setLogin(fragmentEdit.login)
                            .setPassword(fragmentEdit.password)
                            .setEmail(fragmentEdit.email)
                            .setPhone(fragmentEdit.phone)
                    spiceManager.execute(request, UpdateUserRequestListener(this@ProfileActivity))
                } else {
                    val fragmentManager = supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.fl_container, EditProfileFragment.newInstance(),
                            "edit_profile")
                    fragmentTransaction.commit()
                }
            }
        }
    }

    /**
     * This callback comes from MenuDialogFragment. The value of which is the index into
     * select_photo_options: 0 opens the camera, 1 opens the gallery, and any other value does
     * nothing.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        logger.debug("Select option: " + which)

        when (which) {
            0 -> {
                // camera
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // If no app can handle the capture intent, nothing happens.
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAMERA_CAPTURE)
                }
            }
            1 -> {
                // gallery
                val photoPickerIntent = Intent(Intent.ACTION_PICK)
                photoPickerIntent.type = "image/*"
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE_GALLERY_CAPTURE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_CAMERA_CAPTURE) {
            if (resultCode == BaseActivity.RESULT_OK) {
                // With no output file given, the camera returns a small bitmap in the "data"
                // extra. If that extra is missing, the view gets a null bitmap.
                val imageBitmap = data?.extras?.get("data") as Bitmap?
                findViewById<CircleImageView>(R.id.civ_photo).setImageBitmap(imageBitmap)
            }
        } else if (requestCode == REQUEST_IMAGE_GALLERY_CAPTURE) {
            if (resultCode == BaseActivity.RESULT_OK) {
                // The gallery returns the chosen image's URI in data. Picasso loads it and falls
                // back to the placeholder drawable on error.
                Picasso.with(this)
                        .load(data?.data)
                        .error(R.drawable.ic_user_photo_placeholder)
                        .placeholder(R.drawable.ic_user_photo_placeholder)
                        .into(findViewById<CircleImageView>(R.id.civ_photo))
            }
        }
    }

    /**
     * Reads the file that savePhotoProfile writes. If the file is missing or cannot be read, the
     * placeholder is shown.
     */
    private fun initPhotoProfile() {
        Picasso.with(this)
                .load(File(Environment.getExternalStorageDirectory(), "profile_photo.jpeg"))
                .error(R.drawable.ic_user_photo_placeholder)
                .placeholder(R.drawable.ic_user_photo_placeholder)
                .into(findViewById<CircleImageView>(R.id.civ_photo))
    }

    /**
     * Saves the photo currently shown as a JPEG at quality 85 in the root of external storage,
     * then adds a copy to the media store. An IOException is shown as a toast.
     */
    private fun savePhotoProfile(imageBitmap: Bitmap?) {
        try {
            val root = Environment.getExternalStorageDirectory()
            val file = File(root, "profile_photo.jpeg")

            // The use block closes the stream even when writing throws.
            FileOutputStream(file).use { fOut ->
                imageBitmap?.compress(Bitmap.CompressFormat.JPEG, 85, fOut)
                fOut.flush()
            }

            MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, file.name)
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * This is the first step of the save chain that starts when the edit box is unchecked.
     */
    private inner class UpdateUserRequestListener(private val context: Context) : RequestListener<UpdateUserRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: UpdateUserRequest.Result) {
            // The dialog is hidden only on error. On success it stays open, because the
            // custom-field request follows.
            if (answer.code > 0) {
                hideProgressDialog()
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else {
                val fragmentEdit = supportFragmentManager.findFragmentByTag("edit_profile") as EditProfileFragment
                // The local credentials and contacts change only after the server has accepted the
                // update.
                GeliosOrderPreferences.username = fragmentEdit.login
                GeliosOrderPreferences.password = fragmentEdit.password
                GeliosOrderPreferences.userPhone = fragmentEdit.phone
                GeliosOrderPreferences.userEmail = fragmentEdit.email

                // create info user
                val request = CreateCustomFieldRequest(GeliosOrderPreferences.rootUsername,
                        GeliosOrderPreferences.rootPassword)
                        .setObjectId(GeliosOrderPreferences.userId)
                        .setObjectType("user")
                        .setKey("user_info")
                // The value uses the same comma order that onCreate splits, so the next time the
                // screen opens it can parse the name and company.
                val value = String.format("%s,%s,%s",
                        fragmentEdit.firstName,
                        fragmentEdit.lastName,
                        fragmentEdit.company)
                spiceManager.execute(request.setValue(value), CreateCustomFieldRequestListener(this@ProfileActivity))
            }
        }
    }

    /**
     * This is the last step of the save chain. It hides the dialog whether the request succeeds or
     * fails.
     */
    private inner class CreateCustomFieldRequestListener(private val context: Context) : RequestListener<CreateCustomFieldRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: CreateCustomFieldRequest.Result) {
            hideProgressDialog()
            if (answer.code > 0) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else {
                val fragmentEdit = supportFragmentManager.findFragmentByTag("edit_profile") as EditProfileFragment
                // The stored info is kept in step with the "user_info" field just sent, so
                // onCreate shows the new values next time.
                GeliosOrderPreferences.userInfo = String.format("%s,%s,%s",
                        fragmentEdit.firstName,
                        fragmentEdit.lastName,
                        fragmentEdit.company)
                findViewById<TextView>(R.id.tv_full_name).text =
                        String.format("%s %s", fragmentEdit.firstName, fragmentEdit.lastName)
                findViewById<TextView>(R.id.tv_company).text =
                        fragmentEdit.company
                // save photo profile
                savePhotoProfile((findViewById<CircleImageView>(R.id.civ_photo).drawable as BitmapDrawable).bitmap)

                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // Going back to the view fragment ends edit mode on the screen.
                fragmentTransaction.replace(R.id.fl_container, ViewProfileFragment.newInstance(), "view_profile")
                fragmentTransaction.commit()
            }
        }

    }

    companion object {
        /**
         * This logger records the photo-menu choice in onClick.
         */
        private val logger = LoggerFactory.getLogger(ProfileActivity::class.java)
    }
}
