/*
 * Lists the requests made for one order, backed by Realm results. Every row shows the same
 * transport icon, chosen once in the constructor from the order type. Executor and vehicle details
 * are parsed from each request's comment text. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package ru.rallerel.gelios.order.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.core.model.OrderRequest;
import ru.rallerel.gelios.order.R;

public class OrderRequestsAdapter extends RealmBaseAdapter<OrderRequest> implements ListAdapter {
    private static final Logger logger = LoggerFactory.getLogger(OrderRequestsAdapter.class);

    /**
     * Computed once, because every request in this adapter shares the order type passed to the
     * constructor.
     */
    private int orderImageResId;

    public OrderRequestsAdapter(Context context, int resId, RealmResults<OrderRequest> realmResults, int orderType) {
        super(context, realmResults);
        orderImageResId = createTransportType(orderType);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh view is inflated and has its children looked up. Recycled views reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_request, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.transportType = (ImageView) convertView.findViewById(R.id.iv_transport_type);
            viewHolder.unitInfo = (TextView) convertView.findViewById(R.id.tv_transport_name);
            viewHolder.unitDetail = (TextView) convertView.findViewById(R.id.tv_transport_detail);
            viewHolder.executorInfo = (TextView) convertView.findViewById(R.id.tv_executor_name);
            viewHolder.executorPhone = (TextView) convertView.findViewById(R.id.tv_executor_phone);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderRequest orderRequest = getItem(position);

        // The comment is read as comma-separated executor name, phone, vehicle name and vehicle
        // detail. A null comment throws NullPointerException.
        String info = orderRequest.getComment();
        // Example: "A,B" gives executorInfo "A" and executorPhone "B", with "---" in both vehicle
        // fields. String.split drops trailing empty pieces, so "A,,," has length 1. Spaces after
        // commas stay in the text.
        String[] infoArr = info.split(",");

        viewHolder.executorInfo.setText(infoArr.length >= 1 ? infoArr[0] : "---");
        viewHolder.executorPhone.setText(infoArr.length >= 2 ? infoArr[1] : "---");
        viewHolder.unitInfo.setText(infoArr.length >= 3 ? infoArr[2] : "---");
        viewHolder.unitDetail.setText(infoArr.length >= 4 ? infoArr[3] : "---");
        viewHolder.transportType.setImageResource(orderImageResId);

        return convertView;
    }

    /**
     * Falls back to the truck icon for types without a case.
     */
    private int createTransportType(int type) {
        int transportType = R.drawable.ic_truck;
        switch (type) {
            case Order.Type.rent_car: // Аренда
                transportType = R.drawable.ic_rent;
                break;
            case Order.Type.wrecker: // Эвакуатор
                transportType = R.drawable.ic_evacuator;
                break;
            case Order.Type.passenger_transportation: // Легковой
                transportType = R.drawable.ic_passenger;
                break;
            case Order.Type.special: // Спецтранспорт
                transportType = R.drawable.ic_special;
                break;
            case Order.Type.courier: // Курьер
                transportType = R.drawable.ic_courier;
                break;
            case Order.Type.poputchik: // Попутчик
                transportType = R.drawable.ic_poputchik;
                break;
            case Order.Type.taxi: // Такси
                transportType = R.drawable.ic_taxi;
                break;
        }
        return transportType;
    }

    private static class ViewHolder {
        ImageView transportType;
        TextView unitInfo;
        TextView unitDetail;
        TextView executorInfo;
        TextView executorPhone;
    }
}
