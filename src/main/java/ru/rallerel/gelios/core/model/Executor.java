package ru.rallerel.gelios.core.model;

/** The performer whose feedback is listed: a user object as the server sends it. */
public class Executor extends Client {
}
