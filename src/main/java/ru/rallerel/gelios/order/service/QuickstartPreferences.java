/*
 * Groups three string key constants so that every user refers to them by the same names.
 */
package ru.rallerel.gelios.order.service;

public class QuickstartPreferences {
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String GCM_TOKEN = "gcm_token";
}
