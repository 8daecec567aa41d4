/*
 * Performer-side variant of OrdersAdapter that maps each order's status, matched against
 * Order.PerformerStatus values, to status text, a label drawable and a row background colour. It
 * covers six statuses, including REJECTED, which has its own red label and background. NEW has
 * text of its own but no case in the colour methods, so a new order shows a transparent label on
 * the bg_new background, the same as an unknown status.
 */
package ru.rallerel.gelios.order.ui.adapter;

import android.content.Context;

import io.realm.RealmResults;

import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.order.R;

public class PerformerOrdersAdapter extends OrdersAdapter {
    public PerformerOrdersAdapter(Context context, int resId, RealmResults<Order> realmResults) {
        super(context, resId, realmResults);
    }

    // Заполнение поля со статусом для исполнителя
    @Override
    protected int createStatus(Order order) {
        // There is no initial value because every path, the default included, assigns one.
        int status;
        switch (order.getStatus()) {
            case Order.PerformerStatus.NEW: // Создан -> Новый
                status = R.string.order_performer_status_new;
                break;
            case Order.PerformerStatus.REQUESTED_PENDING: // Заявка -> Заявка
                status = R.string.order_performer_status_request;
                break;
            case Order.PerformerStatus.APPROVED: // Ожидание подтверждения -> Исполнение
                status = R.string.order_performer_status_approved_pending;
                break;
            case Order.PerformerStatus.IN_PROGRESS: // Исполнение -> В обработке
                status = R.string.order_performer_status_in_progress;
                break;
            case Order.PerformerStatus.COMPLETED: // Завершен -> Выполнен
                status = R.string.order_performer_status_completed;
                break;
            case Order.PerformerStatus.REJECTED: // Отклонен -> Отклонен
                status = R.string.order_performer_status_reject;
                break;
            default:
                // Unmatched statuses show the customer "new" text.
                status = R.string.order_customer_status_new;
                break;
        }
        return status;
    }

    @Override
    protected int createStatusColor(Order order) {
        // Returns a drawable id for the status text background. NEW and unknown statuses fall
        // through to transparent.
        int statusColor = android.R.color.transparent;
        switch (order.getStatus()) {
            case Order.PerformerStatus.REQUESTED_PENDING: // Заявка -> Заявка
                statusColor = R.drawable.marine_label_reactangle;
                break;
            case Order.PerformerStatus.APPROVED: // Ожидание подтверждения -> Исполнение
                statusColor = R.drawable.orange_label_reactangle;
                break;
            case Order.PerformerStatus.IN_PROGRESS: // Исполнение -> В обработке
                statusColor = R.drawable.green_label_reactangle;
                break;
            case Order.PerformerStatus.COMPLETED: // Завершен -> Выполнен
                statusColor = R.drawable.blue_label_reactangle;
                break;
            case Order.PerformerStatus.REJECTED: // Отклонен -> Отклонен
                statusColor = R.drawable.red_label_reactangle;
                break;
        }
        return statusColor;
    }

    @Override
    protected int createBackgroundColor(Order order) {

        // REJECTED has no counterpart in CustomerOrdersAdapter, so this adapter is the one that
        // uses bg_reject.
        int backgroundColor = R.color.bg_new;
        switch (order.getStatus()) {
            case Order.PerformerStatus.REQUESTED_PENDING: // Заявка -> Заявка
                backgroundColor = R.color.bg_requested;
                break;
            case Order.PerformerStatus.APPROVED: // Ожидание подтверждения -> Исполнение
                backgroundColor = R.color.bg_approved;
                break;
            case Order.PerformerStatus.IN_PROGRESS: // Исполнение -> В обработке
                backgroundColor = R.color.bg_in_progress;
                break;
            case Order.PerformerStatus.COMPLETED: // Завершен -> Выполнен
                backgroundColor = R.color.bg_completed;
                break;
            case Order.PerformerStatus.REJECTED: // Отклонен -> Отклонен
                backgroundColor = R.color.bg_reject;
                break;
        }
        return backgroundColor;
    }
}
