/*
 * Builds a Message from one JSON object for Gson, copying each key through the matching setter and
 * handing the sensors array back to Gson for conversion into Sensor objects. Keys holding JSON
 * null are skipped and leave Java defaults (0 or null). Only unit_type, unit_id, address and
 * sensors are checked for presence; any other key that is absent makes get return null, and the
 * resulting NullPointerException is caught and logged with the JSON, and the partly filled Message
 * is returned.
 */
package ru.rallerel.gelios.core.model;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDeserializer implements JsonDeserializer<Message> {
    @Override
    public Message deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Throws IllegalStateException, which is not caught, when the element is not a JSON
        // object.
        JsonObject jsonObject = json.getAsJsonObject();
        Message item = new Message();

        try {
            if ((!jsonObject.get("id").isJsonNull())) {
                item.setId(jsonObject.get("id").getAsLong());
            }
            if ((jsonObject.get("unit_type") != null) && (!jsonObject.get("unit_type").isJsonNull())) {
                item.setUnitType(jsonObject.get("unit_type").getAsString());
            }
            if ((jsonObject.get("unit_id") != null) && (!jsonObject.get("unit_id").isJsonNull())) {
                item.setUnitId(jsonObject.get("unit_id").getAsString());
            }
            if ((!jsonObject.get("time").isJsonNull())) {
                item.setTime(jsonObject.get("time").getAsLong());
            }
            if ((!jsonObject.get("lat").isJsonNull())) {
                item.setLat(jsonObject.get("lat").getAsDouble());
            }
            if ((!jsonObject.get("lon").isJsonNull())) {
                item.setLon(jsonObject.get("lon").getAsDouble());
            }
            if ((!jsonObject.get("speed").isJsonNull())) {
                item.setSpeed(jsonObject.get("speed").getAsInt());
            }
            if ((!jsonObject.get("course").isJsonNull())) {
                item.setCourse(jsonObject.get("course").getAsInt());
            }
            if ((!jsonObject.get("height").isJsonNull())) {
                item.setHeight(jsonObject.get("height").getAsInt());
            }
            if ((!jsonObject.get("sats").isJsonNull())) {
                // getAsByte narrows the number to the byte field, so only -128 to 127 fit.
                item.setSats(jsonObject.get("sats").getAsByte());
            }
            if ((!jsonObject.get("params").isJsonNull())) {
                item.setParams(jsonObject.get("params").getAsString());
            }
            if ((jsonObject.get("address") != null) && (!jsonObject.get("address").isJsonNull())) {
                item.setAddress(jsonObject.get("address").getAsString());
            }
            if ((jsonObject.get("sensors") != null) && (!jsonObject.get("sensors").isJsonNull())) {
                List<Message.Sensor> res = new ArrayList<>();
                // Gson converts each array element to a Sensor through the context; getAsJsonArray
                // throws ClassCastException, which is not caught, if sensors is not an array.
                Message.Sensor[] sensors = context.deserialize(jsonObject.getAsJsonArray("sensors"), Message.Sensor[].class);
                Collections.addAll(res, sensors);
                item.setSensors(res);
            }
        } catch (NullPointerException e) {
            Log.e("MessageDeserializer", jsonObject.toString());
            Log.e("MessageDeserializer", Log.getStackTraceString(e));
        }

        // Returned even after a caught error, carrying whatever fields were set before the failing
        // key.
        return item;
    }
}
