/*
 * Callbacks through which the network ClientController reports answers for sent positions, chat
 * messages and black-box batches, and delivers incoming messages.
 */
package ru.rallerel.gelios.tracker.core;

import java.util.List;

import ru.rallerel.gelios.tracker.core.model.Position;
import ru.rallerel.gelios.tracker.core.model.TextMessage;

public interface MainServiceController {
    void answerPosition(int code, Position position);
    void answerMessage(int code, TextMessage message);
    void answerBBox(int size, List<Position> positions);
    void recvMessage(TextMessage message);
}
