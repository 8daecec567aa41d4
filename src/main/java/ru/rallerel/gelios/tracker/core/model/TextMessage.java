/*
 * Holds one chat text as a Realm object keyed by its millisecond time, with a type, the text and a
 * delivered flag, and lets it travel in a Parcel. The public setters and the parcel code use the
 * realmSet$ and realmGet$ accessors, so a Realm proxy that overrides them keeps the values in the
 * database.
 */
package ru.rallerel.gelios.tracker.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.TextMessageRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class TextMessage extends RealmObject implements Parcelable, TextMessageRealmProxyInterface {

    /**
     * Two messages with the same millisecond time share one key and would overwrite each other on
     * insert-or-update.
     */
    @PrimaryKey
    private long time; // ms
    private String type; // "client" (sent) or "server" (received)
    private String text;
    private boolean delivered;

    public String getText() {
        return realmGet$text();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setText(String text) {
        realmSet$text(text);
    }

    public void setDelivered(boolean delivered) {
        realmSet$delivered(delivered);
    }

    @Override
    public String toString() {
        return "TextMessage{time=" + realmGet$time() + ", type=" + realmGet$type() + ", text=" + realmGet$text()
                + ", delivered=" + realmGet$delivered() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order time, type, text, delivered and read back in the same order;
     * type and text may be null, which writeString and readString carry through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(realmGet$time());
        dest.writeString(realmGet$type());
        dest.writeString(realmGet$text());
        // The flag goes as an int; on reading, only 1 gives true and any other value gives false.
        dest.writeInt(realmGet$delivered() ? 1 : 0);
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel in) {
            TextMessage message = new TextMessage();
            message.setTime(in.readLong());
            message.setType(in.readString());
            message.setText(in.readString());
            message.setDelivered(in.readInt() == 1);
            return message;
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public boolean realmGet$delivered() {
        return delivered;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$delivered(boolean delivered) {
        this.delivered = delivered;
    }
}
