/*
 * Builds the text lines a tracker sends for one fix and for a batch of stored fixes, and checks a
 * server reply for success. Each fix becomes one semicolon-separated record: UTC date and time,
 * latitude and longitude as degrees plus decimal minutes with a hemisphere letter, then speed,
 * bearing and altitude as integers, then fixed NA fields. Every method is static and keeps no
 * state between calls.
 */
package ru.rallerel.gelios.tracker.core;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Protocol {

    public static final Pattern pattern = Pattern.compile("#A.*#(\\d+)");

    public static String createLoginMessage(String uniqueId, String password){
        return String.format(Locale.ENGLISH,"#L#%s;%s\r\n", uniqueId, password == null ? "NA" : password);
    }

    public static String createLocationMessage(Location location){

        Date date = new Date(location.getTime());
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. UTC makes the same instant give the same text on any device.
        SimpleDateFormat transformer = new SimpleDateFormat("ddMMyy;HHmmss");
        transformer.setTimeZone(TimeZone.getTimeZone("UTC"));

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Whole degrees come first, then the fraction times 60 as minutes, padded to eight
        // characters with five decimals, so -55.75 gives "5545.00000;S". Longitude pads degrees to
        // three digits, so 37.5 gives "03730.00000;E".
        String latitudeFormat = String.format(Locale.ENGLISH,"%02d%08.5f;%c", (int) Math.abs(latitude), (Math.abs(latitude) % 1) * 60, latitude < 0 ? 'S' : 'N');
        String longitudeFormat = String.format(Locale.ENGLISH,"%03d%08.5f;%c", (int) Math.abs(longitude), (Math.abs(longitude) % 1) * 60, longitude < 0 ? 'W' : 'E');

        return String.format (Locale.ENGLISH, "#D#%s;%s;%s;%d;%d;%d;NA;NA;NA;NA;;NA;NA\r\n",
                transformer.format(date),
                latitudeFormat,
                longitudeFormat,
                (int) (location.getSpeed() * 3600/1000),
                (int) location.getBearing(),
                (int) location.getAltitude());
    }

    /**
     * Uses the same record layout as createLocationMessage, with records joined by "|" inside one
     * "#B#" line that ends with CRLF.
     */
    public static String createBlackBox(List<Location> positionList){
        StringBuilder sb = new StringBuilder();
        int index=0;
        for(Location location : positionList){
            Date date = new Date(location.getTime());
            SimpleDateFormat transformer = new SimpleDateFormat("ddMMyy;HHmmss");
            transformer.setTimeZone(TimeZone.getTimeZone("UTC"));

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            String latitudeFormat = String.format(Locale.ENGLISH,"%02d%08.5f;%c", (int) Math.abs(latitude), (Math.abs(latitude) % 1) * 60, latitude < 0 ? 'S' : 'N');
            String longitudeFormat = String.format(Locale.ENGLISH,"%03d%08.5f;%c", (int) Math.abs(longitude), (Math.abs(longitude) % 1) * 60, longitude < 0 ? 'W' : 'E');


            sb.append(String.format(Locale.ENGLISH,"%s;%s;%s;%d;%d;%d;NA;NA;NA;NA;;NA;NA",
                    transformer.format(date),
                    latitudeFormat,
                    longitudeFormat,
                    (int) (location.getSpeed() * 3600 / 1000),
                    (int) location.getBearing(),
                    (int) location.getAltitude()
            ));
            if(index<positionList.size() - 1){
                sb.append("|");
            }
            index++;
        }
        String message_box = sb.toString();
        return String.format (Locale.ENGLISH, "#B#%s\r\n",
                message_box);
    }

    /**
     * Only a whole-string match counts: "#AD#1" returns true and "#AD#0" returns false. Any
     * trailing character, including a line break, makes matches() fail. A digit run too long for
     * an int throws NumberFormatException.
     */
    public static boolean parseAnswer(String message){
        Matcher parser = pattern.matcher(message);
        if (!parser.matches()) {
            return false;
        }
        if (Integer.valueOf(parser.group(1)) == 1) {
            return true;
        }
        return false;
    }

}
