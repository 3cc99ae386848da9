/*
 * Parses a list of bids into one OfflineBidDataDO that a list screen can render by item view type:
 * type 4 for open bids whose status is not "2", type 2 for open bids with status "2", while
 * expired bids are dropped. parse fills four collections on that object for each kept bid, then
 * the getFinal helpers add placeholder entries of types 1 and 3 depending on which real types
 * appeared. The helpers must run in the order used in parse, because the map and list steps test
 * keys that the multimap step adds. Expiry and elapsed times are measured against the device
 * clock.
 */
package com.quasavo.merumobile.parser;

import android.util.Log;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.Multimap;
import com.quasavo.merumobile.da.OfflineBidDataDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineBidSummaryParser extends BaseHandler {
    private static final String TAG = "OfflineBidSummaryParser";
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public OfflineBidSummaryParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        this.parse(response);
    }

    public void parse(String response) {
        try {
            this.responseDO = new ResponseDO();
            this.responseDO.method = this.serviceMethods;
            JSONObject merujsonObject = new JSONObject(response);
            LogUtils.error(TAG, "NOTIFICATION HISTORY RESPONSE :-> " + response);
            ServiceResponseDO serviceResponseDO = new ServiceResponseDO();
            this.responseDO.responseCode = merujsonObject.optInt("status_code");
            OfflineBidDataDO bidDataDO = new OfflineBidDataDO();
            // Any other status skips the loop, yet the response still ends with isError false and
            // no bids added.
            if (this.responseDO.responseCode == 200) {
                JSONArray bids = merujsonObject.optJSONArray("bids");
                if (bids != null && bids.length() > 0) {
                    for (int i = 0; i < bids.length(); ++i) {
                        JSONObject jsonObject = bids.getJSONObject(i);
                        // A fresh DO per bid; bidDataDO, made before the loop, is the aggregate
                        // that is returned.
                        OfflineBidDataDO bidDataDOs = new OfflineBidDataDO();

                        bidDataDOs.bidId = jsonObject.optString("sequenceid");
                        bidDataDOs.pickupAddress = jsonObject.optString("pickupaddress");
                        bidDataDOs.bidStatus = jsonObject.optString("bidstatus");
                        bidDataDOs.bidTime = jsonObject.optString("bidtime");
                        bidDataDOs.eta = jsonObject.optInt("eta");
                        bidDataDOs.timeOut = jsonObject.optInt("timeout");
                        bidDataDOs.isSummaryData = true;
                        // Worked case: a bid made 30 s ago with timeout 60 is not expired (30000 <
                        // 60000 ms); with status "1" it becomes type 4 with remainingTime 30, with
                        // status "2" it becomes type 2.
                        bidDataDOs.isBidExpired = isBidExpired(bidDataDOs.bidTime, bidDataDOs.timeOut);
                        // The outer test is true for expired bids and for non-"2" bids; the inner
                        // test then keeps only the non-expired ones, so expired bids of any status
                        // fall through and are left out.
                        if (bidDataDOs.isBidExpired || !bidDataDOs.bidStatus.equals("2")) {
                            if (!bidDataDOs.isBidExpired && !bidDataDOs.bidStatus.equals("2")) {
                                bidDataDOs.itemViewType = 4;
                                bidDataDOs.strItemView = "ItemView4";
                                // Each bid's own map holds just itself, and that map is what the
                                // per-type collections store.
                                bidDataDOs.offlineBidDataDOLinkedHashMap.put(bidDataDOs.bidId, bidDataDOs);
                                // An open bid counts down what is left of its timeout.
                                bidDataDOs.remainingTime = bidDataDOs.timeOut - this.getTimeInSeconds(bidDataDOs.bidTime);

                                // itemViewTypeLindedHm keeps one value per type, so each later
                                // type-4 bid replaces the earlier one there, while the multimap
                                // keeps every bid's map.
                                bidDataDO.itemViewTypeLindedHm.put(4, bidDataDOs.offlineBidDataDOLinkedHashMap);
                                bidDataDO.multimapOfflineBidDoData.put(4, bidDataDOs.offlineBidDataDOLinkedHashMap);
                                bidDataDO.offlineBidDataDOLinkedHashMap.put(bidDataDOs.bidId, bidDataDOs);
                                bidDataDO.offlineBidDataDOArrayList.add(bidDataDOs);

                            }
                        } else {

                            bidDataDOs.itemViewType = 2;
                            bidDataDOs.strItemView = "ItemView2";
                            // For status "2" remainingTime holds the seconds elapsed since
                            // bidTime, not the seconds left.
                            bidDataDOs.remainingTime = this.getTimeInSeconds(bidDataDOs.bidTime);
                            Log.e(TAG, "parse: REMAINING TIME " + bidDataDOs.remainingTime);
                            bidDataDOs.offlineBidDataDOLinkedHashMap.put(bidDataDOs.bidId, bidDataDOs);
                            bidDataDO.itemViewTypeLindedHm.put(2, bidDataDOs.offlineBidDataDOLinkedHashMap);
                            bidDataDO.multimapOfflineBidDoData.put(2, bidDataDOs.offlineBidDataDOLinkedHashMap);
                            bidDataDO.offlineBidDataDOLinkedHashMap.put(bidDataDOs.bidId, bidDataDOs);
                            bidDataDO.offlineBidDataDOArrayList.add(bidDataDOs);
                        }
                    }
                }
            }

            // Adds a type-3 entry when both real types are present.
            bidDataDO.itemViewTypeLindedHm = this.getFinalItemViewTypeHm(bidDataDO.itemViewTypeLindedHm);
            // Must run before the next two lines, which decide what to add from the keys this call
            // puts in the multimap.
            bidDataDO.multimapOfflineBidDoData = this.getFinalItemViewTypeMultiMap(bidDataDO.multimapOfflineBidDoData);
            bidDataDO.offlineBidDataDOLinkedHashMap = this.getFinalOfflineBidDataLinkedHashMap(bidDataDO.multimapOfflineBidDoData, bidDataDO.offlineBidDataDOLinkedHashMap);
            bidDataDO.offlineBidDataDOArrayList = this.getFinalOfflineBidDataArrayList(bidDataDO.multimapOfflineBidDoData, bidDataDO.offlineBidDataDOArrayList);
            serviceResponseDO.statuscode = merujsonObject.optInt("status_code");
            serviceResponseDO.status = merujsonObject.optString("status");
            serviceResponseDO.message = merujsonObject.optString("message");
            this.responseDO.data = bidDataDO;
            this.responseDO.isError = false;
        } catch (Exception e) {
            this.responseDO.isError = true;
            this.responseDO.responseMsg = response_message;
            this.responseDO.responseCode = 100;
        }

    }

    /**
     * Appends a type-3 entry when the multimap has more than one key. Because
     * getFinalItemViewTypeMultiMap has already added a placeholder key for each real type present,
     * this happens whenever at least one bid was kept: a type-2-only list gives keys {2, 1}, size
     * 2.
     */
    private LinkedHashMap<String, OfflineBidDataDO> getFinalOfflineBidDataLinkedHashMap(Multimap<Integer, LinkedHashMap<String, OfflineBidDataDO>> multimapOfflineBidDoData, LinkedHashMap<String, OfflineBidDataDO> offlineBidDataDOLinkedHashMap) {
        if (multimapOfflineBidDoData != null && multimapOfflineBidDoData.keySet().size() > 1) {
            OfflineBidDataDO bidDataDO = new OfflineBidDataDO();
            bidDataDO.bidId = "0000-0000-0000-0000-00000";
            bidDataDO.itemViewType = 3;
            bidDataDO.strItemView = "ItemView3";
            offlineBidDataDOLinkedHashMap.put("0000-0000-0000-0000-0000", bidDataDO);
            return offlineBidDataDOLinkedHashMap;
        } else {
            return offlineBidDataDOLinkedHashMap;
        }
    }

    public ResponseDO getResponse() {
        return this.responseDO;
    }

    /**
     * True once at least timeSec seconds have passed since strTime, read with the pattern
     * yyyy-MM-dd'T'HH:mm:ss.SSS; for example, timeout 60 with 61 s elapsed gives 61000 >= 60000,
     * so the bid is expired.
     */
    private boolean isBidExpired(String strTime, int timeSec) {
        long diffMillis = System.currentTimeMillis() - CalendarUtility.getTimeinMillisecon(strTime, "yyyy-MM-dd'T'HH:mm:ss.SSS");
        return diffMillis >= timeSec * 1000;
    }

    private int getTimeInSeconds(String strTime) {
        // Whole seconds since strTime, truncated toward zero by the long division; 2999 ms gives
        // 2.
        int timeInSeconds = (int) ((System.currentTimeMillis() - CalendarUtility.getTimeinMillisecon(strTime, "yyyy-MM-dd'T'HH:mm:ss.SSS")) / 1000L);
        LogUtils.error(TAG, "REMAINING TIME IN SECONDS => " + timeInSeconds);
        return timeInSeconds;
    }

    /**
     * Collects the keys present and, when there are two or more, puts key 3 with a placeholder
     * map; as a new key it comes after the existing types in insertion order.
     */
    private LinkedHashMap<Integer, LinkedHashMap<String, OfflineBidDataDO>> getFinalItemViewTypeHm(LinkedHashMap<Integer, LinkedHashMap<String, OfflineBidDataDO>> itemViewTypeLindedHm) {
        Vector<Integer> vectorOfItemViewTypes = new Vector();
        if (itemViewTypeLindedHm != null) {
            Iterator iterator = itemViewTypeLindedHm.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, LinkedHashMap<String, OfflineBidDataDO>> entry = (Map.Entry) iterator.next();
                vectorOfItemViewTypes.add(entry.getKey());
            }
        }

        // More than one item view type present: add the separator entry
        if (vectorOfItemViewTypes.size() > 1 && itemViewTypeLindedHm != null) {
            itemViewTypeLindedHm.put(3, this.addDummyOfflineBidDataDO("00000-00000-00000-00000-00000"));
        }

        return itemViewTypeLindedHm;
    }

    /**
     * Adds placeholders according to which real types exist: both 2 and 4 get keys 3 and 1, only 2
     * gets key 1, only 4 gets key 3, and with neither nothing changes. Both come from
     * addDummyOfflineBidDataDO, so the entry under key 1 also carries view type 3.
     */
    private Multimap<Integer, LinkedHashMap<String, OfflineBidDataDO>> getFinalItemViewTypeMultiMap(Multimap<Integer, LinkedHashMap<String, OfflineBidDataDO>> multimapOfflineBidDoData) {
        if (multimapOfflineBidDoData != null && multimapOfflineBidDoData.containsKey(2) && multimapOfflineBidDoData.containsKey(4)) {
            multimapOfflineBidDoData.put(3, this.addDummyOfflineBidDataDO("00000-00000-00000-00000-00000"));
            multimapOfflineBidDoData.put(1, this.addDummyOfflineBidDataDO("11111-11111-11111-11111-11111"));
        } else if (multimapOfflineBidDoData != null && multimapOfflineBidDoData.containsKey(2) && !multimapOfflineBidDoData.containsKey(4)) {
            multimapOfflineBidDoData.put(1, this.addDummyOfflineBidDataDO("11111-11111-11111-11111-11111"));
        } else if (multimapOfflineBidDoData != null && !multimapOfflineBidDoData.containsKey(2) && multimapOfflineBidDoData.containsKey(4)) {
            multimapOfflineBidDoData.put(3, this.addDummyOfflineBidDataDO("00000-00000-00000-00000-00000"));
        }

        return multimapOfflineBidDoData;
    }

    // Builds a single placeholder entry of item view type 3 keyed by the given id
    private LinkedHashMap<String, OfflineBidDataDO> addDummyOfflineBidDataDO(String bidId) {
        LinkedHashMap<String, OfflineBidDataDO> dummyDataDOLinkedHashMap = new LinkedHashMap();
        OfflineBidDataDO offlineBidDataDO = new OfflineBidDataDO();
        offlineBidDataDO.bidId = bidId;
        offlineBidDataDO.strItemView = "ItemView3";
        offlineBidDataDO.itemViewType = 3;
        dummyDataDOLinkedHashMap.put(offlineBidDataDO.bidId, offlineBidDataDO);
        return dummyDataDOLinkedHashMap;
    }

    /**
     * Appends placeholder rows after the real bids, using the same key test as the multimap step:
     * both types add an ItemView1 row and then an ItemView3 row, only type 2 adds ItemView1, and
     * only type 4 adds ItemView3. Keys 1 and 3 may already be present from that step, but only
     * keys 2 and 4 are tested.
     */
    private ArrayList<OfflineBidDataDO> getFinalOfflineBidDataArrayList(Multimap<Integer, LinkedHashMap<String, OfflineBidDataDO>> multimapOfflineBidDoData, ArrayList<OfflineBidDataDO> offlineBidDataDOArrayList) {
        if (multimapOfflineBidDoData != null && multimapOfflineBidDoData.containsKey(2) && multimapOfflineBidDoData.containsKey(4)) {
            OfflineBidDataDO bidDataDO = new OfflineBidDataDO();
            bidDataDO.bidId = "1111-1111-1111-1111-1111";
            bidDataDO.itemViewType = 1;
            bidDataDO.strItemView = "ItemView1";
            offlineBidDataDOArrayList.add(bidDataDO);
            OfflineBidDataDO bidDataDO2 = new OfflineBidDataDO();
            bidDataDO2.bidId = "0000-0000-0000-0000-00000";
            bidDataDO2.itemViewType = 3;
            bidDataDO2.strItemView = "ItemView3";
            offlineBidDataDOArrayList.add(bidDataDO2);
        } else if (multimapOfflineBidDoData != null && multimapOfflineBidDoData.containsKey(2) && !multimapOfflineBidDoData.containsKey(4)) {
            OfflineBidDataDO bidDataDO = new OfflineBidDataDO();
            bidDataDO.bidId = "1111-1111-1111-1111-1111";
            bidDataDO.itemViewType = 1;
            bidDataDO.strItemView = "ItemView1";
            offlineBidDataDOArrayList.add(bidDataDO);
        } else if (multimapOfflineBidDoData != null && !multimapOfflineBidDoData.containsKey(2) && multimapOfflineBidDoData.containsKey(4)) {
            OfflineBidDataDO bidDataDO = new OfflineBidDataDO();
            bidDataDO.bidId = "0000-0000-0000-0000-00000";
            bidDataDO.itemViewType = 3;
            bidDataDO.strItemView = "ItemView3";
            // Only in the type-4-only case is the separator row flagged not to show its view
            // separator.
            bidDataDO.isToShowViewSeparator = false;
            offlineBidDataDOArrayList.add(bidDataDO);
        }

        return offlineBidDataDOArrayList;
    }
}
