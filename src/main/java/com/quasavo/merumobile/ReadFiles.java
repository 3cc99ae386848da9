/*
 * Collects configuration values from an XML document through SAX callbacks and, when constructed,
 * loads driver pin text from a fixed file on external storage. characters() appends text into
 * tempStore, startElement clears it, and endElement copies it into the field that matches the
 * closing element's name before clearing it again. The instance has to be given to a SAX parser as
 * its handler, and its fields are read after parsing finishes.
 */
package com.quasavo.merumobile;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReadFiles extends DefaultHandler {

    /**
     * Text buffer for the element being parsed. The three SAX callbacks share it, and it is
     * emptied at every element start and end.
     */
    private String tempStore = "";
    /**
     * This field and the next seven stay null until their element closes, so callers must handle
     * null when an element is absent from the XML.
     */
    String IP=null;
    String DeviceID=null;
    String Port=null;
    String PinToCloseApp=null;
    String PollingIntervalInSec=null;
    String LogOutTimeInmin=null;
    String SpeedLimit=null;
    String DeviceShutdownTimeInmin=null;
    String DeviceShutdownLogoutIgOFFInmin=null;
    /**
     * Starts empty because ReadDriverPins appends file chunks to it. On failure it is replaced by
     * a one-letter marker instead.
     */
    String DriverPinDetails="";
    String CabNo="";
    String BluetoothName="";
    String Host="";
    String CityID="";
    String ModelID="";
    /**
     * IsLBO and IsAPC default to "1" and keep that value unless the XML has the matching element.
     */
    String IsLBO = "1";
    String IsAPC = "1";

    private String DriverPinfilePath = "/sdcard/DriverApp/DriverPin.txt";
    /**
     * Called when tag starts.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Every branch clears the buffer the same way. Text before a child element is therefore
        // dropped, and a parent element keeps only the text after its last child.
        if(localName.equalsIgnoreCase("IP")){
            tempStore = "";
        }else if(localName.equalsIgnoreCase("UnitID")){
            tempStore = "";
        }else if(localName.equalsIgnoreCase("PinToCloseApp")){
            tempStore = "";
        }else{
            tempStore = "";
        }
    }


    public ReadFiles() {
        // Pins are read here, so DriverPinDetails already holds file text or a marker before the
        // object is used as a parser handler.
        this.ReadDriverPins();
    }


    public void ReadDriverPins(){
        String state = Environment.getExternalStorageState();

        // Read-only media is accepted because the file is only read. Any other state sets the
        // marker "c" and skips the file.
        if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){

            File textFile=new File(DriverPinfilePath);
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(textFile);

                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                // Reads in 15-char chunks, so a 40-char file arrives as 15, 15 and 10 characters.
                // Only the first z chars of each buffer are copied, so the result equals the file
                // text.
                int readChar = 15;
                char[] readText = new char[readChar];

                try {
                    int z;
                    // read returns -1 at end of file, and the > 0 test stops the loop there.
                    while((z=inputStreamReader.read(readText))>0){
                        String stringReader=String.copyValueOf(readText, 0, z);
                        DriverPinDetails =DriverPinDetails +stringReader;
                        readText = new char[readChar];
                    }

                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O error while reading discards any partial text and leaves "a". A
                    // failure to open the file, such as a missing file, leaves "b" instead.
                    DriverPinDetails="a";
                }

            } catch (Exception e) {
                DriverPinDetails="b";
            }
        }else{
            DriverPinDetails="c";
        }
    }


    /**
     * Called when tag closing.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Names are matched case-insensitively on localName, which SAX fills only when the parser
        // is namespace-aware. Elements not listed here are ignored.
        if (localName.equalsIgnoreCase("IP")) {
            this.IP = tempStore;
        }else if(localName.equalsIgnoreCase("UnitID")){
            this.DeviceID=tempStore;

        }else if(localName.equalsIgnoreCase("PinToCloseApp")){
            this.PinToCloseApp=tempStore;
        }else if(localName.equalsIgnoreCase("Port")){
            this.Port=tempStore;

        }else if(localName.equalsIgnoreCase("PollingIntervalInSec")){
            this.PollingIntervalInSec=tempStore;

        }else if(localName.equalsIgnoreCase("LogOutTimeInmin")){
            this.LogOutTimeInmin=tempStore;
        }
        else if(localName.equalsIgnoreCase("SpeedLimit")){
            this.SpeedLimit=tempStore;
        }
        else if(localName.equalsIgnoreCase("DeviceShutdownTimeInmin")){
            this.DeviceShutdownTimeInmin=tempStore;
        }
        else if(localName.equalsIgnoreCase("DeviceShutdownLogoutIgOFFInmin")){
            this.DeviceShutdownLogoutIgOFFInmin=tempStore;
        }
        else if(localName.equalsIgnoreCase("No")){
            // The element named No feeds CabNo.
            this.CabNo=tempStore;
        }else if(localName.equalsIgnoreCase("BluetoothName")){
            this.BluetoothName=tempStore;
        }

        else if(localName.equalsIgnoreCase("CityID")){
            this.CityID=tempStore;
        }
        else if(localName.equalsIgnoreCase("ModelID")){
            this.ModelID=tempStore;
        }
        else if(localName.equalsIgnoreCase("Host")){
            this.Host=tempStore;
        }
        else if(localName.equalsIgnoreCase("IsLBO")){
            this.IsLBO=tempStore;
        }
        else if(localName.equalsIgnoreCase("IsAPC")){
            this.IsAPC=tempStore;
        }



        // Clearing here stops text between elements from leaking into the next matched element.
        tempStore = "";
    }

    /**
     * Called to get tag characters
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one element's text over several calls, so chunks are appended rather
        // than assigned.
        tempStore += new String(ch, start, length);
    }

}
