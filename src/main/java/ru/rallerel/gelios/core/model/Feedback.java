package ru.rallerel.gelios.core.model;

import com.google.gson.annotations.SerializedName;

public class Feedback {
    @SerializedName("id_executor")
    private long executorId;
    @SerializedName("id_client")
    private long clientId;
    private int rating;
    private String comment;
    private Client client;

    public Client getClient() {
        return client;
    }

    public int getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }
}
