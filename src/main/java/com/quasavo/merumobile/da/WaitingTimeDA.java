/*
 * Keeps a local SQLite table of waiting-time values keyed by city and pickup hour, and answers
 * lookups against it. Construction starts a background thread that runs the schema statement from
 * TblWaitingTimeDA, counts the rows and, when the count is zero, inserts a fixed set of 600 rows:
 * 25 city ids with one row per hour from 0 to 23. getWaitingTimeListByCityId opens the database,
 * selects by CityID and PickupHours, and maps a matching row into a WaitingTimeDO. The seeding
 * thread and the lookup share sqLiteDatabase and openDB(), which are inherited from BaseDA. The
 * constructor does not wait for its thread, so the seeded rows can be looked up only once that
 * thread has finished.
 */
package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * @description : Helper class to take care of parse of Waiting Time data for particular CityID
 */

public class WaitingTimeDA extends BaseDA {

    /**
     * @description : constructor to create tblWaitingTime table and fill it with default rows when empty
     */
    public  WaitingTimeDA()
     {
         // The try covers only building and starting the thread. An exception thrown inside run()
         // is raised on the new thread, outside this frame, so the catch below never sees it; it
         // ends that thread and leaves the constructor unaffected.
         try {
             // The work runs on a separate thread, so the constructor returns as soon as start()
             // is called, before the table is created or filled. A lookup made on another thread
             // straight after construction reads the table as it stands at that moment, which can
             // mean no matching row and a null result.
             Thread thread = new Thread(new Runnable() {

                 // The steps inside run() depend on one another in order. openDB prepares
                 // sqLiteDatabase, the schema statement gives the count query a table to read, and
                 // the count decides whether the inserts run. Reordering them would have the count
                 // or the inserts run against a table that may not exist yet.
                 @Override
                 public void run() {
                     // Called before any use of sqLiteDatabase on this thread, the same way the
                     // lookup method calls it before its own query. Both paths work through the
                     // one inherited field rather than through a handle of their own.
                     openDB();
                     // Runs the schema statement from TblWaitingTimeDA.create() on every
                     // construction, ahead of the count. The seed inserts below give four
                     // positional values and no column list, and SQL accepts that form only when
                     // the table has exactly four columns, taken in order as city id, city name,
                     // pickup hour and waiting time. The lookup reads its columns by index in that
                     // same order.
                     sqLiteDatabase.execSQL(TblWaitingTimeDA.create());
                     // Compiles a single-value query. simpleQueryForLong then returns the one
                     // number in its first row, the total row count of tblWaitingTime, which
                     // decides whether the seed block runs.
                     SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement("select count(*) from tblWaitingTime");
                     // The lock is the WaitingTimeDA class object, so the count and the inserts
                     // form one unit across every thread this constructor starts. With two
                     // instances, the second thread waits here until the first has inserted, then
                     // reads 600 and skips the block, so no row is added twice.
                     synchronized (WaitingTimeDA.class) {
                     // Read inside the lock so the insert decision rests on the count at the
                     // moment the lock is held. The test below is an exact match on zero: any
                     // positive count, including a partial set of rows, skips the whole block,
                     // while a count of 0 inserts all 600 rows.
                     long count = sqLiteStatement.simpleQueryForLong();
                     // seed the hourly waiting times per city only once
                     if(count == 0)
                     {
                         // Every insert lists its values in column order as quoted text: city id,
                         // city name, pickup hour, waiting time. Each city block runs through
                         // hours 0 to 23, giving 24 rows per city. The Kathmandu block starts
                         // here, and its hours 0 through 6 carry 0.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','0','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','1','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','6','0')");
                         // First non-zero Kathmandu value, at hour 7. The values climb to a high
                         // of 20.0716016844361 at hour 19 and come back down to 7.67225364907371
                         // at hour 23.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','7','6.58812585666274')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','8','10.9979470082137')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','9','14.0508415833886')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','10','15.6117753784158')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','11','15.8665554565048')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','12','16.3927360526025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','13','15.9232572702273')");
                         // Kathmandu's midday values stay between 15.4 and 16.4 from hour 10 to
                         // hour 15. Each of these hours is still its own row, and the lookup
                         // returns exactly the stored figure without rounding.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','14','15.4470329098585')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','15','15.6617330883349')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','16','16.5937711500503')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','17','17.8713930642209')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','18','19.5596661385555')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','19','20.0716016844361')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','20','17.8376404192478')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','21','14.2188802326573')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','22','10.9371292550378')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('87','Kathmandu','23','7.67225364907371')");
                         // Belagavi block, with zeros for hours 0 through 6 and values from hour 7
                         // on. Its 24 values match the Hyderabad and Hosur blocks further down,
                         // value for value, so the three cities return the same waiting time for
                         // any given hour.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','0','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','1','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','6','0')");
                         // Worked lookup: getWaitingTimeListByCityId(89, 7) selects this row and
                         // returns a WaitingTimeDO with cityId 89, cityName Belagavi,
                         // pickupHoursSlot 7 and waitingTime 5.62515618516092.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','7','5.62515618516092')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','8','7.10070430740593')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','9','8.83885171554664')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','10','9.82511874610168')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','11','11.1052844803198')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','12','11.8276571947788')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','13','11.404266009999')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','14','10.529233432732')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','15','9.75514929695316')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','16','10.3476775684505')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','17','10.9549074254695')");
                         // Belagavi's highest value is 11.8276571947788 at hour 12. Hour 18, at
                         // 11.707107585865, sits just below it.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','18','11.707107585865')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','19','11.6640133560223')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','20','10.2191321640652')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','21','7.56153091899517')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','22','6.38685110612679')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('89','Belagavi','23','5.26066727983587')");
                         // Mumbai block. Its 24 values match the Kathmandu block hour for hour,
                         // from 0 at hours 0 to 6 through 7.67225364907371 at hour 23; only the
                         // city id 1 and the name differ.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','0','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','1','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','6','0')");
                         // Hour 7 for city id 1 reads 6.58812585666274, the same as Kathmandu's
                         // hour 7. Editing one of the two rows leaves the other unchanged, because
                         // each row is stored and looked up separately.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','7','6.58812585666274')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','8','10.9979470082137')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','9','14.0508415833886')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','10','15.6117753784158')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','11','15.8665554565048')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','12','16.3927360526025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','13','15.9232572702273')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','14','15.4470329098585')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','15','15.6617330883349')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','16','16.5937711500503')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','17','17.8713930642209')");
                         // Worked lookup: getWaitingTimeListByCityId(1, 18) matches this row and
                         // returns waitingTime 19.5596661385555 with cityName Mumbai.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','18','19.5596661385555')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','19','20.0716016844361')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','20','17.8376404192478')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','21','14.2188802326573')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','22','10.9371292550378')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('1','Mumbai','23','7.67225364907371')");
                         // Delhi block. Unlike the blocks above it, hours 0 and 1 hold non-zero
                         // values, and the zero run covers only hours 2 to 5.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','0','7.13260011015915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','1','6.80782088572336')");
                         // A Delhi lookup at hour 2 still finds a row and returns a WaitingTimeDO
                         // whose waitingTime is 0. That is a different result from the null
                         // returned when no row matches, so a caller can tell a stored zero apart
                         // from an unknown city or hour.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','5','0')");
                         // Delhi values start again at hour 6 and peak at 18.4134128269751 at hour
                         // 18, then fall to 8.31455381530695 at hour 23.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','6','6.70161099903096')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','7','8.69197449986222')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','8','11.9499823393502')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','9','13.9497590591636')");
                         // Hour 10 (13.4670832766463) is lower than hour 9 (13.9497590591636).
                         // Rows are read one at a time by exact hour, and no neighbouring hours
                         // are compared or blended.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','10','13.4670832766463')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','11','14.0310788734974')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','12','15.2296073953418')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','13','15.5893180245702')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','14','16.2573675226647')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','15','16.7158062395924')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','16','16.327914154475')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','17','16.8668803372088')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','18','18.4134128269751')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','19','17.4122670681161')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','20','15.5333992126393')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','21','13.4428121022911')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','22','11.0455804263277')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('3','Delhi','23','8.31455381530695')");
                         // Hyderabad block, identical value for value to the Belagavi block above:
                         // zeros for hours 0 to 6, then the same sequence ending at
                         // 5.26066727983587.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','0','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','1','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','6','0')");
                         // Worked lookup: getWaitingTimeListByCityId(4, 7) returns waitingTime
                         // 5.62515618516092, the same figure the Belagavi and Hosur rows give for
                         // hour 7.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','7','5.62515618516092')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','8','7.10070430740593')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','9','8.83885171554664')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','10','9.82511874610168')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','11','11.1052844803198')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','12','11.8276571947788')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','13','11.404266009999')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','14','10.529233432732')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','15','9.75514929695316')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','16','10.3476775684505')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','17','10.9549074254695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','18','11.707107585865')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','19','11.6640133560223')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','20','10.2191321640652')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','21','7.56153091899517')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','22','6.38685110612679')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('4','Hyderabad','23','5.26066727983587')");
                         // Bangalore block. Its values are written with at most two decimal
                         // places, unlike the longer fractions used for the other cities; the
                         // lookup's getDouble reads either form into a double.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','0','4.53')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','1','4.73')");
                         // Bangalore's zero run covers hours 2 to 5. Hours 0 and 1, and every hour
                         // from 6 on, hold values.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','5','0')");
                         // From hour 6 (4.37) to hour 7 (10.82) the Bangalore value more than
                         // doubles. A lookup returns the row for the exact hour it is given, so a
                         // caller asking for hour 6 gets 4.37.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','6','4.37')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','7','10.82')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','8','16.37')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','9','18.35')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','10','17.89')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','11','18.72')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','12','17.69')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','13','15.44')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','14','14.26')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','15','15.5')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','16','16.54')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','17','17.96')");
                         // Worked lookup: getWaitingTimeListByCityId(5, 18) matches this row and
                         // returns waitingTime 20.38, the largest Bangalore value.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','18','20.38')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','19','19.65')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','20','16.31')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','21','13.57')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','22','9.43')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('5','Bangalore','23','5.6')");
                         // Pune block. Hour 0 is non-zero, hours 1 to 4 are 0, and values start
                         // again at hour 5, one hour sooner than in most other blocks.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','0','7.7913208863836')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','1','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','5','8.70426713076249')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','6','8.60332135323898')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','7','10.1431920083736')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','8','11.8964695245106')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','9','14.2012751407756')");
                         // Pune rises from 14.2012751407756 at hour 9 to 17.2638346789212 at hour
                         // 10, and then stays above 16 through hour 20.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','10','17.2638346789212')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','11','17.4773570035431')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','12','18.2986637353074')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','13','18.1277037935954')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','14','16.9810546768971')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','15','16.0610141669522')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','16','17.5240871085425')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','17','18.0173647803203')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','18','18.1884534045742')");
                         // Pune's highest value, 19.4999935887865 at hour 19.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','19','19.4999935887865')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','20','18.1405854178515')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','21','14.955290341116')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','22','11.5954244732524')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('6','Pune','23','8.32478347451706')");
                         // Jaipur block, with the same zero layout as Pune (hour 0 set, hours 1 to
                         // 4 zero, values again from hour 5) but with its own figures.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','0','10.3360426370931')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','1','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','5','8.69371576635522')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','6','6.52705344969937')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','7','8.39057602878138')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','8','9.353884417022')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','9','10.2912984911108')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','10','13.3748957424563')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','11','14.117760011993')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','12','14.9217435821324')");
                         // Jaipur's largest figures fall between hours 13 and 18, topping out at
                         // 17.5364567680547 at hour 18.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','13','16.824761002957')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','14','16.6469729427854')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','15','16.270632356507')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','16','16.9294637537832')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','17','16.5666192175506')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','18','17.5364567680547')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','19','16.41188212369')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','20','14.5715165223605')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','21','13.2499139166818')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','22','10.6972332969103')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('10','Jaipur','23','8.57079677363647')");
                         // Ahmedabad block: hours 0 and 1 are non-zero and hours 2 to 5 are 0, the
                         // same layout as Delhi.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','0','8.98701292959305')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','1','7.7939749274892')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','6','6.14146974116107')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','7','7.61307599013773')");
                         // Hour 8 (6.36497136871712) is lower than hour 7 (7.61307599013773). Each
                         // hour is an independent row, and the lookup returns the stored value for
                         // the requested hour without smoothing.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','8','6.36497136871712')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','9','10.4746535286128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','10','12.2334738519439')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','11','13.0455984900371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','12','14.6259652168605')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','13','17.5842769113152')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','14','14.6569429594514')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','15','14.8890332120644')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','16','17.4795192814689')");
                         // Ahmedabad peaks at 19.0355680744027 at hour 19; hour 17, at
                         // 18.7553435819205, is close behind.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','17','18.7553435819205')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','18','18.0745405481606')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','19','19.0355680744027')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','20','16.5959035653512')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','21','13.0792773918602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','22','12.2603047244557')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('14','Ahmedabad','23','7.90146303385505')");
                         // Chennai block. Zeros appear only at hours 2 and 3, and hours 4 and 5
                         // already hold values.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','0','11.6320967078376')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','1','9.37994238879336')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','4','8.66714600175976')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','5','9.32002024791436')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','6','9.66726123277149')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','7','10.9135907923401')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','8','13.2473841326071')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','9','16.549540997015')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','10','19.03996052856')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','11','18.5669948503057')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','12','18.9899148041037')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','13','18.5869788173909')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','14','18.7496668581126')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','15','17.3931896475924')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','16','18.1404696821893')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','17','18.3927869602162')");
                         // Chennai rises to 22.1171909696864 at hour 19, its highest value and the
                         // largest of any city outside Kolkata.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','18','20.8385244419796')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','19','22.1171909696864')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','20','19.9381579300035')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','21','17.5647411160362')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','22','14.9460918190754')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('17','Chennai','23','11.9323827232436')");
                         // Vadodara block. It is the first of thirteen cities that share the same
                         // 24 values: Vadodara, Surat, Chandigarh, Visakhapatnam, Bhubaneswar,
                         // Mysore, Udaipur, Jodhpur, Indore, Ludhiana, Kochi, Coimbatore and
                         // Lucknow. Hours 0 to 2 are non-zero and hours 3 to 5 are 0. Changing a
                         // row here affects only the city whose id it carries.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','17','16.208544520449')");
                         // Hours 18 and 19 carry the highest values in this shared sequence,
                         // 17.4948889794383 and 17.5474184605701.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('30','Vadodara','23','7.51544835435153')");
                         // Surat block, the same 24 values as Vadodara; only city id 31 and the
                         // name differ.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('31','Surat','23','7.51544835435153')");
                         // Kolkata block. It has no zero at any hour, and it holds the largest
                         // value in the whole seed set, 26.9425010802257 at hour 18.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','0','15.4318203026541')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','1','15.2868914220644')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','2','16.0971490732834')");
                         // Kolkata drops from 16.0971490732834 at hour 2 to 8.93161165487336 at
                         // hour 3. As with every city, each hour is a separate row and is looked
                         // up on its own.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','3','8.93161165487336')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','4','7.74170523499205')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','5','11.0052547159425')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','6','11.3691186438655')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','7','18.6767000589867')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','8','26.2282958030979')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','9','24.1104754681091')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','10','24.330378858324')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','11','23.3226357868886')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','12','24.8506817348735')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','13','26.3312076609786')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','14','25.1668344449977')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','15','21.4755478317486')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','16','23.9961898178925')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','17','23.8199027626385')");
                         // Worked lookup: getWaitingTimeListByCityId(33, 18) matches this row and
                         // returns waitingTime 26.9425010802257.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','18','26.9425010802257')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','19','26.1503542916291')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','20','24.8802834694551')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','21','21.6904895883388')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','22','19.6645089577345')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('33','Kolkata','23','13.3592218995191')");
                         // Chandigarh block, the same 24 values as Vadodara under city id 37.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('37','Chandigarh','23','7.51544835435153')");
                         // Visakhapatnam block, the same 24 values as Vadodara under city id 39.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('39','Visakhapatnam','23','7.51544835435153')");
                         // Bhubaneswar block, the same 24 values as Vadodara under city id 47.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('47','Bhubaneswar','23','7.51544835435153')");
                         // Mysore block, the same 24 values as Vadodara under city id 48.
                         // getWaitingTimeListByCityId(48, 4) finds the zero row for hour 4 and
                         // returns a non-null object with waitingTime 0.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('48','Mysore','23','7.51544835435153')");
                         // Udaipur block, the same 24 values as Vadodara under city id 53.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('53','Udaipur','23','7.51544835435153')");
                         // Jodhpur block, the same 24 values as Vadodara under city id 55.
                         // getWaitingTimeListByCityId(55, 12) returns waitingTime
                         // 15.6252343968835.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('55','Jodhpur','23','7.51544835435153')");
                         // Indore block, the same 24 values as Vadodara under city id 56.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('56','Indore','23','7.51544835435153')");
                         // Ludhiana block, the same 24 values as Vadodara under city id 57.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('57','Ludhiana','23','7.51544835435153')");
                         // Kochi block, the same 24 values as Vadodara under city id 64.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('64','Kochi','23','7.51544835435153')");
                         // Coimbatore block, the same 24 values as Vadodara under city id 66.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','15','15.2244018020164')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('66','Coimbatore','23','7.51544835435153')");
                         // Lucknow block, the last of the thirteen cities that share Vadodara's 24
                         // values, under city id 68.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','0','6.11647255549626')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','1','5.61118167093377')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','2','5.7551819534128')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','6','5.39093296562938')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','7','7.49199866999025')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','8','10.7193767676718')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','9','13.3186315354276')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','10','14.1162019249915')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','11','14.7622100918151')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','12','15.6252343968835')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','13','15.6026717808695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','14','15.3887995845487')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','15','15.2244018020164')");
                         // Worked lookup: getWaitingTimeListByCityId(68, 16) returns waitingTime
                         // 15.714218253196, the same value each of the thirteen shared cities
                         // gives for hour 16.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','16','15.714218253196')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','17','16.208544520449')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','18','17.4948889794383')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','19','17.5474184605701')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','20','15.5979823242602')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','21','12.8283530700728')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','22','10.4217909402371')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('68','Lucknow','23','7.51544835435153')");
                         // Hosur block, identical to Belagavi and Hyderabad. Its id 90 is the
                         // highest yet it is inserted last; the order of inserts has no effect on
                         // lookups, which filter on both city id and hour.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','0','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','1','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','2','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','3','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','4','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','5','0')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','6','0')");
                         // Hosur's first non-zero hour is 7, the same as in the Belagavi and
                         // Hyderabad blocks.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','7','5.62515618516092')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','8','7.10070430740593')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','9','8.83885171554664')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','10','9.82511874610168')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','11','11.1052844803198')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','12','11.8276571947788')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','13','11.404266009999')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','14','10.529233432732')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','15','9.75514929695316')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','16','10.3476775684505')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','17','10.9549074254695')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','18','11.707107585865')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','19','11.6640133560223')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','20','10.2191321640652')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','21','7.56153091899517')");
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','22','6.38685110612679')");
                         // Last seed row. After it the table holds 600 rows, 24 for each of 25
                         // city ids, and any later run of this thread reads that count and skips
                         // the block.
                         sqLiteDatabase.execSQL("INSERT INTO `tblWaitingTime`  VALUES ('90','Hosur','23','5.26066727983587')");
                     }
                     }
                 }
             });
             // start() hands run() to the new thread. Calling run() directly instead would do the
             // table creation and all 600 inserts on the constructing thread and hold it until
             // they finish.
             thread.start();
         }
         catch(Exception e)
         {
             // Reached only when creating or starting the thread throws. The object is still
             // constructed in that case, but no table creation or seeding takes place.
             e.printStackTrace();
         }
     }

