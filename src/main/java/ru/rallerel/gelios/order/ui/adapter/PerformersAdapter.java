/*
 * Binds a list of User objects to list_item_performer rows, each showing a name-and-company line,
 * a phone and a photo. getView inflates a row only when no recycled view is passed in. It keeps
 * the looked-up child views in a ViewHolder stored as the row's tag. The name line comes from
 * formatNameAndCompany, which parses the user's "user_info" custom field. The photo comes from
 * createPhoto, which decodes a Base64 string into a bitmap.
 */
package ru.rallerel.gelios.order.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.CustomField;
import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.order.R;

public class PerformersAdapter extends ArrayAdapter<User> {
    private static final Logger logger = LoggerFactory.getLogger(PerformersAdapter.class);
    private final Gson gson = new Gson();
    LayoutInflater inflater;

    public PerformersAdapter(Context context, List<User> objects) {
        super(context, R.layout.list_item_performer, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means there is no row to reuse, so one is inflated with attachToRoot
        // false, because the list attaches it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_performer, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_performer_photo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_performer_name);
            viewHolder.rating = (RatingBar) convertView.findViewById(R.id.rb_performer_raiting);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.tv_performer_phone);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        User item = getItem(position);
        viewHolder.name.setText(formatNameAndCompany(item));
        viewHolder.phone.setText(item.getPhone());
        // Any NullPointerException from createPhoto ends up in the catch. That includes a null
        // photo, a null small string, or data BitmapFactory cannot decode, since it returns null
        // and setDensity then fails.
        try {
            viewHolder.photo.setImageDrawable(createPhoto(item));
        } catch (NullPointerException e) {
            // no photo: the row shows the placeholder, not the photo of the row it was before
            viewHolder.photo.setImageResource(R.drawable.ic_user_photo_placeholder);
        }

        return convertView;
    }

    /**
     * Returns on the first "user_info" field whose value splits into at least three parts. For
     * example "A,B,C" gives "A B, C". Parts after the third are dropped and spaces are kept as
     * they are. A field with fewer parts lets the loop go on to later fields.
     */
    private String formatNameAndCompany(User user) {
        if (user.getCustomFields() != null) {
            for(CustomField customField : user.getCustomFields()) {
                if (customField.getName().equals("user_info")) {
                    String[] arr = customField.getValue().split(",");
                    if (arr.length >= 3) {
                        return String.format("%s %s, %s", arr[0], arr[1], arr[2]);
                    }
                }
            }
        }
        return "unknown, unknown";
    }

    private Drawable createPhoto(User user) {
        logger.debug("PHOTO: " + user.getPhoto().small);
        InputStream stream = new ByteArrayInputStream(Base64.decode(user.getPhoto().small.getBytes(), Base64.DEFAULT));
        Bitmap b = BitmapFactory.decodeStream(stream);
        // DENSITY_NONE stops the bitmap from being rescaled for the screen density when it is
        // drawn.
        b.setDensity(Bitmap.DENSITY_NONE);
        return new BitmapDrawable(b);
    }

    /**
     * Caches a row's child views so reused rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView photo;
        TextView name;
        RatingBar rating;
        TextView phone;
    }
}
