/*
 * Exposes one permission-name constant scoped under the application's package prefix.
 */
package ru.rallerel.gelios.order;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "ru.rallerel.gelios.order.permission.C2D_MESSAGE";

    }

}
