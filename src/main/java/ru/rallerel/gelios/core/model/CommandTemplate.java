package ru.rallerel.gelios.core.model;

import java.io.Serializable;

/** A command the unit's hardware accepts, as listed in the unit's "template_cmd". */
public class CommandTemplate implements Serializable {
    private String name;
    private String type;
    private String cmd;
}
