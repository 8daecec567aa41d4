/*
 * Shows a fixed array of transport-type labels, each with an icon chosen from the row's position.
 * The row layout is inflated in getView, and recycled rows reuse a ViewHolder kept in the view's
 * tag. createTransportType matches the position against Unit.Type constants. The array must
 * therefore be ordered so that index i holds the label of the type whose constant equals i.
 */
package ru.rallerel.gelios.order.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.order.R;

public class SearchPerformerAdapter extends ArrayAdapter<String> {
    LayoutInflater inflater;

    public SearchPerformerAdapter(Context context, @NonNull String[] transportTypes) {
        // The resource id is 0 because getView inflates list_item_transport_type itself.
        // Arrays.asList gives a fixed-size list, so adding to or removing from this adapter throws
        // UnsupportedOperationException.
        super(context, 0, Arrays.asList(transportTypes));
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflate and cache views only when there is no recycled row, as in the other adapters.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_transport_type, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.transportTypeIcon = (ImageView) convertView.findViewById(R.id.iv_tranposrt_type_icon);
            viewHolder.transportTypeLabel = (TextView) convertView.findViewById(R.id.tv_tranposrt_type_label);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.transportTypeIcon.setImageResource(createTransportType(position));
        viewHolder.transportTypeLabel.setText(getItem(position));

        return convertView;
    }

    /**
     * The position is used directly as a Unit.Type value. For example, a position equal to
     * Unit.Type.taxi gets ic_taxi. Any position matching no case keeps ic_truck.
     */
    private int createTransportType(int position) {
        int icon = R.drawable.ic_truck;
        switch (position) {
            case Unit.Type.rent_car:
                icon = R.drawable.ic_rent;
                break;
            case Unit.Type.wrecker:
                icon = R.drawable.ic_evacuator;
                break;
            case Unit.Type.passenger_transportation:
                icon = R.drawable.ic_passenger;
                break;
            case Unit.Type.special:
                icon = R.drawable.ic_special;
                break;
            case Unit.Type.courier:
                icon = R.drawable.ic_courier;
                break;
            case Unit.Type.poputchik:
                icon = R.drawable.ic_poputchik;
                break;
            case Unit.Type.taxi:
                icon = R.drawable.ic_taxi;
                break;
        }
        return icon;
    }

    private static class ViewHolder {
        ImageView transportTypeIcon;
        TextView transportTypeLabel;
    }
}
