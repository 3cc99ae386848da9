/*
 * Holds trip detail rows as TableDO entries, with a numeric status code, status text and message;
 * the constructor starts the list empty.
 */
package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

public class TripDetailsDO extends BaseDO{

    public ArrayList<TableDO> tripDetailsData;
    public int statuscode;
    public String status;
    public String message;




    public TripDetailsDO(){
        tripDetailsData = new ArrayList<>();
    }
}
