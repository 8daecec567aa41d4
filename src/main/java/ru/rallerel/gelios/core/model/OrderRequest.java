/*
 * Holds one order request as a Realm-stored object that Gson can fill from JSON. The request's own
 * id is the Realm primary key, while the order, executor and unit it refers to arrive under the
 * snake_case keys named in the annotations.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OrderRequest extends RealmObject {
    @PrimaryKey
    private long id;

    /**
     * Links to other records are kept as plain ids, not as Realm references, so nothing here
     * checks that the order, executor or unit exists.
     */
    @SerializedName("id_order")
    private long orderId;

    @SerializedName("id_executor")
    private long executorId;

    @SerializedName("id_unit")
    private long unitId;

    private String comment;

    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getExecutorId() {
        return executorId;
    }

    public void setExecutorId(long executorId) {
        this.executorId = executorId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
