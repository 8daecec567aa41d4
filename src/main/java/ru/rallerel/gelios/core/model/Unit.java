/*
 * Models one tracked unit as a Realm object that can also be passed between Android components as
 * a Parcel: its identity, hardware, phones, speed limit, type, sensors, last message, custom
 * fields, icon and info. JSON keys are mapped through the annotations, and UnitDeserializer fills
 * the same fields by hand from the same keys. Sensors and custom fields are Realm lists persisted
 * with the unit. The command templates are marked ignored, so Realm never stores them and they
 * live only in memory and in the Parcel. The Parcel constructor must read values in the exact
 * order writeToParcel writes them.
 */
package ru.rallerel.gelios.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios.core.model.unit.Info;

public class Unit extends RealmObject implements Parcelable {
    @PrimaryKey
    private long id;

    @SerializedName("creator")
    private long creatorId;

    private String name;

    @SerializedName("hw_type")
    private String hardwareType;

    @SerializedName("hw_id")
    private String hardwareId;

    private String phone;

    @SerializedName("phone2")
    private String secondPhone;

    /**
     * Read from JSON as an int under is_free, not as a boolean; nothing here limits it to
     * particular values.
     */
    @SerializedName("is_free")
    private int isFree;

    @SerializedName("max_permissible_speed")
    private int maxPermissibleSpeed;

    private String type;

    /**
     * Has no annotation, so it maps to the JSON key sensors by field name; UnitDeserializer reads
     * that key as an array.
     */
    private RealmList<Sensor> sensors;

    @SerializedName("lmsg")
    private Message lastMessage;

    @SerializedName("cf")
    private RealmList<CustomField> customFields;

    @SerializedName("unit_icon")
    private String iconUrl;

    private Info info;

    /**
     * Carries both a Gson key and Realm's ignore mark, so it can arrive from JSON while never
     * being written to the database.
     */
    @SerializedName("template_cmd")
    @Ignore
    private List<CommandTemplate> commands;

    /**
     * Public no-argument constructor required by Realm; UnitDeserializer also builds units through
     * it.
     */
    public Unit(){}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public RealmList<CustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(RealmList<CustomField> customFields) {
        this.customFields = customFields;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public void setSecondPhone(String secondPhone) {
        this.secondPhone = secondPhone;
    }

    public int getMaxPermissibleSpeed() {
        return maxPermissibleSpeed;
    }

    public void setMaxPermissibleSpeed(int maxPermissibleSpeed) {
        this.maxPermissibleSpeed = maxPermissibleSpeed;
    }

    public RealmList<Sensor> getSensors() {
        return sensors;
    }

    public void setSensors(RealmList<Sensor> sensors) {
        this.sensors = sensors;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<CommandTemplate> getCommands() {
        return commands;
    }

    public void setCommands(List<CommandTemplate> commands) {
        this.commands = commands;
    }

    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel in) {
            return new Unit(in);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    /**
     * Mirrors writeToParcel: scalars first, then each list behind a presence byte, with the last
     * message and info read as tagged values.
     */
    protected Unit(Parcel in) {
        id = in.readLong();
        creatorId = in.readLong();
        name = in.readString();
        hardwareType = in.readString();
        hardwareId = in.readString();
        phone = in.readString();
        secondPhone = in.readString();
        isFree = in.readInt();
        maxPermissibleSpeed = in.readInt();
        type = in.readString();
        // Byte 0x01 means a list follows, and any other byte leaves the field null, so a null list
        // and an empty list stay distinct after the round trip. The RealmList created here is
        // unmanaged until it is copied into a Realm.
        if (in.readByte() == 0x01) {
            sensors = new RealmList<>();
            in.readList(sensors, Sensor.class.getClassLoader());
        } else {
            sensors = null;
        }
        // readValue returns null when writeValue was given null, so a unit without a last message
        // round-trips as null.
        lastMessage = (Message) in.readValue(Message.class.getClassLoader());
        if (in.readByte() == 0x01) {
            customFields = new RealmList<>();
            in.readList(customFields, CustomField.class.getClassLoader());
        } else {
            customFields = null;
        }
        iconUrl = in.readString();
        info = (Info) in.readValue(Info.class.getClassLoader());
        // Commands go into a plain ArrayList because the field is an ignored java List, not a
        // Realm list.
        if (in.readByte() == 0x01) {
            commands = new ArrayList<>();
            in.readList(commands, CommandTemplate.class.getClassLoader());
        } else {
            commands = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(creatorId);
        dest.writeString(name);
        dest.writeString(hardwareType);
        dest.writeString(hardwareId);
        dest.writeString(phone);
        dest.writeString(secondPhone);
        dest.writeInt(isFree);
        dest.writeInt(maxPermissibleSpeed);
        dest.writeString(type);
        // Each nullable list is prefixed by 0x00 for null, or by 0x01 followed by the list
        // contents. The constructor checks this byte before reading, so writing a list without its
        // byte would misalign every later field.
        if (sensors == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(sensors);
        }
        // writeValue tags the value with its kind, so it only works for types Parcel knows how to
        // write, such as Parcelable objects.
        dest.writeValue(lastMessage);
        if (customFields == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(customFields);
        }
        dest.writeString(iconUrl);
        dest.writeValue(info);

        if (commands == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(commands);
        }
    }

    /**
     * Integer codes for the unit categories, numbered from 0 to 7 in declaration order.
     */
    public static class Type{
        public static final int trucking = 0;
        public static final int rent_car = 1;
        public static final int wrecker = 2;
        public static final int passenger_transportation = 3;
        public static final int special = 4;
        public static final int courier = 5;
        public static final int poputchik = 6;
        public static final int taxi = 7;
    }

}
