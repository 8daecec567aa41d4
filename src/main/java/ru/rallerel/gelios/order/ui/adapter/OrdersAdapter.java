/*
 * Base list adapter for orders backed by Realm results, extended by the customer and performer
 * order lists. getView inflates or recycles a row, then fills in the transport icon, the "from -
 * to" addresses and the create time itself. The status text, status label and row background come
 * from abstract methods, which each subclass answers for its own set of statuses.
 */
package ru.rallerel.gelios.order.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.order.R;

public abstract class OrdersAdapter extends RealmBaseAdapter<Order> implements ListAdapter {
    public OrdersAdapter(Context context, int resId, RealmResults<Order> realmResults) {
        super(context, realmResults);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // findViewById runs only when a row is first inflated. Later calls read the cached holder
        // from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.orderLayout = (LinearLayout) convertView.findViewById(R.id.ll_order);
            viewHolder.orderTransportType = (ImageView) convertView.findViewById(R.id.iv_order_transport_type);
            viewHolder.orderAddressFromTo = (TextView) convertView.findViewById(R.id.tv_order_address_from_to);
            viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            viewHolder.orderCreateTime = (TextView) convertView.findViewById(R.id.tv_order_create_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Order order = getItem(position);

        // The subclass hooks return resource ids: a colour for the row layout, a string for the
        // status text and a drawable for its label.
        viewHolder.orderLayout.setBackgroundResource(createBackgroundColor(order));
        viewHolder.orderTransportType.setImageResource(createTransportType(order));
        viewHolder.orderAddressFromTo.setText(createAddressFromTo(order));
        viewHolder.orderStatus.setText(createStatus(order));
        viewHolder.orderStatus.setBackgroundResource(createStatusColor(order));
        viewHolder.orderCreateTime.setText(createCreateTime(order));

        return convertView;
    }

    // Заполнение типа машины
    private int createTransportType(Order order) {
        // Order types not listed below keep the truck icon.
        int transportType = R.drawable.ic_truck;
        switch (order.getType()) {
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

    // Заполнение полей с адресом
    private String createAddressFromTo(Order order) {
        // Example: addresses "X" and "Y" give "X - Y". A null address appears as the text "null".
        return String.format("%s - %s", order.getAddressFrom(), order.getAddressTo());
    }

    // Заполнение поля со статусом
    abstract protected int createStatus(Order order);

    // Заполнение цвета метки статуса
    abstract protected int createStatusColor(Order order);

    // Заполнение цвета фона
    abstract protected int createBackgroundColor(Order order);

    // Заполнение поля с датой создания
    private String createCreateTime(Order order) {
        // createTime is taken as seconds since the epoch and multiplied by 1000L into the
        // milliseconds DateFormat expects, in long arithmetic. For example, 60 becomes 60000 ms.
        // The result is shown in the device time zone as year-month-day and 24-hour time.
        return DateFormat.format("yyyy-MM-dd kk:mm", order.getCreateTime() * 1000L).toString();
    }

    private static class ViewHolder {
        LinearLayout orderLayout;
        ImageView orderTransportType;
        TextView orderAddressFromTo;
        TextView orderStatus;
        TextView orderCreateTime;
    }
}
