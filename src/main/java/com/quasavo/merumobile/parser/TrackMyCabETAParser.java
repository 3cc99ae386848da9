/*
 * SAX handler that reads a distance matrix XML response into AddressDO objects, one per element
 * tag, each with a distance and a padded travel time. As tags open, startElement clears the shared
 * text buffer and creates the list, the current AddressDO or a zeroed number. As tags close,
 * endElement turns that text into the status, numbers and finished objects. The value tag inside
 * each duration or distance fills strValue, which the closing duration or distance tag then uses.
 * Call getData after parsing; it returns the list only when the last status read was OK.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.AddressDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A custom response parser for google API to find eta time between points
 */

public class TrackMyCabETAParser extends DefaultHandler {

    /**
     * Created only when the DistanceMatrixResponse root opens, so it stays null if that tag never
     * appears.
     */
    private Vector<AddressDO> vecAddressDOs = null;
    private AddressDO addressDO;



    private String status = "";
    private String currentValue = "";
    /**
     * Scratch number shared by the value, duration and distance tags; it is reset when each
     * duration or distance opens, so a missing value gives 0.
     */
    private int strValue = 0;

    /**
     * Returns the parsed address data objects.
     *
     * @return Vector of AddressDO when the status is OK, otherwise null
     */
   public Object getData() {
        LogUtils.info("Track My cab Google ETA Reponse Status", status);
        if (status.equalsIgnoreCase("OK")) {
            return vecAddressDOs;
        } else {
            return null;
        }
    }

    /**
     * Start Element
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        currentValue = "";

        if (localName.equalsIgnoreCase("DistanceMatrixResponse")) {
            vecAddressDOs = new Vector<AddressDO>();
        } else if (localName.equalsIgnoreCase("element")) {
            addressDO = new AddressDO();
        } else if (localName.equalsIgnoreCase("duration") || localName.equalsIgnoreCase("distance")) {
            strValue = 0;
        }
    }

    /**
     * End Element
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("status")) {
            status = currentValue;
        }else if (localName.equalsIgnoreCase("value")) {
            strValue = string2Int(currentValue);
        }else if (localName.equalsIgnoreCase("duration")) {
            // Turns seconds into whole minutes by integer division and raises 0 to 1: 600 gives
            // 10, 90 gives 1 and 30 gives 1.
            strValue = (int) Math.ceil(strValue/60)==0 ? 1: (int) Math.ceil(strValue/60);
            //minimum of 3 minutes
            if(strValue <3) strValue = 3;

            // Adds a margin that shrinks as the trip grows: 3 becomes 4 (50%) and 10 becomes 14
            // (40%), and nothing is added above 28. The products are divided as integers, so
            // fractions are dropped.
            if(strValue>1 && strValue <=5) {
                int  adtime = (int) Math.ceil((strValue*50)/100);
                strValue = strValue+adtime;
            }else if(strValue>5 && strValue <=10){
                int  adtime = (int) Math.ceil((strValue*40)/100);
                strValue = strValue+adtime;
            }else if(strValue>10 && strValue <=15){
                int  adtime = (int) Math.ceil(strValue*30)/100;
                strValue = strValue+adtime;
            }else if(strValue>15 && strValue <=28){
                int  adtime = (int) Math.ceil(strValue*20)/100;
                strValue = strValue+adtime;
            }

            addressDO.setDurationInSeconds(strValue);
        } else if(localName.equalsIgnoreCase("distance")) {
            addressDO.setDistanceInMeters(strValue);
        } else if(localName.equalsIgnoreCase("element")) {
            vecAddressDOs.add(addressDO);
        }
    }

    /**
     * Function to get the value inside tags
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);

        // Replaces rather than appends, so currentValue holds only the latest chunk of text;
        // startElement clears it, so an empty tag reads as an empty string.
        currentValue = new String(ch, start, length);
    }

    /**
     * Function to convert String to Integer.
     */
    public int string2Int(String strval) {
        // Returns 0 for null or empty input, and also when StringUtils.getInt throws, in which
        // case the exception message is logged.
        int strInt = 0;
        try {
            if (strval != null && strval.length() > 0) {
                strInt = StringUtils.getInt(strval);
            }
        } catch (Exception e) {
            LogUtils.error(getClass().getName(), "string2Int exception:"+e.getMessage());
        }

        return strInt;
    }
}
