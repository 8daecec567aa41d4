package ru.rallerel.gelios.tracker.core.network;

import android.support.v4.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.tracker.core.model.Position;
import ru.rallerel.gelios.tracker.core.model.TextMessage;

public class Protocol {

    public final static Logger logger = LoggerFactory.getLogger(Protocol.class);

    /**
     * The type is one to three letters and the body is the rest: "#AD#1" gives ("AD", "1"), and
     * "#M#hello" gives ("M", "hello"). "." does not match line breaks and matches() needs the
     * whole input, so a line containing a break does not match.
     */
    public static final Pattern pattern = Pattern.compile("#([A-Za-z]{1,3})#(.*)");

    /*
        client to server message types
     */

    public static String createLoginMessage(String uniqueId, String password){
        return String.format(Locale.ENGLISH,"#L#%s;%s", uniqueId, password == null ? "NA" : password);
    }

    public static String createPositionMessage(Position position){
        return String.format(Locale.ENGLISH,"#D#%s", positionToString(position));
    }

    /**
     * Records are joined with "|", and the packet ends with CRLF.
     */
    public static String createBlackBox(List<Position> positionList){
        StringBuilder sb = new StringBuilder();
        int index = 0;
        int size = positionList.size();
        while(index < size){
            String positionString = positionToString(positionList.get(index));
            sb.append(positionString);
            if(index < size - 1){
                sb.append("|");
            }
            index++;
        }
        String message_box = sb.toString();
        return String.format (Locale.ENGLISH, "#B#%s\r\n", message_box);
    }

    /**
     * The record holds the UTC date and time, then degrees plus decimal minutes with a hemisphere
     * letter: -55.75 becomes "5545.00000;S" and 37.5 becomes "03730.00000;E". Speed times 3.6,
     * bearing and altitude follow, truncated to int, then fixed NA fields. A new formatter on each
     * call means no SimpleDateFormat is shared between threads.
     */
    private static String positionToString(Position position){
        Date date = new Date(position.getTime());
        SimpleDateFormat transformer = new SimpleDateFormat("ddMMyy;HHmmss",Locale.ENGLISH);
        transformer.setTimeZone(TimeZone.getTimeZone("UTC"));

        double latitude = position.getLatitude();
        double longitude = position.getLongitude();

        String latitudeFormat = String.format(Locale.ENGLISH,"%02d%08.5f;%c", (int) Math.abs(latitude), (Math.abs(latitude) % 1) * 60, latitude < 0 ? 'S' : 'N');
        String longitudeFormat = String.format(Locale.ENGLISH,"%03d%08.5f;%c", (int) Math.abs(longitude), (Math.abs(longitude) % 1) * 60, longitude < 0 ? 'W' : 'E');

        return String.format(Locale.ENGLISH, "%s;%s;%s;%d;%d;%d;NA;NA;NA;NA;;NA;NA",
                transformer.format(date),
                latitudeFormat,
                longitudeFormat,
                (int) (position.getSpeed() * 3600/1000),
                (int) position.getBearing(),
                (int) position.getAltitude());
    }

    /**
     * The header fields are chunk length, chunk index, last index, UTC date and time, and file
     * name. For the first of three chunks of a 150000-byte image this gives "#I#65535;0;2;"
     * followed by date, time and name.
     */
    public static String createPhotoHeader(int length, int ind, long count, long date, String name){
        Date _date = new Date(date);
        SimpleDateFormat transformer = new SimpleDateFormat("ddMMyy;HHmmss",Locale.ENGLISH);
        transformer.setTimeZone(TimeZone.getTimeZone("UTC"));

        String res = String.format(Locale.ENGLISH, "%d;%d;%d;%s;%s", length, ind, count , transformer.format(_date), name);

        logger.debug("createPhotoHeader: " + res);

        return String.format(Locale.ENGLISH, "#I#%s", res);

    }

    /**
     * The text is inserted as is, without escaping.
     */
    public static String createMessage(TextMessage textMessage){
        return String.format(Locale.ENGLISH,"#M#%s",textMessage.getText());
    }

    /**
     * Returns null rather than throwing when the line lacks the "#type#body" shape.
     */
    public static Pair<String, String> parseAnswer(String message){
        Matcher parser = pattern.matcher(message);
        if (!parser.matches()) {
            return null;
        }
        return new Pair<>(parser.group(1), parser.group(2));
    }
}
