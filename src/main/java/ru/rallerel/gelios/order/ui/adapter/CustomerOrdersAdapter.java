/*
 * Customer-side variant of OrdersAdapter that supplies the three status-dependent parts of each
 * order row: status text, status label drawable and row background colour. Each method switches on
 * the order's status against Order.CustomerStatus values. A status outside the four listed keeps
 * the initial value, which gives the "new" text, a transparent label and the bg_new background.
 */
package ru.rallerel.gelios.order.ui.adapter;

import android.content.Context;

import io.realm.RealmResults;

import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.order.R;

public class CustomerOrdersAdapter extends OrdersAdapter {
    public CustomerOrdersAdapter(Context context, int resId, RealmResults<Order> realmResults) {
        super(context, resId, realmResults);
    }

    // Заполнение полей статуса для заказчика
    @Override
    protected int createStatus(Order order) {
        // The start value is the fallback for statuses without a case, so a new or unknown order
        // reads as "new".
        int status = R.string.order_customer_status_new;
        switch (order.getStatus()) {
            case Order.CustomerStatus.REQUESTED: // Заявка -> Заявка
                status = R.string.order_customer_status_request;
                break;
            case Order.CustomerStatus.APPROVED_PENDING: // Ожидание подтверждения -> Исполнение
                status = R.string.order_customer_status_approved_pending;
                break;
            case Order.CustomerStatus.IN_PROGRESS: // Исполнение -> В обработке
                status = R.string.order_customer_status_in_progress;
                break;
            case Order.CustomerStatus.COMPLETED: // Завершен -> Выполнен
                status = R.string.order_customer_status_completed;
                break;
        }
        return status;
    }

    @Override
    protected int createStatusColor(Order order) {
        // Returns a drawable id, not a colour, and OrdersAdapter passes it to
        // setBackgroundResource on the status text. Unmatched statuses get the transparent colour
        // resource, so no label shape is drawn.
        int statusColor = android.R.color.transparent;
        switch (order.getStatus()) {
            case Order.CustomerStatus.REQUESTED: // Заявка -> Заявка
                statusColor = R.drawable.marine_label_reactangle;
                break;
            case Order.CustomerStatus.APPROVED_PENDING: // Ожидание подтверждения -> Исполнение
                statusColor = R.drawable.orange_label_reactangle;
                break;
            case Order.CustomerStatus.IN_PROGRESS: // Исполнение -> В обработке
                statusColor = R.drawable.green_label_reactangle;
                break;
            case Order.CustomerStatus.COMPLETED: // Завершен -> Выполнен
                statusColor = R.drawable.blue_label_reactangle;
                break;
        }
        return statusColor;
    }

    @Override
    protected int createBackgroundColor(Order order) {
        // Returns a colour resource id for the whole row layout. The four cases mirror those of
        // createStatus, so text, label and background change together.
        int backgroundColor = R.color.bg_new;
        switch (order.getStatus()) {
            case Order.CustomerStatus.REQUESTED: // Заявка -> Заявка
                backgroundColor = R.color.bg_requested;
                break;
            case Order.CustomerStatus.APPROVED_PENDING: // Ожидание подтверждения -> Исполнение
                backgroundColor = R.color.bg_approved;
                break;
            case Order.CustomerStatus.IN_PROGRESS: // Исполнение -> В обработке
                backgroundColor = R.color.bg_in_progress;
                break;
            case Order.CustomerStatus.COMPLETED: // Завершен -> Выполнен
                backgroundColor = R.color.bg_completed;
                break;
        }
        return backgroundColor;
    }
}
