/*
 * Common base for the app's activities. It gives fragments shared access to two RoboSpice request
 * managers, a Gson instance, a local Storage and a blocking progress dialog. The managers run from
 * onStart to onStop and the storage from onResume to onPause, so the getters return a usable
 * object only inside those windows. It also checks runtime permission results and opens a Gmail
 * compose screen for feedback.
 */
package ru.rallerel.gelios.order.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.GeliosService;
import ru.rallerel.gelios.core.service.GoogleGeocoderService;
import ru.rallerel.gelios.core.storage.Storage;
import ru.rallerel.gelios.order.R;
import ru.rallerel.gelios.order.ui.fragment.BaseFragment;

public class BaseActivity extends AppCompatActivity implements BaseFragment.RoboSpiceInterface, BaseFragment.ShowDialogInterface {
    private static final Logger logger = LoggerFactory.getLogger(BaseActivity.class);
    public static final int RC_PERMISSION_READ_STORAGE = 1;
    private ProgressDialog dialog;

    private final Gson gson = new Gson();
    private Storage storage;

    /**
     * One manager runs requests through GeliosService and the other through GoogleGeocoderService.
     * Both are created with the activity and started again on every onStart.
     */
    private SpiceManager spiceManager = new SpiceManager(GeliosService.class);
    private SpiceManager geocoderManager = new SpiceManager(GoogleGeocoderService.class);


    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);
        geocoderManager.start(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this);
        // A new Storage is created and opened on each resume and closed in onPause. So getStorage
        // returns null before the first onResume and a closed instance after onPause.
        storage = new Storage(this);
        storage.open();
    }

    @Override
    public void onPause() {
        storage.close();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Requests still pending are cancelled first, then each manager is told to stop, all
        // before the activity itself stops.
        spiceManager.cancelAllRequests();
        geocoderManager.cancelAllRequests();
        spiceManager.shouldStop();
        geocoderManager.shouldStop();
        super.onStop();
    }

    /**
     * Returns true only when the array is non-empty and every entry is PERMISSION_GRANTED. For
     * example, {GRANTED, DENIED} gives false. An empty array, which Android delivers when the
     * permission request is interrupted, also gives false.
     */
    public boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Gson getGson() {
        return gson;
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public SpiceManager getGeocoderManager() {
        return geocoderManager;
    }

    public Storage getStorage() {
        return storage;
    }

    @Override
    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites the field, so hideProgressDialog dismisses
        // only the latest one. Calling hide before any show throws NullPointerException.
        dialog = new ProgressDialog(this, R.style.GeliosOrderTheme_Dialog);
        // Below Lollipop, the dialog window gets a transparent background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setTitle(getString(R.string.loading));
        dialog.setMessage(getString(R.string.wait));
        dialog.setIndeterminate(true);
        // The dialog is not cancelable by Back, so it stays until hideProgressDialog is called.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(null);
        dialog.show();
    }

    @Override
    public void hideProgressDialog() {
        dialog.dismiss();
    }

    protected void startComposeActivityGmail(String emailTo) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The explicit class name targets the Gmail compose screen directly, and "message/rfc822"
        // marks the content as email. The recipient goes in as a one-element array, the subject
        // comes from a string resource, and the body is empty.
        emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ emailTo });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
    }
}
