/*
 * Base for requests whose params are built as a loose JsonObject rather than a typed class. It
 * stores the svc command and credentials for subclasses to pass to GeliosClient.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import ru.rallerel.gelios.core.service.GeliosClient;

public class BaseRequest<T> extends RetrofitSpiceRequest<T, GeliosClient> {
    /**
     * Plain Gson, without the custom deserializers or the RealmObject exclusion that
     * BaseRequestExt sets up.
     */
    protected final Gson gson = new Gson();
    protected JsonObject params = new JsonObject();
    protected String svc;
    protected String username;
    protected String password;

    public BaseRequest(Class<T> clazz, String svc, String username, String password) {
        super(clazz, GeliosClient.class);
        this.svc = svc;
        this.username = username;
        this.password = password;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        // Returns null unless a subclass overrides it with the real call.
        return null;
    }

    /**
     * @return the gson
     */
    public Gson getGson() {
        return gson;
    }
}
