/*
 * Rating, comment and client with getters only; no setter or constructor assigns them.
 */
package ru.rallerel.gelios.core.model;

public class Feedback {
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
