/*
 * Describes a unit by model, year, description and an int type, stored in Realm under a long id
 * and passed between Android components as a Parcel. The public accessors go through realmGet$ and
 * realmSet$, which a managed Realm copy overrides. The Parcel constructor and writeToParcel touch
 * the fields directly, and both must handle the five fields in the same order.
 */
package ru.rallerel.gelios.core.model.unit;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.InfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Info extends RealmObject implements InfoRealmProxyInterface, Parcelable {
    /**
     * Realm keeps one record per id; setId exists, but the only getter is realmGet$id.
     */
    @PrimaryKey
    private long id;
    private String model;
    private String year;
    private String description;
    private int type;

    /**
     * Realm needs a public no-argument constructor to build instances.
     */
    public Info() {
    }

    /**
     * Reads in the order writeToParcel writes: id, model, year, description, type. Changing one
     * side without the other shifts every later value.
     */
    protected Info(Parcel in) {
        id = in.readLong();
        model = in.readString();
        year = in.readString();
        description = in.readString();
        type = in.readInt();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getModel() {
        return realmGet$model();
    }

    public void setModel(String model) {
        realmSet$model(model);
    }

    public String getYear() {
        return realmGet$year();
    }

    public void setYear(String year) {
        realmSet$year(year);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long value) {
        this.id = value;
    }

    public String realmGet$model() {
        return model;
    }

    public void realmSet$model(String value) {
        this.model = value;
    }

    public String realmGet$year() {
        return year;
    }

    public void realmSet$year(String value) {
        this.year = value;
    }

    public String realmGet$description() {
        return description;
    }

    public void realmSet$description(String value) {
        this.description = value;
    }

    public int realmGet$type() {
        return type;
    }

    public void realmSet$type(int value) {
        this.type = value;
    }

    @Override
    public int describeContents() {
        // 0 because the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(model);
        dest.writeString(year);
        dest.writeString(description);
        dest.writeInt(type);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild an Info from a Parcel.
     */
    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            // Returns an array of nulls for the Parcel machinery to fill.
            return new Info[size];
        }
    };
}
