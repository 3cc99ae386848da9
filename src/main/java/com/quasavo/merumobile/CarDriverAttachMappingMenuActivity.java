/*
 * Each of the three owner actions starts with a network check and then makes one server call. The
 * attach and pending-documents buttons go through the onboarding CommonBL behind a blocking
 * loader; on success they start the next screen and finish this one. The mapping button goes
 * through the app's CommonBL and opens a dialog. Its state lives in mappingDO: the car, driver and
 * carDriver lists hold the server's map, and carDriverMapping collects the user's pending changes,
 * which isMapped reads before that map. fillSearch must run before showChecks, because it sets
 * listOf, which decides whether a picked item is a car or a driver.
 */
package com.quasavo.merumobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavo.merumobile.adapter.AdapterAutocompleteSearchCabDriver;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.CarDriverMappingDO;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dob.database.VehicleTypeDA;
import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.utils.CallUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.sylebex.dis.utility.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Owner's menu after login: attach a new car, re-send pending documents of cars and drivers, and
 * map the owner's cars to drivers. The mapping is a dialog: pick a car (or a driver), tick its
 * drivers (or cars); only the changes against the server's map are posted.
 */
public class CarDriverAttachMappingMenuActivity extends AppCompatActivity {
    /**
     * Each showNewLoader replaces this reference, so hideNewLoader only dismisses the latest
     * loader.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the mapping call succeeds; showMappingDialog and every helper below it read it,
     * so they are only reached after that call.
     */
    private CarDriverMappingDO mappingDO;
    /**
     * 1 searches cars and ticks drivers, 2 the other way round (AdapterAutocompleteSearchCabDriver's
     * listOf).
     */
    private int listOf = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_driver_attach_mapping_menu);
        ImageView ivBack = findViewById(R.id.ivBack);
        ImageView ivCallCC = findViewById(R.id.ivCallCC);
        Button btnAttachCar = findViewById(R.id.btnAttachCar);
        Button btnRejectedDocument = findViewById(R.id.btnRejectedDocument);
        Button btnMapCarDriver = findViewById(R.id.btnMapCarDriver);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.initiateCall(CarDriverAttachMappingMenuActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });
        // AttachNewCarActivity and PendingDocumentsPostLoginActivity open a new menu when they
        // close, so this one makes way for them.
        btnAttachCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMasterData();
            }
        });
        btnRejectedDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDocumentStatus();
            }
        });
        btnMapCarDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCarDriverMapping();
            }
        });
    }

    /**
     * The owner's person id, first member of the profile saved at start-up (as AttachNewCarActivity
     * reads it).
     */
    private String getOwnerId() {
        // When the parse gives null or an empty list the id is "", and the calls below still go
        // ahead with it.
        ArrayList<DeviceProfileDO.DISMember> members = new Gson().fromJson(SharedPrefUtils.getKeyValue("SplashService", "gsonAlPersonList"),
                new TypeToken<ArrayList<DeviceProfileDO.DISMember>>() {
                }.getType());
        return members != null && members.size() > 0 ? members.get(0).id : "";
    }

    /**
     * AttachNewCarActivity reads vehicle types, services and car documents from the sales DB,
     * which each onboarding upload clears, so they are fetched again first (as the own-cab search
     * does before attaching drivers). A fetch that fills no vehicle types keeps the menu open.
     */
    private void getMasterData() {
        // Checked before the loader is shown, so an offline tap only toasts and leaves the menu
        // usable.
        if (!Connectivity.isNetworkAvailable(this)) {
            ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
            return;
        }
        // The loader cannot be cancelled, so the menu stays blocked until onTaskCompleted hides
        // it.
        showNewLoader("Please wait...");
        new com.quasavo.merumobile.dob.webaccess.CommonBL().getMasterDetails(this, new TaskStatus() {
            @Override
            public void onTaskStarted(ServiceMethods methodName) {
            }

            @Override
            public void onTaskCompleted(com.quasavo.merumobile.dob.dataobjects.ResponseDO rdo, ServiceMethods methodName) {
                hideNewLoader();
                // rdo is never read; success is judged only by the vehicle type table yielding a
                // list.
                if (new VehicleTypeDA().getVehicleTypes() == null) {
                    ShowToastUtility.Toastshow(CarDriverAttachMappingMenuActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
                    return;
                }
                startActivity(new Intent(CarDriverAttachMappingMenuActivity.this, AttachNewCarActivity.class));
                // Finished so that back from AttachNewCarActivity does not land on this instance.
                finish();
            }
        });
    }

    /**
     * The pending documents come from the onboarding status call; the vehicle and driver lists go
     * to PendingDocumentsPostLoginActivity as its "bundle", type 2.
     */
    private void getDocumentStatus() {
        if (!Connectivity.isNetworkAvailable(this)) {
            ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
            return;
        }
        showNewLoader("Please wait...");
        new com.quasavo.merumobile.dob.webaccess.CommonBL().getDocumentStatus(this, new TaskStatus() {
            @Override
            public void onTaskStarted(ServiceMethods methodName) {
            }

            @Override
            public void onTaskCompleted(com.quasavo.merumobile.dob.dataobjects.ResponseDO rdo, ServiceMethods methodName) {
                hideNewLoader();
                // A null answer and data of another type both count as failure; the loader has
                // already been hidden in either case.
                if (rdo != null && rdo.data instanceof CheckCabResponseDO) {
                    CheckCabResponseDO status = (CheckCabResponseDO) rdo.data;
                    Bundle bundle = new Bundle();
                    // The three objects travel as Serializable under these keys, which the started
                    // screen must read back by the same names.
                    bundle.putSerializable("ownerDO", status.ownerDO);
                    bundle.putSerializable("vehicleDO", status.vehicleDO);
                    bundle.putSerializable("driverDO", status.driverDO);
                    Intent intent = new Intent(CarDriverAttachMappingMenuActivity.this, PendingDocumentsPostLoginActivity.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    finish();
                } else {
                    ShowToastUtility.Toastshow(CarDriverAttachMappingMenuActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void getCarDriverMapping() {
        if (!Connectivity.isNetworkAvailable(this)) {
            ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
            return;
        }
        // No loader is shown here; the dialog opens only when the answer arrives. The owner id is
        // read afresh, as it is again on submit.
        new CommonBL(this).getCarDriverMappingDetails(getOwnerId(), new ResponseListner() {
            @Override
            public void response(ResponseDO rdo) {
                // All three conditions must hold. On failure the server's responseMsg is shown if
                // it has text, and otherwise the generic string; a null rdo also gets the generic
                // string.
                if (rdo != null && rdo.responseCode == 200 && rdo.data instanceof CarDriverMappingDO) {
                    // The whole object is replaced, so nothing from an earlier dialog's mappingDO
                    // is read any more.
                    mappingDO = (CarDriverMappingDO) rdo.data;
                    showMappingDialog();
                } else {
                    ShowToastUtility.Toastshow(CarDriverAttachMappingMenuActivity.this, rdo != null && !TextUtils.isEmpty(rdo.responseMsg) ? rdo.responseMsg : getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showMappingDialog() {
        // Inflated with a null parent because the AlertDialog supplies the container.
        View layout = getLayoutInflater().inflate(R.layout.activity_mapping_car_driver, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
        RadioButton radioVehicle = layout.findViewById(R.id.radioVehicle);
        final AutoCompleteTextView search = layout.findViewById(R.id.autoCompleteCarDriverSearch);
        final TableLayout table = layout.findViewById(R.id.car_driver_list_table);
        Button btnSubmit = layout.findViewById(R.id.btnSubmit);

        radioVehicle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mode 1 while the vehicle radio is ticked, else 2; each change rebuilds the
                // suggestions and empties the table, so no tick boxes from the old mode stay on
                // screen.
                fillSearch(search, table, isChecked ? 1 : 2);
            }
        });
        // Called once by hand because attaching the listener does not fire it for the initial
        // state; this also sets listOf before any item can be picked.
        fillSearch(search, table, radioVehicle.isChecked() ? 1 : 2);
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The items are the maps built in fillSearch, so the keys read here are the ones
                // put there. Example: in mode 1 a pick shows its CarNumber in the box, and its
                // CarGUID is used to tick drivers.
                HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
                // The false argument stops the filter from running again on the text set here,
                // which would otherwise reopen the suggestion list.
                search.setText(item.get(listOf == 1 ? "CarNumber" : "DriverName"), false);
                showChecks(table, item);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pending changes are posted. An empty list means every tick matches the
                // server map, including pairs changed and changed back, since setMapped drops
                // those.
                if (mappingDO.carDriverMapping.size() == 0) {
                    ShowToastUtility.Toastshow(CarDriverAttachMappingMenuActivity.this, "No changes to save", Toast.LENGTH_SHORT);
                    return;
                }
                // The whole mappingDO is posted with its change list. The dialog closes only on
                // code 200, so a failed post keeps the ticks for another try.
                new CommonBL(CarDriverAttachMappingMenuActivity.this).postCarDriverMappingDetails(getOwnerId(), mappingDO, new ResponseListner() {
                    @Override
                    public void response(ResponseDO rdo) {
                        if (rdo != null && rdo.responseCode == 200) {
                            ShowToastUtility.Toastshow(CarDriverAttachMappingMenuActivity.this, TextUtils.isEmpty(rdo.responseMsg) ? "Mapping saved" : rdo.responseMsg, Toast.LENGTH_SHORT);
                            dialog.dismiss();
                        } else {
                            ShowToastUtility.Toastshow(CarDriverAttachMappingMenuActivity.this, rdo != null && !TextUtils.isEmpty(rdo.responseMsg) ? rdo.responseMsg : getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private void fillSearch(AutoCompleteTextView search, TableLayout table, int listOf) {
        // Also kept in the field because onItemClick and showChecks read the mode later rather
        // than receiving it.
        this.listOf = listOf;
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        if (listOf == 1) {
            // The two modes put different keys into the items: CarNumber and CarGUID for cars,
            // DriverName and DriverGUID for drivers. onItemClick and showChecks choose their keys
            // by listOf to match.
            for (CarDriverMappingDO.Car car : mappingDO.car) {
                HashMap<String, String> item = new HashMap<>();
                item.put("CarNumber", car.CarNumber);
                item.put("CarGUID", car.CarGUID);
                items.add(item);
            }
        } else {
            for (CarDriverMappingDO.Driver driver : mappingDO.driver) {
                HashMap<String, String> item = new HashMap<>();
                item.put("DriverName", driver.DriverName);
                item.put("DriverGUID", driver.DriverGUID);
                items.add(item);
            }
        }
        search.setAdapter(new AdapterAutocompleteSearchCabDriver(this, R.layout.autocompletetextview_adapter_search_cab_driver, R.id.searchText, items, listOf));
        // Clearing the text and the table drops the previous pick, so tick boxes never belong to
        // an item of the other mode.
        search.setText("", false);
        table.removeAllViews();
    }

    /**
     * One tick box per driver of the picked car (or per car of the picked driver), ticked where
     * the pair is mapped, counting changes not yet posted.
     */
    private void showChecks(TableLayout table, HashMap<String, String> item) {
        table.removeAllViews();
        if (listOf == 1) {
            for (CarDriverMappingDO.Driver driver : mappingDO.driver) {
                // Every driver of the owner is listed for the picked car, not only the mapped
                // ones; the tick shows whether the pair is mapped.
                addCheck(table, driver.DriverName, item.get("CarGUID"), driver.DriverGUID, driver.DriverName);
            }
        } else {
            for (CarDriverMappingDO.Car car : mappingDO.car) {
                // In mode 2 the driver side is the same for every box: the picked driver's GUID
                // and name, which are saved with any change.
                addCheck(table, car.CarNumber, car.CarGUID, item.get("DriverGUID"), item.get("DriverName"));
            }
        }
    }

    private void addCheck(TableLayout table, String label, final String carGuid, final String driverGuid, final String driverName) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(label);
        // The state is set before the listener is attached, so this first setChecked does not
        // record a change.
        checkBox.setChecked(isMapped(carGuid, driverGuid));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle goes through setMapped, so ticking and unticking a box leaves no
                // change behind.
                setMapped(carGuid, driverGuid, driverName, isChecked);
            }
        });
        table.addView(checkBox);
    }

    private boolean isExisting(String carGuid, String driverGuid) {
        for (CarDriverMappingDO.CarDriver carDriver : mappingDO.carDriver) {
            // GUIDs compare without regard to case, so a server GUID in one case still matches the
            // same GUID in another.
            if (carGuid.equalsIgnoreCase(carDriver.CarGUID) && driverGuid.equalsIgnoreCase(carDriver.DriverGUID)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMapped(String carGuid, String driverGuid) {
        // Pending changes win over the server map: a change for the pair gives its add flag, and
        // only without one does isExisting decide. Example: a server-mapped pair that was unticked
        // has a change with add false, so it shows unticked when the table is redrawn.
        for (CarDriverMappingDO.CarDriverMapping change : mappingDO.carDriverMapping) {
            if (carGuid.equalsIgnoreCase(change.CarGUID) && driverGuid.equalsIgnoreCase(change.DriverGUID)) {
                return change.isAddmMpping();
            }
        }
        return isExisting(carGuid, driverGuid);
    }

    /**
     * Keeps one change per pair and only while it differs from the server's map: a new pair is
     * sent as an addition, an existing pair unticked as a removal.
     */
    private void setMapped(String carGuid, String driverGuid, String driverName, boolean mapped) {
        // Any earlier change for the pair is removed first, through the iterator so the list can
        // shrink while it is walked; duplicates go as well.
        Iterator<CarDriverMappingDO.CarDriverMapping> iterator = mappingDO.carDriverMapping.iterator();
        while (iterator.hasNext()) {
            CarDriverMappingDO.CarDriverMapping change = iterator.next();
            if (carGuid.equalsIgnoreCase(change.CarGUID) && driverGuid.equalsIgnoreCase(change.DriverGUID)) {
                iterator.remove();
            }
        }
        boolean existing = isExisting(carGuid, driverGuid);
        // A change is kept only when the wanted state differs from the server's. Example: for a
        // pair mapped on the server, unticking gives mapped false and existing true, so a removal
        // is added; ticking again drops the removal and adds nothing.
        if (mapped != existing) {
            CarDriverMappingDO.CarDriverMapping change = new CarDriverMappingDO.CarDriverMapping();
            change.setCarGUID(carGuid);
            change.setDriverGUID(driverGuid);
            change.setDriverName(driverName);
            // Both flags are stored, so a posted change tells an added pair (existing false, add
            // true) from a removed one (existing true, add false).
            change.setExistingMap(existing);
            change.setAddmMpping(mapped);
            mappingDO.carDriverMapping.add(change);
        }
    }

    private void showNewLoader(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        // Not cancelable, so back cannot dismiss it while a call is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideNewLoader() {
        // Guards against a loader that was never shown or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
