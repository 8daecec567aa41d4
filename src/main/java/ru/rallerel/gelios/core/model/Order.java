/*
 * Describes a transport order (creator, executor and unit ids, description, create, start and
 * finish times, urgency, status, type, free-form params and from/to coordinates and addresses) as
 * a Realm object that can also travel in a Parcel. Gson maps snake_case keys such as descr,
 * time_create and coord_from onto the renamed fields. Getters and setters go through
 * realmGet$/realmSet$ so a Realm-managed proxy can redirect them to the database. Nested classes
 * hold named int codes for order type and for three sets of statuses; nothing here checks that a
 * stored value is one of them. The Parcel constructor must mirror writeToParcel's order exactly.
 */
package ru.rallerel.gelios.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.OrderRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Order extends RealmObject implements Parcelable, OrderRealmProxyInterface {

    /**
     * Realm primary key, so each stored order needs a distinct id.
     */
    @PrimaryKey
    private long id;
    /**
     * Primitive ids, so an unset or JSON-absent value reads as 0 rather than null.
     */
    private long creator;
    private long executor;
    private long unit;

    /**
     * The JSON key is descr; the field name is used only in Java.
     */
    @SerializedName("descr")
    private String description;

    /**
     * Times are longs copied as given; this class applies no unit or time-zone conversion.
     */
    @SerializedName("time_create")
    private long createTime;
    @SerializedName("time_start")
    private long startTime;
    @SerializedName("time_finish")
    private long finishTime;

    /**
     * Kept as an int code; its meaning is not interpreted here.
     */
    private int urgent;
    /**
     * Int code; see the Status, CustomerStatus and PerformerStatus tables, which use overlapping
     * numbers.
     */
    private int status;

    private int type;
    private String params;

    /**
     * Coordinates are held as plain strings and are not parsed or checked in this class.
     */
    @SerializedName("coord_from")
    private String coordinatesFrom;
    @SerializedName("coord_to")
    private String coordinatesTo;

    @SerializedName("address_from")
    private String addressFrom;
    @SerializedName("address_to")
    private String addressTo;

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public long getCreator() {
        return realmGet$creator();
    }

    public void setCreator(long creator) {
        realmSet$creator(creator);
    }

    public String getParams() {
        return realmGet$params();
    }

    public void setParams(String params) {
        realmSet$params(params);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public long getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(long startTime) {
        realmSet$startTime(startTime);
    }

    public long getFinishTime() {
        return realmGet$finishTime();
    }

    public void setFinishTime(long finishTime) {
        realmSet$finishTime(finishTime);
    }

    public int getUrgent() {
        return realmGet$urgent();
    }

    public void setUrgent(int urgent) {
        realmSet$urgent(urgent);
    }

    public long getExecutor() {
        return realmGet$executor();
    }

    public void setExecutor(long executor) {
        realmSet$executor(executor);
    }

    public String getCoordinatesFrom() {
        return realmGet$coordinatesFrom();
    }

    public void setCoordinatesFrom(String coordinatesFrom) {
        realmSet$coordinatesFrom(coordinatesFrom);
    }

    public String getCoordinatesTo() {
        return realmGet$coordinatesTo();
    }

    public void setCoordinatesTo(String coordinatesTo) {
        realmSet$coordinatesTo(coordinatesTo);
    }

    public String getAddressFrom() {
        return realmGet$addressFrom();
    }

    public void setAddressFrom(String addressFrom) {
        realmSet$addressFrom(addressFrom);
    }

    public String getAddressTo() {
        return realmGet$addressTo();
    }

    public void setAddressTo(String addressTo) {
        realmSet$addressTo(addressTo);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public long getUnit() {
        return realmGet$unit();
    }

    public void setUnit(long unit) {
        realmSet$unit(unit);
    }

    /**
     * No-argument constructor needed by Realm and Gson; every primitive starts at 0 and every
     * string at null.
     */
    public Order() {
    }

    /**
     * Reads in the sequence id, creator, params, description, times, urgent, executor,
     * coordinates, addresses, status, type, unit, which differs from the field declaration order
     * but must equal writeToParcel's; swapping a long read with a string read would misread the
     * bytes of every value after it.
     */
    protected Order(Parcel in) {
        id = in.readLong();
        creator = in.readLong();
        params = in.readString();
        description = in.readString();
        createTime = in.readLong();
        startTime = in.readLong();
        finishTime = in.readLong();
        urgent = in.readInt();
        executor = in.readLong();
        coordinatesFrom = in.readString();
        coordinatesTo = in.readString();
        addressFrom = in.readString();
        addressTo = in.readString();
        status = in.readInt();
        type = in.readInt();
        unit = in.readLong();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reads through realmGet$, so a managed instance writes the database values; keep this
        // sequence identical to the Parcel constructor.
        dest.writeLong(realmGet$id());
        dest.writeLong(realmGet$creator());
        dest.writeString(realmGet$params());
        dest.writeString(realmGet$description());
        dest.writeLong(realmGet$createTime());
        dest.writeLong(realmGet$startTime());
        dest.writeLong(realmGet$finishTime());
        dest.writeInt(realmGet$urgent());
        dest.writeLong(realmGet$executor());
        dest.writeString(realmGet$coordinatesFrom());
        dest.writeString(realmGet$coordinatesTo());
        dest.writeString(realmGet$addressFrom());
        dest.writeString(realmGet$addressTo());
        dest.writeInt(realmGet$status());
        dest.writeInt(realmGet$type());
        dest.writeLong(realmGet$unit());
    }

    /**
     * Required by Parcelable; rebuilds an Order through the protected Parcel constructor.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Codes for the order type, numbered 0 to 7; for example a type of 7 is taxi.
     */
    public static class Type {
        public static final int trucking = 0;
        public static final int rent_car = 1;
        public static final int wrecker = 2;
        public static final int passenger_transportation = 3;
        public static final int special = 4;
        public static final int courier = 5;
        public static final int poputchik = 6;
        public static final int taxi = 7;
    }

    /**
     * Four status codes 0 to 3, for example 2 is IN_PROGRESS.
     */
    public static class Status {
        public static final int NEW = 0;
        public static final int PENDING = 1;
        public static final int IN_PROGRESS = 2;
        public static final int COMPLETED = 3;
    }

    /**
     * Reuses 0 to 4 with different meanings from Status: 2 is APPROVED_PENDING here but
     * IN_PROGRESS in Status, and 3 is IN_PROGRESS here but COMPLETED there, so the table must
     * match the context the value came from.
     */
    public static class CustomerStatus {
        public static final int NEW = 0;
        public static final int REQUESTED = 1;
        public static final int APPROVED_PENDING = 2;
        public static final int IN_PROGRESS = 3;
        public static final int COMPLETED = 4;
    }

    /**
     * Adds REJECTED as 5, a value no other table defines; 1 here is REQUESTED_PENDING, while
     * CustomerStatus uses 1 for REQUESTED.
     */
    public static class PerformerStatus {
        public static final int NEW = 0;
        public static final int REQUESTED_PENDING = 1;
        public static final int APPROVED = 2;
        public static final int IN_PROGRESS = 3;
        public static final int COMPLETED = 4;
        public static final int REJECTED = 5;
    }

    /**
     * Backing accessors required by OrderRealmProxyInterface; here they simply read or write the
     * fields, and a Realm proxy overrides them for managed objects.
     */
    @Override
    public String realmGet$addressFrom() {
        return addressFrom;
    }

    @Override
    public String realmGet$addressTo() {
        return addressTo;
    }

    @Override
    public String realmGet$coordinatesFrom() {
        return coordinatesFrom;
    }

    @Override
    public String realmGet$coordinatesTo() {
        return coordinatesTo;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public long realmGet$creator() {
        return creator;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public long realmGet$executor() {
        return executor;
    }

    @Override
    public long realmGet$finishTime() {
        return finishTime;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$params() {
        return params;
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public long realmGet$unit() {
        return unit;
    }

    @Override
    public int realmGet$urgent() {
        return urgent;
    }

    @Override
    public void realmSet$addressFrom(String addressFrom) {
        this.addressFrom = addressFrom;
    }

    @Override
    public void realmSet$addressTo(String addressTo) {
        this.addressTo = addressTo;
    }

    @Override
    public void realmSet$coordinatesFrom(String coordinatesFrom) {
        this.coordinatesFrom = coordinatesFrom;
    }

    @Override
    public void realmSet$coordinatesTo(String coordinatesTo) {
        this.coordinatesTo = coordinatesTo;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$creator(long creator) {
        this.creator = creator;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$executor(long executor) {
        this.executor = executor;
    }

    @Override
    public void realmSet$finishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$params(String params) {
        this.params = params;
    }

    @Override
    public void realmSet$startTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$unit(long unit) {
        this.unit = unit;
    }

    @Override
    public void realmSet$urgent(int urgent) {
        this.urgent = urgent;
    }
}