    /**
     * @description - Method to fetch data of tblWaitingTime for particular CityID and PickupHours
     * @param cityID - city id of particular city
     * @param pickupHours - pickup hour slot to look up
     * @return the last matching row, or null when none is found
     */
    public WaitingTimeDO getWaitingTimeListByCityId(int cityID, int pickupHours )
   {
       // Stays null unless at least one row is read. Null is therefore the result for a city id
       // with no rows, an hour outside 0 to 23, or a failure before the first row is mapped.
       WaitingTimeDO waitingTimeDO = null;
       try
       {
           // Opens the shared database before the query. If the seeding thread is still running,
           // the select sees whatever rows have been committed so far.
           openDB();
           // Both ints are joined straight into the SQL text, so the query is built fresh on each
           // call. Example: cityID 3 and pickupHours 9 produce select * from tblWaitingTime where
           // CityID = 3 AND PickupHours =9, which selects the Delhi hour-9 row.
           String query = "select * from tblWaitingTime where CityID = "+cityID +" AND PickupHours =" +pickupHours;
           // No selection args are passed because the values are already part of the query text.
           // The returned Cursor starts positioned before its first row.
           Cursor cursor = sqLiteDatabase.rawQuery(query, null);
           // A count of zero means nothing matched. Mapping is skipped and the method returns
           // null.
           if(cursor != null && cursor.getCount() > 0 )
           {
               // moveToFirst places the cursor on the first row, which the count check above
               // guarantees exists, so its boolean result is not needed here.
               cursor.moveToFirst();
               // Maps the current row, then advances. The loop ends when moveToNext returns false
               // after the last row. Each pass replaces waitingTimeDO, so with matching rows A
               // then B the method returns B's values.
               while(true)
               {
                   // A new object is created for each row, so an instance built on one pass is not
                   // changed by a later pass; only the reference held in waitingTimeDO moves on.
                   waitingTimeDO = new WaitingTimeDO();
                   // Columns are read by position 0 to 3, following the positional order of the
                   // seed inserts: city id, city name, pickup hour, waiting time. Adding or
                   // reordering table columns would shift these indexes and map the wrong values.
                   waitingTimeDO.cityId = cursor.getInt(0);
                   // Column 1 carries the city name as inserted, for example Belagavi for city id
                   // 89.
                   waitingTimeDO.cityName = cursor.getString(1);
                   // Column 2 is the hour of that row, in the range 0 to 23 for seeded rows, so it
                   // echoes the pickupHours passed in.
                   waitingTimeDO.pickupHoursSlot = cursor.getInt(2);
                   // Seeded '0' rows arrive here as 0.0, so a stored zero produces a non-null
                   // object with waitingTime 0.0, distinct from the no-match null.
                   waitingTimeDO.waitingTime = cursor.getDouble(3);
                   // Returns false once the cursor moves past the last row. When only the seeded
                   // rows are present, one row matches and the loop runs a single pass.
                   if (!cursor.moveToNext())
                       break;
               }
           }

       }
       catch(Exception e)
       {
        // Any exception from openDB, the query or the column reads lands here and is printed. The
        // method then returns whatever waitingTimeDO held at that point: null if the failure came
        // before the first row was mapped, otherwise the last completed object.
        e.printStackTrace();
       }

       // Returns the mapped object or null, with no default substituted. Callers need to check for
       // null before reading cityId, cityName, pickupHoursSlot or waitingTime.
       return waitingTimeDO;
   }

}
