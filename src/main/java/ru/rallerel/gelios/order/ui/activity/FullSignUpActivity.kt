/*
 * Collects a sign-up form and an optional profile photo, then registers the account through two
 * chained server requests. The register action sends CreateUserRequest through spiceManager with
 * the stored root credentials. On success, CreateUserRequestListener sends
 * CreateCustomFieldRequest for the returned user id. CreateCustomFieldRequestListener then saves
 * the photo and leaves the screen. The photo source is chosen in MenuDialogFragment, handled in
 * onClick, and shown in civ_photo by onActivityResult.
 */
package ru.rallerel.gelios.order.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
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
import ru.rallerel.gelios.core.service.request.CreateUserRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.MenuDialogFragment
import ru.rallerel.gelios.order.ui.utils.CircleTransform

class FullSignUpActivity : BaseActivity(), MenuDialogFragment.MenuDialogListener {
    private val logger = LoggerFactory.getLogger(FullSignUpActivity::class.java)
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a camera result from a gallery result.
     */
    internal val REQUEST_IMAGE_CAMERA_CAPTURE = 1
    internal val REQUEST_IMAGE_GALLERY_CAPTURE = 2

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_full_signup, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // The form fields are read when the item is tapped. The request runs asynchronously,
            // and CreateUserRequestListener continues the flow; the progress dialog stays up until
            // an error path hides it.
            R.id.action_register -> {
                showProgressDialog()
                val req = CreateUserRequest(
                        GeliosOrderPreferences.rootUsername,
                        GeliosOrderPreferences.rootPassword
                )
                        .setLogin(findViewById<EditText>(R.id.et_login).text.toString())
                        .setPassword(findViewById<EditText>(R.id.et_password).text.toString())
                        .setEmail(findViewById<EditText>(R.id.et_email).text.toString())
                        .setPhone(findViewById<EditText>(R.id.et_phone).text.toString())
                spiceManager.execute(req, CreateUserRequestListener(this))
                // The request is already queued, and this returns whatever the base class reports
                // for the item rather than true.
                return super.onOptionsItemSelected(item)
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_sign_up)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Loads the placeholder through Picasso with CircleTransform so the empty photo is drawn
        // round; the same image also serves as placeholder and error image.
        Picasso.with(this)
                .load(R.drawable.ic_user_photo_placeholder)
                .placeholder(R.drawable.ic_user_photo_placeholder)
                .error(R.drawable.ic_user_photo_placeholder)
                .transform(CircleTransform())
                .into(findViewById<CircleImageView>(R.id.civ_photo))

        findViewById<ImageView>(R.id.iv_photo_add).setOnClickListener {
            // The row chosen in this dialog comes back through onClick below, which this activity
            // implements as MenuDialogListener.
            val newFragment = MenuDialogFragment.newInstance(
                    R.string.select_photo_title,
                    R.array.select_photo_options
            )
            newFragment.show(supportFragmentManager, "select_photo_dialog")
        }
    }

    /**
     * Maps the selected row index to a photo source: 0 starts the camera, 1 opens the image
     * picker, and any other index does nothing.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        logger.debug("Select option: " + which)
        when (which) {
            0 -> {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The camera intent starts only when some app can handle it; the gallery intent
                // below is started without that check.
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAMERA_CAPTURE)
                }
            }
            1 -> {
                val photoPickerIntent = Intent(Intent.ACTION_PICK)
                photoPickerIntent.setType("image/*")
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE_GALLERY_CAPTURE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_CAMERA_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the "data"
                // extra, and it is shown as is. Any result other than RESULT_OK leaves the current
                // photo unchanged.
                val imageBitmap = data!!.extras.get("data") as Bitmap
                findViewById<CircleImageView>(R.id.civ_photo).setImageBitmap(imageBitmap)
            }
        } else if (requestCode == REQUEST_IMAGE_GALLERY_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery pick returns a content URI, which Picasso loads here without
                // CircleTransform, unlike the placeholder.
                Picasso.with(this)
                        .load(data!!.data)
                        .error(R.drawable.ic_user_photo_placeholder)
                        .placeholder(R.drawable.ic_user_photo_placeholder)
                        .into(findViewById<CircleImageView>(R.id.civ_photo))
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 85 to the fixed file profile_photo.jpeg in external
     * storage, replacing any earlier one, then adds that file to the MediaStore images. A null
     * bitmap skips compression, but the file is still created. An IOException is only printed, so
     * sign-up still finishes.
     */
    private fun savePhotoProfile(imageBitmap: Bitmap?) {
        try {
            val file = File(Environment.getExternalStorageDirectory(), "profile_photo.jpeg")
            val fOut = FileOutputStream(file)
            imageBitmap?.compress(Bitmap.CompressFormat.JPEG, 85, fOut)
            fOut.flush()
            fOut.close()
            MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, file.name)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * A positive answer.code is treated as a server error whose text is answer.error. Zero or
     * below continues to the custom-field request.
     */
    private inner class CreateUserRequestListener(private val context: Context) : RequestListener<CreateUserRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: CreateUserRequest.Result) {
            if (answer.code > 0) {
                hideProgressDialog()
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else {
                // First name, last name and company are stored as one comma-separated custom field
                val req = CreateCustomFieldRequest(
                        GeliosOrderPreferences.rootUsername,
                        GeliosOrderPreferences.rootPassword
                )
                        .setObjectId(answer.getData().userId)
                        .setObjectType("user")
                        .setKey("user_info")
                        .setValue(
                                String.format(
                                        "%s,%s,%s",
                                        findViewById<EditText>(R.id.et_first_name).text.toString(),
                                        findViewById<EditText>(R.id.et_last_name).text.toString(),
                                        findViewById<EditText>(R.id.et_company).text.toString()
                                )
                        )
                // Form fields A, B and C become the value "A,B,C" under key user_info for object
                // type user. A comma typed inside a field adds another separator.
                spiceManager.execute(req, CreateCustomFieldRequestListener(this@FullSignUpActivity))
            }
        }
    }

    private inner class CreateCustomFieldRequestListener(private val context: Context) : RequestListener<CreateCustomFieldRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: CreateCustomFieldRequest.Result) {
            if (answer.code > 0) {
                hideProgressDialog()
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else {
                // Runs only after both requests succeed. It saves whatever civ_photo shows at that
                // moment, which is the placeholder if no photo was picked; onBackPressed then
                // closes the form.
                savePhotoProfile((findViewById<CircleImageView>(R.id.civ_photo).drawable as BitmapDrawable).bitmap)
                onBackPressed()
            }
        }
    }
}
