/*
 * Base for requests whose params are a typed object M that subclasses fill and serialize. It keeps
 * the svc command, credentials and params for subclasses to pass to GeliosClient. It also builds a
 * Gson configured for the server's model types, which subclasses use both to write params and to
 * read replies.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import io.realm.RealmObject;

import ru.rallerel.gelios.core.model.Message;
import ru.rallerel.gelios.core.model.MessageDeserializer;
import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.UnitDeserializer;
import ru.rallerel.gelios.core.model.UnitsGroup;
import ru.rallerel.gelios.core.model.UnitsGroupDeserializer;
import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.model.UserDeserializer;
import ru.rallerel.gelios.core.service.GeliosClient;

public class BaseRequestExt<M, T> extends RetrofitSpiceRequest<T, GeliosClient> {
    protected final Gson gson = createGson();

    /** The Gson that reads and writes the server's objects; GeliosService parses typed answers with it too. */
    public static Gson createGson() {
        // The resulting Gson parses User, Unit, UnitsGroup and Message through their own
        // deserializers. Pretty printing makes every JSON it writes multi-line and indented,
        // including the params sent to the server.
        return new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }

                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Fields declared on RealmObject itself are skipped, so model classes
                    // extending it are handled with only their own fields; no class is skipped as
                    // a whole.
                    return (f.getDeclaringClass().equals(RealmObject.class));
                }
            })
            .registerTypeAdapter(User.class, new UserDeserializer())
            .registerTypeAdapter(Unit.class, new UnitDeserializer())
            .registerTypeAdapter(UnitsGroup.class, new UnitsGroupDeserializer())
            .registerTypeAdapter(Message.class, new MessageDeserializer()).setPrettyPrinting().create();
    }
    protected String svc;
    protected String username;
    protected String password;
    protected M params;

    /**
     * clazz is the result type handed to RoboSpice. params is kept by reference, so later setter
     * calls on it change what is sent.
     */
    public BaseRequestExt(Class<T> clazz, String svc, String username, String password, M params) {
        super(clazz, GeliosClient.class);
        this.svc = svc;
        this.username = username;
        this.password = password;
        this.params = params;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * @return the gson
     */
    public Gson getGson() {
        return gson;
    }
}
