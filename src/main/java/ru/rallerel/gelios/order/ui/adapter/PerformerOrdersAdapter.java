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
        int transportType;
        switch (order.getStatus()) {
            case 0: // Создан -> Новый
                transportType = R.string.order_performer_status_new;
                break;
            case 1: // Заявка -> Заявка
                transportType = R.string.order_performer_status_request;
                break;
            case 2: // Ожидание подтверждения -> Исполнение
                transportType = R.string.order_performer_status_approved_pending;
                break;
            case 3: // Исполнение -> В обработке
                transportType = R.string.order_performer_status_in_progress;
                break;
            case 4: // Завершен -> Выполнен
                transportType = R.string.order_performer_status_completed;
                break;
            case 5: // Отклонен -> Отклонен
                transportType = R.string.order_performer_status_reject;
                break;
            default:
                transportType = R.string.order_customer_status_new;
                break;
        }
        return transportType;
    }

    @Override
    protected int createStatusColor(Order order) {
        int transportType = android.R.color.transparent;
        switch (order.getStatus()) {
            case 1: // Заявка -> Заявка
                transportType = R.drawable.marine_label_reactangle;
                break;
            case 2: // Ожидание подтверждения -> Исполнение
                transportType = R.drawable.orange_label_reactangle;
                break;
            case 3: // Исполнение -> В обработке
                transportType = R.drawable.green_label_reactangle;
                break;
            case 4: // Завершен -> Выполнен
                transportType = R.drawable.blue_label_reactangle;
                break;
            case 5: // Отклонен -> Отклонен
                transportType = R.drawable.red_label_reactangle;
                break;
        }
        return transportType;
    }

    @Override
    protected int createBackgroundColor(Order order) {

        int transportType = R.color.bg_new;
        switch (order.getStatus()) {
            case 1: // Заявка -> Заявка
                transportType = R.color.bg_requested;
                break;
            case 2: // Ожидание подтверждения -> Исполнение
                transportType = R.color.bg_approved;
                break;
            case 3: // Исполнение -> В обработке
                transportType = R.color.bg_in_progress;
                break;
            case 4: // Завершен -> Выполнен
                transportType = R.color.bg_completed;
                break;
            case 5: // Отклонен -> Отклонен
                transportType = R.color.bg_reject;
                break;
        }
        return transportType;
    }
}
