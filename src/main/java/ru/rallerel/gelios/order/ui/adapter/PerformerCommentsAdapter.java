/*
 * Shows feedback about a performer: the author's name and company, the rating, the comment text
 * and the author's photo. getView recycles rows through a ViewHolder. formatNameAndCompany takes
 * the author line from the client's custom field named "user_info", and createPhoto decodes the
 * client's Base64 photo into a drawable. A missing or undecodable photo surfaces as a
 * NullPointerException, which getView turns into a placeholder image.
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
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Client;
import ru.rallerel.gelios.core.model.Feedback;
import ru.rallerel.gelios.order.R;

public class PerformerCommentsAdapter extends ArrayAdapter<Feedback> {
    private static final Logger logger = LoggerFactory.getLogger(PerformerCommentsAdapter.class);

    private final Gson gson = new Gson();
    LayoutInflater inflater;

    public PerformerCommentsAdapter(Context context, List<Feedback> feedbacks) {
        super(context, R.layout.list_item_performer, feedbacks);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_performer_comment, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_performer_photo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_performer_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_performer_date);
            viewHolder.rating = (RatingBar) convertView.findViewById(R.id.rb_performer_raiting);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_performer_comment);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Feedback item = getItem(position);
        viewHolder.name.setText(formatNameAndCompany(item.getClient()));
        viewHolder.rating.setRating(item.getRating());
        viewHolder.comment.setText(item.getComment());
        // createPhoto throws NullPointerException when getPhoto returns null. It also throws when
        // the bytes do not decode to an image, since decodeStream then returns null and setDensity
        // is called on it.
        try {
            viewHolder.photo.setImageDrawable(createPhoto(item.getClient()));
        } catch (NullPointerException ex) {
            // no photo: the row shows the placeholder, not the photo of the row it was before
            viewHolder.photo.setImageResource(R.drawable.ic_user_photo_placeholder);
        }
        return convertView;
    }

    private String formatNameAndCompany(Client user) {
        // Returned when no "user_info" field has at least three comma-separated parts.
        String result = "unknown, unknown";
        ArrayList<Client.Cf> cfs = user.getCf();
        // The first "user_info" field with three or more parts wins; one with fewer parts is
        // skipped and the search goes on. Example: "A,B,C" gives "A B, C", and any parts after the
        // third are ignored.
        for (Client.Cf cf : cfs) {
            if (!cf.getName().equals("user_info")) {
                continue;
            }
            String value = cf.getValue();
            String[] arr = value.split(",");
            if (arr.length >= 3) {
                // "Фамилия Имя, Название компании",
                return String.format("%s %s, %s", arr[0], arr[1], arr[2]);
            }
        }
        return result;
    }

    private Drawable createPhoto(Client user) {
        logger.debug("PHOTO: " + user.getPhoto());
        // The photo string is Base64 text; Base64.DEFAULT also accepts line breaks inside it.
        InputStream stream = new ByteArrayInputStream(Base64.decode(user.getPhoto().getBytes(), Base64.DEFAULT));
        Bitmap b = BitmapFactory.decodeStream(stream);
        // DENSITY_NONE stops density scaling, so the drawable keeps the bitmap's decoded pixel
        // size.
        b.setDensity(Bitmap.DENSITY_NONE);
        return new BitmapDrawable(b);
    }

    private static class ViewHolder {
        ImageView photo;
        TextView name;
        TextView date;
        RatingBar rating;
        TextView comment;
    }
}
