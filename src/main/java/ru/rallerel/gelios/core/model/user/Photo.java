/*
 * Plain holder of two public strings, big and small, with no behaviour.
 */
package ru.rallerel.gelios.core.model.user;

public class Photo {
    public String big;
    public String small;
}
