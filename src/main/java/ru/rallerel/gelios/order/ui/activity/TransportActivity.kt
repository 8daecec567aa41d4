/*
 * Edits one tracked vehicle unit. It fills a form either from the launching intent's extras (an
 * existing unit, "id" > 0) or from defaults (a new unit), and lets the user attach a photo from
 * the camera or the gallery. Saving sends a create or update request, and when that succeeds it
 * chains a photo upload; the screen closes only after the upload succeeds. All server calls go
 * through spiceManager, and each has an inner listener that hides the progress dialog and toasts
 * either the exception message or a non-empty error string from the response. The shared
 * hwTypeKeysList is filled by the hardware-types response and read again when saving.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener
import com.squareup.picasso.Picasso

import java.io.ByteArrayOutputStream
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_transport.*

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.unit.Info
import ru.rallerel.gelios.core.service.request.CreateUnitRequest
import ru.rallerel.gelios.core.service.request.DeleteUnitRequest
import ru.rallerel.gelios.core.service.request.GetHwTypesRequest
import ru.rallerel.gelios.core.service.request.GetPhotoUnitRequest
import ru.rallerel.gelios.core.service.request.SavePhotoUnitRequest
import ru.rallerel.gelios.core.service.request.UpdateUnitRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.MenuDialogFragment

class TransportActivity : BaseActivity(), MenuDialogFragment.MenuDialogListener {

    /**
     * These request codes tell onActivityResult which photo source returned, so the two values
     * must stay different.
     */
    internal val REQUEST_IMAGE_CAMERA_CAPTURE = 1
    internal val REQUEST_IMAGE_GALLERY_CAPTURE = 2

    /**
     * Holds the server keys of the hardware types in the same order as the entries of the
     * s_gps_types adapter, so spinner position N maps to hwTypeKeysList[N]. It stays empty until
     * GetHwTypesListener succeeds, and a save before that sends no hardware type.
     */
    private val hwTypeKeysList = ArrayList<String>();

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_transport, menu)
        return true
    }

    /**
     * The save action builds the unit from the form fields. An "id" extra greater than 0 selects
     * an update; otherwise a new unit is created.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        R.id.action_save -> {
            showProgressDialog()
            val info = Info()
            info.description = et_description.text.toString()
            info.model = et_model.text.toString()
            // The transport type is stored as the spinner position, so the order of the spinner
            // entries defines the numeric type codes. onCreate restores it with
            // setSelection(info.type).
            info.type = s_transport_types.selectedItemPosition
            info.year = et_graduation_year.text.toString()

            // getLongExtra defaults to 0, so an intent without "id" is treated as a new unit.
            val id = intent.getLongExtra("id", 0)
            if(id > 0) {
                val req = UpdateUnitRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password)
                        .setId(id)
                        .setName(et_number.text.toString())
                        .setHardwareType(hwTypeKeysList.getOrNull(s_gps_types.selectedItemPosition))
                        .setHardwareId(et_gps_id.text.toString())
                        .setInfo(info)
                spiceManager.execute(req, UpdateUnitListener(this, id))
            }else{
                val req = CreateUnitRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password)
                        .setName(et_number.text.toString())
                        .setHardwareType(hwTypeKeysList.getOrNull(s_gps_types.selectedItemPosition))
                        .setHardwareId(et_gps_id.text.toString())
                        .setIsFree(1)
                        .setInfo(info)
                spiceManager.execute(req, CreateUnitListener(this))
            }

            true
        }
        // For a new unit (id 0) nothing is sent and no progress dialog appears, but the item still
        // counts as handled.
        R.id.action_delete-> {
            val id = intent.getLongExtra("id", 0)
            if(id > 0) {
                showProgressDialog()
                spiceManager.execute(DeleteUnitRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password, id), DeleteUnitListener(this))
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transport)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Loading the placeholder first means the photo view already has a drawable before the
        // user picks a photo; both save listeners read that drawable.
        Picasso.with(this).load(R.drawable.car_photo_placeholder)
            .placeholder(R.drawable.car_photo_placeholder)
            .error(R.drawable.car_photo_placeholder)
            .into(iv_transport_photo)

        val id = intent.getLongExtra("id", 0)
        if(id > 0) {
            et_number.setText(intent.getStringExtra("number"))
            et_gps_id.setText(intent.getStringExtra("hwId"))

            // Existing units are filled from the extras. info!! requires the caller to pass an
            // "info" parcelable whenever it passes an id.
            var info = intent.getParcelableExtra<Info>("info")
            et_model.setText(info?.model)
            et_graduation_year.setText(info?.year)
            et_description.setText(info?.description)
            s_transport_types.setSelection(info!!.type)
        }else{
            // New units prefill the tracker id from preferences.
            et_gps_id.setText(GeliosOrderPreferences.trackerUniqueId)
        }

        // The hardware types are fetched on every open. Their listener then sets the spinner and,
        // for existing units, starts the photo request, so these two calls always run in that
        // order.
        showProgressDialog()
        spiceManager.execute(GetHwTypesRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password), GetHwTypesListener(this))

        iv_transport_photo_add.setOnClickListener({
            val newFragment = MenuDialogFragment.newInstance(R.string.select_photo_title, R.array.select_photo_options)
            newFragment.show(supportFragmentManager, "select_photo_dialog")
        })
    }

    /**
     * which is the index of the option chosen in the select_photo_options dialog: 0 opens the
     * camera, 1 the gallery, and any other index is ignored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        logger.debug("Select option: " + which)

        when(which){
            0-> {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // If no app can handle the camera intent, the choice does nothing.
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAMERA_CAPTURE)
                }
            }

            1->{
                val photoPickerIntent = Intent(Intent.ACTION_PICK)
                photoPickerIntent.setType("image/*")
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE_GALLERY_CAPTURE);
            }
        }
    }

    /**
     * The camera returns a small bitmap in the "data" extra, while the gallery returns a content
     * Uri that Picasso loads. Results other than RESULT_OK leave the current photo unchanged.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_CAMERA_CAPTURE) {
            if (resultCode == RESULT_OK) {
                val imageBitmap = data!!.getExtras()!!.get("data") as Bitmap
                iv_transport_photo.setImageBitmap(imageBitmap)
            }
        } else if (requestCode == REQUEST_IMAGE_GALLERY_CAPTURE) {
            if (resultCode == RESULT_OK) {
                Picasso.with(this).load(data!!.getData()).into(iv_transport_photo)
            }
        }
    }

    private inner class GetHwTypesListener(private val context: Context): RequestListener<GetHwTypesRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()

            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: GetHwTypesRequest.Result) {
            hideProgressDialog()

            hwTypeKeysList.clear()
            // Builds two parallel lists: labels for the adapter and keys for saving, both in
            // answer.keySet() order. For example, keys [a, b] with labels [A, B] mean that
            // choosing spinner position 1 saves "b".
            val hwTypesList = ArrayList<Any>()
            for(key in answer.keys){
                hwTypesList.add(answer[key]!!)
                hwTypeKeysList.add(key)
            }
            s_gps_types.adapter = ArrayAdapter<Any>(baseContext, R.layout.list_item_hw_type, hwTypesList)
            if(intent.getLongExtra("id", 0) > 0) {
                // An existing unit selects its stored hwType. An unknown key gives indexOf -1, and
                // the selection falls back to the first entry.
                val hwTypePosition = hwTypeKeysList.indexOf(intent.getStringExtra("hwType"))
                s_gps_types.setSelection(if (hwTypePosition >= 0) hwTypePosition else 0)
            }else{
                // New units default to the Wialon IPS hardware type
                val hwTypePosition = hwTypeKeysList.indexOf("wialon_ips")
                s_gps_types.setSelection(if (hwTypePosition >= 0) hwTypePosition else 0)
            }

            // The photo is requested only once the types have arrived, so the dialog shown in
            // onCreate is already hidden while it loads.
            val id = intent.getLongExtra("id", 0)
            if(id > 0) {
                val request = GetPhotoUnitRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password)
                        .setId(id)
                spiceManager.execute(request, GetPhotoUnitRequestListener(context))
            }
        }
    }

    /**
     * A non-empty error string counts as failure even when the request itself succeeded. On
     * success, the new unitId from the response is used to upload the displayed photo.
     */
    private inner class CreateUnitListener(private val context: Context): RequestListener<CreateUnitRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()

            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: CreateUnitRequest.Result) {
            hideProgressDialog()

            if(answer.getError().length!=0){
                Toast.makeText(context, answer.getError(), Toast.LENGTH_SHORT).show()
            }else{
                // The uploaded photo is whatever the ImageView currently shows: the placeholder, a
                // captured bitmap, a gallery image or the photo loaded from the server.
                val drawable = iv_transport_photo.drawable as BitmapDrawable
                val bitmap = drawable.bitmap
                val request = SavePhotoUnitRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password)
                        .setId(answer.getData().unitId)
                        .setPhotoContent(encodeToBase64(bitmap))
                        .setExtension("jpeg")
                spiceManager.execute(request, SavePhotoUnitRequestListener(context))
            }
        }
    }

    /**
     * Keeps the unit id from the intent, because the photo upload after an update does not read
     * any id from the response.
     */
    private inner class UpdateUnitListener(private val context: Context, private val unitId: Long): RequestListener<UpdateUnitRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()

            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: UpdateUnitRequest.Result) {
            // The progress dialog is hidden here, so the photo upload that follows runs without
            // one.
            hideProgressDialog()

            if(answer.getError().length!=0){
                Toast.makeText(context, answer.getError(), Toast.LENGTH_SHORT).show()
            }else{
                val drawable = iv_transport_photo.drawable as BitmapDrawable
                val bitmap = drawable.bitmap
                val request = SavePhotoUnitRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password)
                        .setId(unitId)
                        .setPhotoContent(encodeToBase64(bitmap))
                        .setExtension("jpeg")
                spiceManager.execute(request, SavePhotoUnitRequestListener(context))
            }
        }
    }

    /**
     * A successful delete closes the screen through onBackPressed.
     */
    private inner class DeleteUnitListener(private val context: Context): RequestListener<DeleteUnitRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()

            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: DeleteUnitRequest.Result) {
            hideProgressDialog()

            if(answer.getError().length!=0){
                Toast.makeText(context, answer.getError(), Toast.LENGTH_SHORT).show()
            }else{
                onBackPressed()
            }
        }
    }

    /**
     * This is the last step of the save chain. Only a successful upload closes the screen; an
     * error leaves the form open for another attempt.
     */
    private inner class SavePhotoUnitRequestListener(private val context: Context): RequestListener<SavePhotoUnitRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()

            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: SavePhotoUnitRequest.Result) {
            hideProgressDialog()

            if(answer.getError().length!=0){
                Toast.makeText(context, answer.getError(), Toast.LENGTH_SHORT).show()
            }else{
                onBackPressed()
            }
        }
    }

    /**
     * Does not touch the progress dialog, since GetHwTypesListener already hid it. A photo value
     * of "false" is treated as no photo, and the placeholder stays.
     */
    private inner class GetPhotoUnitRequestListener(private val context: Context): RequestListener<GetPhotoUnitRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: GetPhotoUnitRequest.Result) {
            if(answer.getError().length!=0){
                Toast.makeText(context, answer.getError(), Toast.LENGTH_SHORT).show()
            }else{
                if(answer.getData().getPhoto() != "false"){
                    val bitmap = decodeBase64(answer.getData().getPhoto())
                    iv_transport_photo.setImageDrawable(BitmapDrawable(resources, bitmap))
                }
            }
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(TransportActivity::class.java)

        /**
         * Compresses the bitmap as JPEG at quality 100, then Base64-encodes it with DEFAULT flags,
         * which insert line breaks into the output.
         */
        fun encodeToBase64(image: Bitmap): String {
            val baos = ByteArrayOutputStream()
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
            logger.debug(imageEncoded)
            return imageEncoded
        }

        /**
         * Base64.DEFAULT is the same mode encodeToBase64 uses, so strings produced there
         * decode back here.
         */
        fun decodeBase64(input: String): Bitmap {
            val decodedByte = Base64.decode(input, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
        }
    }
}
