/*
 * Shows a document list narrowed to one owner, either a car or a driver, and starts an upload
 * screen for the row the user picks. setArguments supplies the service provider id and the
 * preselected car or driver. The public popup lists and the full document list are read in
 * onCreateView, so they need to be set before it runs; which popup list has entries decides driver
 * mode, car mode, or a fixed person mode. Choosing an owner, either at view creation or from a
 * popup dialog, calls filterData, which scans on a background thread and hands the matches to the
 * adapter on the UI thread. mSelectedOption holds the chosen owner key and gates the upload
 * button; clearing a popup selection sets it back to null.
 */
package com.sylebex.dis.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.CarPopupAdapter;
import com.sylebex.dis.adapter.DocumentationReportAdapter;
import com.sylebex.dis.adapter.DriverPopupAdapter;
import com.sylebex.dis.dataobjects.DocumentDO;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.utility.RecyclerTouchListener;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BankAccountDetailsActivity;
import com.sylebex.dis.views.BaseActivity;
import com.sylebex.dis.views.DocumentUploadActivity;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class CarDocumentsFragment extends Fragment implements View.OnClickListener{

    /**
     * Filled in setArguments; spId is later sent as the spid extra to both upload screens.
     */
    String spId = null;
    String selectedCarNo=null;
    String selectedDriverId = null;
    String selectedDriverName = null;
    /**
     * Shows the chosen owner, or the translated "select option" prompt after a selection is
     * cleared.
     */
    TextView labelSelectCar;
    TextView documentLabel, expiryDateLabel,noData;
    LinearLayout header;
    /**
     * mSelectedOption is the chosen car number or driver id, and null means nothing is chosen,
     * which blocks uploads; intentEntity is set to PERSON or CAR along with the mode.
     */
    String mSelectedOption,intentEntity;
    RecyclerView mCarDocumentsRecyclerView;
    LinearLayout llCarPopup;
    Context mContext;
    DocumentationReportAdapter adapter;
    /**
     * Public inputs set by the host; when both have entries, driver mode is used, and when both
     * are null the selector row is hidden.
     */
    public ArrayList<PersonProfileDO.CarDO> mCarPopupData;
    public ArrayList<PersonProfileDO.ProfileDO> mDriverPopupData;
    /**
     * Full, unfiltered list; filterData reads it, and clearing a popup selection gives it back to
     * the adapter.
     */
    public ArrayList<DocumentDO.DocsDetailsDO> mDocumentationReportData;
    Button btnUploadNewDocument;
    ImageView imageViewDropdown;


    /**
     * Each key is read with getSerializable and cast to String, so a stored value must be a String
     * or absent (absent gives null); args itself must not be null.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        spId = (String) args.getSerializable("selectedSp");
        selectedCarNo = (String) args.getSerializable("selectedCarNo");
        selectedDriverId = (String) args.getSerializable("selectedPersonId");
        selectedDriverName = (String) args.getSerializable("selectedPersonName");
    }

    /**
     * The context is later cast to BaseActivity for its customSizes helper, so the host activity
     * must be a BaseActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Finds and sizes the views, wires the upload button, then picks the mode and, in driver or
     * car mode, starts filtering for the preselected owner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_documents, container, false);


        btnUploadNewDocument = (Button) view.findViewById(R.id.btn_upload_new_document);
        llCarPopup = (LinearLayout) view.findViewById(R.id.select_car_spinner);
        llCarPopup.setOnClickListener(this);
        labelSelectCar = (TextView)view.findViewById(R.id.labelSelectCar);
        header = (LinearLayout) view.findViewById(R.id.header);

        documentLabel = (TextView)view.findViewById(R.id.documentLabel);
        expiryDateLabel = (TextView)view.findViewById(R.id.expiryDateLabel);
        noData = (TextView)view.findViewById(R.id.noData);
        imageViewDropdown = (ImageView) view.findViewById(R.id.imageViewDropdown);

        // Must run after the four views it labels have been found above.
        bindTranslationToUI();

        // Padding, margins and font sizes all come from the host's customSizes helper, which is
        // why mContext must be a BaseActivity.
        header.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(20), ((BaseActivity)mContext).customSizes.getWidthSize(20)
                , ((BaseActivity)mContext).customSizes.getWidthSize(20), ((BaseActivity)mContext).customSizes.getWidthSize(20));
        documentLabel.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
        expiryDateLabel.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
        labelSelectCar.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));

        btnUploadNewDocument.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(20), ((BaseActivity)mContext).customSizes.getWidthSize(10)
                , ((BaseActivity)mContext).customSizes.getWidthSize(20), ((BaseActivity)mContext).customSizes.getWidthSize(10));
        llCarPopup.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(20), ((BaseActivity)mContext).customSizes.getWidthSize(24)
                , ((BaseActivity)mContext).customSizes.getWidthSize(20), ((BaseActivity)mContext).customSizes.getWidthSize(24));

        // Edits the existing LayoutParams in place; the cast requires the selector's parent to be
        // a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llCarPopup.getLayoutParams();
        lp.setMargins(((BaseActivity)mContext).customSizes.getWidthSize(30), ((BaseActivity)mContext).customSizes.getWidthSize(30)
                , ((BaseActivity)mContext).customSizes.getWidthSize(30), ((BaseActivity)mContext).customSizes.getWidthSize(30));

        // Three checks run in order, each with its own toast on failure: an owner is chosen, a
        // document row is selected, and that row is not yet uploaded.
        btnUploadNewDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSelectedOption!=null) {
                    // A null or empty selected item means no document row has been picked.
                    if (adapter.getSeletedItem() != null && !adapter.getSeletedItem().equalsIgnoreCase("")) {
                        // Only a flag of 0 allows upload; any other value gives the "already
                        // uploaded" toast.
                        if (adapter.getSelectedDocumentDO().uploadStatusFlag == 0) {
                            // Case-sensitive match on this exact literal sends the user to the
                            // bank account screen, which also receives beneficiary, account number
                            // and IFSC values; every other type goes to the generic upload screen.
                            if (adapter.getSeletedItem().equals("Cancelled Ckeck")) {
                                Intent intent = new Intent(getActivity(), BankAccountDetailsActivity.class);
                                intent.putExtra("selectedOption", mSelectedOption);
                                intent.putExtra("spid", spId);
                                intent.putExtra("docType", adapter.getSeletedItem());
                                intent.putExtra("displayname", adapter.getSelectedDocumentDO().displayName);
                                intent.putExtra("beneficieryName", adapter.getSelectedDocumentDO().beneficieryName);
                                intent.putExtra("accountNumber", adapter.getSelectedDocumentDO().accountNumber);
                                intent.putExtra("ifscCode", adapter.getSelectedDocumentDO().ifscCode);
                                intent.putExtra("entity", adapter.getSelecteItemsEntity());
                                // Both upload screens are started with the same request code,
                                // 1238.
                                startActivityForResult(intent, 1238);
                            } else {
                                Intent intent = new Intent(getActivity(), DocumentUploadActivity.class);
                                intent.putExtra("selectedOption",mSelectedOption);
                                intent.putExtra("spid",spId);
                                intent.putExtra("docType",adapter.getSeletedItem());
                                intent.putExtra("displayname",adapter.getSelectedDocumentDO().displayName);
                                intent.putExtra("entity",adapter.getSelecteItemsEntity());
                                startActivityForResult(intent,1238);
                            }
                        } else {
                            Toast.makeText(mContext, "Document already uploaded", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Select one option", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(mContext, "Select one option from popup", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // With neither popup list, the selector is hidden and selectedCarNo is used directly as
        // the owner key; no filter runs, so the adapter shows the full list.
        if(mCarPopupData==null && mDriverPopupData==null){
            llCarPopup.setVisibility(View.GONE);
            mSelectedOption = selectedCarNo;
            intentEntity = "PERSON";

        }

        // Created before the mode branches below, because filterData's UI-thread callback
        // refreshes this adapter.
        adapter = new DocumentationReportAdapter(mContext,mDocumentationReportData);

        mCarDocumentsRecyclerView  = (RecyclerView) view.findViewById(R.id.car_documents_recycler_view);
        mCarDocumentsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCarDocumentsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCarDocumentsRecyclerView.setAdapter(adapter);

        // Driver data takes priority when both lists have entries. The dropdown arrow is hidden,
        // but tapping the selector still opens the dialog. Example: name Sam and id 42 give the
        // label "Sam(42)". If a list is non-null but empty, no branch here or above runs, so
        // mSelectedOption stays null and the upload button only shows its prompt toast.
        if(mDriverPopupData!=null && mDriverPopupData.size()>0){
            filterData(selectedDriverId);
            labelSelectCar.setText(selectedDriverName+"("+selectedDriverId+")");
            imageViewDropdown.setVisibility(View.GONE);
            mSelectedOption = selectedDriverId;
            intentEntity = "PERSON";
        } else if(mCarPopupData!=null && mCarPopupData.size()>0){
            filterData(selectedCarNo);
            labelSelectCar.setText(selectedCarNo);
            imageViewDropdown.setVisibility(View.GONE);
            // The key is read back from the label just set, so it holds the same text as
            // selectedCarNo.
            mSelectedOption = labelSelectCar.getText().toString();
            intentEntity = "CAR";
        }

        return view;
    }

    /**
     * Each label is its string resource passed through Translator.getTranslation.
     */
    private void bindTranslationToUI(){
        documentLabel.setText(Translator.getTranslation(mContext.getResources().getString(R.string.heading_document)));
        expiryDateLabel.setText(Translator.getTranslation(mContext.getResources().getString(R.string.heading_expiry_date)));
        noData.setText(Translator.getTranslation(mContext.getResources().getString(R.string.err_no_data)));
        btnUploadNewDocument.setText(Translator.getTranslation(mContext.getResources().getString(R.string.upload_new_document)));
    }

    /**
     * Only the selector row is handled; the driver dialog is preferred, and nothing opens when
     * both lists are null or empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_car_spinner: {

                if(mDriverPopupData!=null && mDriverPopupData.size()>0){
                    showDriverDialog();
                } else if(mCarPopupData!=null && mCarPopupData.size()>0){
                    showCarDialog();
                }
               break;
            }
        }
    }

    /**
     * Builds a new dialog and touch listener on every call. Picking a row sets mSelectedOption to
     * that car number and filters the list by it; clearing restores the full list and nulls the
     * selection.
     */
    public void showCarDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.car_popup_layout, null);

        TextView headerPopupView = (TextView) layout.findViewById(R.id.headerPopup);
        TextView clearSelectionView = (TextView) layout.findViewById(R.id.clearSelectionCar);

        headerPopupView.setText(Translator.getTranslation(mContext.getResources().getString(R.string.popup_label_select_car)));
        clearSelectionView.setText(Translator.getTranslation(mContext.getResources().getString(R.string.popup_clear_selection)));

        LinearLayout llClearSelection = (LinearLayout) layout.findViewById(R.id.llClearSelection);
        clearSelectionView.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));

        headerPopupView.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(50));
        headerPopupView.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(15),((BaseActivity)mContext).customSizes.getWidthSize(15)
                , ((BaseActivity)mContext).customSizes.getWidthSize(15),((BaseActivity)mContext).customSizes.getWidthSize(15));
        RecyclerView carPopupRecyclerView = (RecyclerView) layout.findViewById(R.id.carPopupRecyclerView);
        dialog.setContentView(layout);

        llClearSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list goes back to the adapter before the selection is cleared, so every
                // document shows but uploads stay blocked until a new owner is chosen.
                adapter.refresh(mDocumentationReportData);
                adapter.clearSelectedItem();
                mSelectedOption = null;
                imageViewDropdown.setVisibility(View.VISIBLE);
                labelSelectCar.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_select_option)));
                dialog.hide();

            }
        });
        // onClick only calls this method when the list has entries, so the adapter is always set
        // on that path.
        if(mCarPopupData!=null && mCarPopupData.size()>0){
            carPopupRecyclerView.setAdapter(new CarPopupAdapter(mContext,mCarPopupData));
        }


        // The tapped position indexes mCarPopupData directly, which holds because CarPopupAdapter
        // was built from the same list in the same order.
        carPopupRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(mContext, new RecyclerTouchListener.RecyclerClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mSelectedOption = mCarPopupData.get(position).carno;
                imageViewDropdown.setVisibility(View.GONE);
                labelSelectCar.setText(mCarPopupData.get(position).carno);

                filterData(mSelectedOption);

                dialog.hide();

            }
        }));
        carPopupRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        carPopupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Copies the window's current attributes, sets both dimensions to FILL_PARENT (the older
        // name for MATCH_PARENT), and applies them once the dialog is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
    }

    /**
     * Driver version of showCarDialog: the chosen driverId becomes mSelectedOption, and the label
     * shows name(id).
     */
    public void showDriverDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.driver_popup_layout, null);

        TextView headerPopupView = (TextView) layout.findViewById(R.id.headerPopup);
        TextView clearSelectionView = (TextView) layout.findViewById(R.id.clearSelectionDriver);

        headerPopupView.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_select_driver)));
        clearSelectionView.setText(Translator.getTranslation(getResources().getString(R.string.popup_clear_selection)));
        LinearLayout llClearSelection = (LinearLayout) layout.findViewById(R.id.llClearSelection);
        clearSelectionView.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));

        llClearSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.refresh(mDocumentationReportData);
                adapter.clearSelectedItem();
                mSelectedOption = null;
                labelSelectCar.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_select_option)));
                imageViewDropdown.setVisibility(View.VISIBLE);
                dialog.hide();

            }
        });

        headerPopupView.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(50));
        headerPopupView.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(15),((BaseActivity)mContext).customSizes.getWidthSize(15)
                , ((BaseActivity)mContext).customSizes.getWidthSize(15),((BaseActivity)mContext).customSizes.getWidthSize(15));
        RecyclerView driverPopupRecyclerView = (RecyclerView) layout.findViewById(R.id.driverPopupRecyclerView);
        dialog.setContentView(layout);
        //adjust window
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels-60;
        // No null check is made here; onClick calls this method only when mDriverPopupData has
        // entries.
        driverPopupRecyclerView.setAdapter(new DriverPopupAdapter(mContext,mDriverPopupData));


        driverPopupRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(mContext, new RecyclerTouchListener.RecyclerClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mDriverPopupData in the same order DriverPopupAdapter shows
                // it; for example, name Sam and id 42 give the label "Sam(42)".
                mSelectedOption = mDriverPopupData.get(position).driverId;
                imageViewDropdown.setVisibility(View.GONE);
                labelSelectCar.setText(mDriverPopupData.get(position).driverName+"("+mDriverPopupData.get(position).driverId+")");
                filterData(mSelectedOption);
                dialog.hide();

            }
        }));
        driverPopupRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        driverPopupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Copies the current attributes, sets a FILL_PARENT width and height, and applies them
        // after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
    }

    /**
     * Keeps rows whose owner is non-empty and equals filterBy ignoring case. Example: owners "C1",
     * "c1" and "" with filterBy "C1" keep the first two. The scan runs off the UI thread, and only
     * the callback touches views.
     */
    private void filterData(final String filterBy){
      new Thread(new Runnable() {
            // Each call creates its own Runnable and therefore its own list, so separate filter
            // calls never share results.
            ArrayList<DocumentDO.DocsDetailsDO> filtered = new ArrayList<DocumentDO.DocsDetailsDO>();
            @Override
            public void run() {

              // With a null source list, filtered stays empty and the no-data view is shown.
              if(mDocumentationReportData!=null){
                  for(DocumentDO.DocsDetailsDO dddo:mDocumentationReportData){
                      if(!TextUtils.isEmpty(dddo.owner) && dddo.owner.equalsIgnoreCase(filterBy)){
                          filtered.add(dddo);
                      }
                  }
              }
                // Requires the fragment to still be attached when the scan ends, since
                // getActivity() returns null otherwise.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a miss the adapter keeps its old rows, hidden, and its selection is
                        // cleared.
                        if(filtered.size()>0){
                            // The selection is cleared after the refresh because positions in the
                            // old list no longer match the new rows.
                            adapter.refresh(filtered);
                            adapter.clearSelectedItem();
                            mCarDocumentsRecyclerView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            header.setVisibility(View.VISIBLE);
                        }
                        else{
                            adapter.clearSelectedItem();
                            mCarDocumentsRecyclerView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            header.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();

    }

}
