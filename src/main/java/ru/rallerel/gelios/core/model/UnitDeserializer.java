/*
 * Turns a unit's JSON object into a Unit by reading each key by hand instead of relying on
 * annotation mapping. Scalar keys are copied when they are not JSON null. Nested parts go through
 * the deserialization context, so adapters registered on the calling Gson apply to Info, Sensor,
 * Message and CommandTemplate. Optional keys that are absent or null leave the field at its
 * default of 0 or null.
 */
package ru.rallerel.gelios.core.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.rallerel.gelios.core.model.unit.Info;

public class UnitDeserializer implements JsonDeserializer<Unit> {
    /**
     * Used only to turn the info string into a JsonElement; callers can pass their own instance
     * through the second constructor.
     */
    private Gson gson = new GsonBuilder().create();

    public UnitDeserializer(){}

    public UnitDeserializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Unit deserialize(JsonElement json,
                            Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        final Unit item = new Unit();

        // These scalar keys must be present, even if their value is JSON null, because get returns
        // null for a missing key and the isJsonNull call would then throw.
        if (!jsonObject.get("id").isJsonNull())
            item.setId(jsonObject.get("id").getAsLong());

        if (!jsonObject.get("creator").isJsonNull())
            item.setCreatorId(jsonObject.get("creator").getAsLong());

        if (!jsonObject.get("name").isJsonNull())
            item.setName(jsonObject.get("name").getAsString());

        if (!jsonObject.get("hw_type").isJsonNull())
            item.setHardwareType(jsonObject.get("hw_type").getAsString());

        if (!jsonObject.get("hw_id").isJsonNull())
            item.setHardwareId(jsonObject.get("hw_id").getAsString());

        if (!jsonObject.get("phone").isJsonNull())
            item.setPhone(jsonObject.get("phone").getAsString());

        if (!jsonObject.get("phone2").isJsonNull())
            item.setSecondPhone(jsonObject.get("phone2").getAsString());

        if (!jsonObject.get("is_free").isJsonNull())
            item.setIsFree(jsonObject.get("is_free").getAsInt());

        if (!jsonObject.get("max_permissible_speed").isJsonNull())
            item.setMaxPermissibleSpeed(jsonObject.get("max_permissible_speed").getAsInt());

        if (!jsonObject.get("type").isJsonNull())
            item.setType(jsonObject.get("type").getAsString());

        // The info value is a string holding JSON, so it is parsed twice: once into a tree by the
        // stored Gson, then into Info by the context. Its id is then set from the resulting
        // object's hashCode.
        if ((jsonObject.get("info") != null) && !jsonObject.get("info").isJsonNull()) {
            Log.w("UNIT DES", jsonObject.get("info").toString());
            // "info" arrives as a JSON document packed into a string
            Info info = context.deserialize(gson.fromJson(jsonObject.get("info").getAsString(), JsonElement.class), Info.class);
            info.setId(info.hashCode());
            item.setInfo(info);
        }

        if ((jsonObject.get("sensors") != null) && !jsonObject.get("sensors").isJsonNull()) {
            RealmList<Sensor> res = new RealmList<>();
            // Deserialized as an array and copied into a fresh, unmanaged RealmList;
            // getAsJsonArray throws if the key holds anything other than an array.
            Sensor[] sensors = context.deserialize(
                    jsonObject.getAsJsonArray("sensors"), Sensor[].class);

            Collections.addAll(res, sensors);

            item.setSensors(res);

        }

        if (!jsonObject.get("unit_icon").isJsonNull())
            item.setIconUrl(jsonObject.get("unit_icon").getAsString());

        // A last message is kept only when lmsg is an object that contains an id key; otherwise
        // the field stays null.
        if ((jsonObject.get("lmsg") != null) && !jsonObject.get("lmsg").isJsonNull()
                && (jsonObject.get("lmsg").getAsJsonObject().get("id") != null)) {
            Message message = context.deserialize(
                    jsonObject.getAsJsonObject("lmsg"), Message.class);

            item.setLastMessage(message);
        }

        if ((jsonObject.get("cf") != null) && !jsonObject.get("cf").isJsonNull()) {
            // Each key and value pair of cf becomes one CustomField whose id is its own hashCode;
            // for example {"color":"red"} yields a single field named color with value red.
            HashMap<String, String> cfieldsMap = context.deserialize(
                    jsonObject.getAsJsonObject("cf"), HashMap.class);

            RealmList<CustomField> cfields = new RealmList<>();

            for (Map.Entry<String, String> i : cfieldsMap.entrySet()) {
                CustomField cfield = new CustomField();
                cfield.setName(i.getKey());
                cfield.setValue(i.getValue());
                cfield.setId(cfield.hashCode());
                cfields.add(cfield);
            }

            item.setCustomFields(cfields);

        }

        if ((jsonObject.get("template_cmd") != null) && !jsonObject.get("template_cmd").isJsonNull()) {

            CommandTemplate[] commands = context.deserialize(
                    jsonObject.get("template_cmd"), CommandTemplate[].class);

            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // commands later throws UnsupportedOperationException.
            item.setCommands(Arrays.asList(commands));

        }

        return item;
    }
}
