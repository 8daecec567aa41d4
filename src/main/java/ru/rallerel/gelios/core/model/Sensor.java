/*
 * Describes one sensor fitted to a unit, stored in Realm under its id and passed between Android
 * components as a Parcel. Gson fills it from the JSON keys given in the annotations. The Parcel
 * constructor reads fields back in the exact order writeToParcel writes them, so both methods must
 * change together.
 */
package ru.rallerel.gelios.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Sensor extends RealmObject implements Parcelable{
    @PrimaryKey
    private long id;

    @SerializedName("name")
    private String name;

    /**
     * Holds the owning unit's id, while Unit also keeps its own sensor list, so the link is
     * recorded on both sides.
     */
    @SerializedName("id_unit")
    private long unitId;

    @SerializedName("type")
    private String type;

    @SerializedName("msg_param")
    private String param;

    @SerializedName("conversion")
    private String conversion;

    @SerializedName("measure")
    private String measure;

    /**
     * Realm needs a public no-argument constructor to create and proxy instances.
     */
    public Sensor(){}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getConversion() {
        return conversion;
    }

    public void setConversion(String conversion) {
        this.conversion = conversion;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public static final Creator<Sensor> CREATOR = new Creator<Sensor>() {
        @Override
        public Sensor createFromParcel(Parcel in) {
            return new Sensor(in);
        }

        @Override
        public Sensor[] newArray(int size) {
            return new Sensor[size];
        }
    };

    /**
     * Reads id, name, unitId, type, param, conversion and measure in that order; a mismatch with
     * writeToParcel would shift every later field.
     */
    protected Sensor(Parcel in) {
        id = in.readLong();
        name = in.readString();
        unitId = in.readLong();
        type = in.readString();
        param = in.readString();
        conversion = in.readString();
        measure = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two longs and five strings written here are read back by the Parcel constructor in
        // the same sequence.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(unitId);
        dest.writeString(type);
        dest.writeString(param);
        dest.writeString(conversion);
        dest.writeString(measure);
    }
}
