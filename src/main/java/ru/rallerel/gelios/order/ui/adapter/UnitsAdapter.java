/*
 * Lists Realm query results of Unit. Each row shows an icon for the unit's type, its name and its
 * info description. RealmBaseAdapter supplies the items, getItem and the inflater that getView
 * uses. Recycled rows reuse a ViewHolder stored in the view's tag.
 */
package ru.rallerel.gelios.order.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.unit.Info;
import ru.rallerel.gelios.order.R;

public class UnitsAdapter extends RealmBaseAdapter<Unit> implements ListAdapter {
	private static final Logger logger = LoggerFactory.getLogger(UnitsAdapter.class);
	private final Gson gson = new Gson();

	public UnitsAdapter(Context context, int resId, RealmResults<Unit> realmResults) {
		// Only the context and results reach RealmBaseAdapter, which provides the item data and
		// the inflater field.
		super(context, realmResults);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row is inflated only when none is passed in for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_unit, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.transportType = (ImageView) convertView.findViewById(R.id.iv_transport_type);
			viewHolder.transportName = (TextView) convertView.findViewById(R.id.tv_transport_name);
			viewHolder.transportDetail = (TextView) convertView.findViewById(R.id.tv_transport_detail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Unit item = getItem(position);
		viewHolder.transportType.setImageResource(createTransportType(item));
		viewHolder.transportName.setText(item.getName());
		viewHolder.transportDetail.setText(createTransportDetail(item));

		return convertView;
	}

	/**
	 * Uses the same icon mapping as the transport-type picker, but keyed on the unit's Info type
	 * instead of a list position. Types matching no case get ic_truck. Info must be non-null here,
	 * because getType is called on it directly.
	 */
	private int createTransportType(Unit item) {
		int icon = R.drawable.ic_truck;
		logger.debug("Unit: " + item);
		Info info = item.getInfo();
		switch (info.getType()) {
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

	/**
	 * Requires non-null Info; the row's detail text is the description as stored.
	 */
	private String createTransportDetail(Unit item) {
		Info info = item.getInfo();
		return info.getDescription();
	}

	private static class ViewHolder {
		ImageView transportType;
		TextView transportName;
		TextView transportDetail;
	}
}
