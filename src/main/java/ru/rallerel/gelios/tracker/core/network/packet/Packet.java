/*
 * Groups integer constants in one interface for shared use.
 */
package ru.rallerel.gelios.tracker.core.network.packet;

public interface Packet {
    int AB = 20;
    int AD = 10;
    int AI = 40;
    int AM = 30;
    int B = 3;
    int D = 1;
    int I = 5;
    int L = 0;
    int M = 4;
}
