/*
 * Shows a list of check-in and check-out records, one row per record, with the work type, check-in
 * date and time, check-out time and total hours. Tapping a row's check-in or check-out area opens
 * the map screen with that side's coordinates, an address, and the gender id and profile picture
 * given to the constructor. When a side has coordinates but no stored address, the address is
 * resolved on a pool thread. The platform Geocoder is tried first, then a JSON geocode web
 * request, and the result replaces that area's click listener on the main thread. A coordinate of
 * "0.00" counts as no location.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.MapViewActivity;
import com.sollalio.opacity.model.CheckInCheckOutHistoryResponsePojo;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.HttpJsonFetcher;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position for every row; getItemCount returns its size, so each bound index is within
     * it.
     */
    private List<CheckInCheckOutHistoryResponsePojo.CheckInCheckOutResponseModel> historyList;
    private final PreferenceStore session;
    private Context context;
    /**
     * address is scratch space written by resolveAddress and lookupAddressOnline; checkInAddress
     * and checkOutAddress are overwritten on every bind and read only when that bind builds its
     * listeners.
     */
    private String address="", checkInAddress="", checkOutAddress="";
    /**
     * Passed unchanged into every map intent, whichever row is tapped.
     */
    private String genderId="", profilePic="";

    public CheckInHistoryAdapter(Context context,
                                 List<CheckInCheckOutHistoryResponsePojo.CheckInCheckOutResponseModel> historyList,
                                 String genderId, String profilePic) {
        this.context = context;
        this.historyList = historyList;
        this.genderId = genderId;
        this.profilePic = profilePic;
        session = PreferenceStore.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder = inflateViewHolder(parent, viewType);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CheckInViewHolder viewHolder = (CheckInViewHolder) holder;
        bindCheckInItem(viewHolder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindCheckInItem(final CheckInViewHolder viewHolder, final int i) {
        // The holder is kept out of the recycled pool, so its layouts are not handed to another
        // row while a lookup started for this row is still running.
        viewHolder.setIsRecyclable(false);
        viewHolder.mapIcon.setVisibility(View.GONE);
        viewHolder.typeTv.setText(historyList.get(i).getWork_Type());
        // The test compares text exactly, so only "0.00" counts as missing; "0.0" or "0" would
        // pass as a real location.
        if(!historyList.get(i).getIn_Lat().equals("0.00") && !historyList.get(i).getIn_Long().equals("0.00")) {
            // A stored address always wins; a lookup starts only when it is empty and both
            // coordinates are non-empty.
            if(!historyList.get(i).getIn_Address().equalsIgnoreCase("")) {
                String locationAddress = historyList.get(i).getIn_Address();
                checkInAddress = locationAddress;
            } else if(!historyList.get(i).getIn_Lat().equalsIgnoreCase("")
                    && !historyList.get(i).getIn_Long().equalsIgnoreCase("")){
                // Cleared so the listener built below does not carry the previous row's address
                // until the lookup replaces it.
                checkInAddress = "";
                resolveAddressInBackground(viewHolder.checkInLayout, historyList.get(i).getIn_Lat(), historyList.get(i).getIn_Long(), "checkin");
            }
            viewHolder.checkInDate.setText("" + historyList.get(i).getIn_Date());
            viewHolder.checkInTime.setText( "" + historyList.get(i).getIn_Time());
        } else {
            viewHolder.checkInDate.setText( "N/A");
            viewHolder.checkInTime.setText( "N/A");
        }

        // When this test fails, checkOutAddress keeps the value from an earlier bind, but onClick
        // rejects "0.00" coordinates and never sends it.
        if(!historyList.get(i).getOut_Lat().equals("0.00") && !historyList.get(i).getOut_Long().equals("0.00")) {
            if(!historyList.get(i).getOut_Address().equalsIgnoreCase("")) {
                String locationAddress = historyList.get(i).getOut_Address();
                checkOutAddress = locationAddress;
            } else if(!historyList.get(i).getOut_Lat().equalsIgnoreCase("")
                    && !historyList.get(i).getOut_Long().equalsIgnoreCase("")){
                checkOutAddress = "";
                resolveAddressInBackground(viewHolder.checkOutLayout, historyList.get(i).getOut_Lat(), historyList.get(i).getOut_Long(), "checkout");
            }
            viewHolder.checkOutTime.setText(historyList.get(i).getOut_Time());
        } else {
            // Unlike the check-in side, the time is still shown when the check-out coordinates are
            // missing.
            viewHolder.checkOutTime.setText( "" + historyList.get(i).getOut_Time());
        }
        viewHolder.totalHours.setText("" + historyList.get(i).getToal_Hours());

        // Each listener copies the coordinates and the address as they stand at bind time. A
        // looked-up address replaces the listener when the lookup ends.
        viewHolder.checkInLayout.setOnClickListener(new MapLocationClickListener(historyList.get(i).getIn_Lat(), historyList.get(i).getIn_Long(),checkInAddress,"checkin"));
        viewHolder.checkOutLayout.setOnClickListener(new MapLocationClickListener(historyList.get(i).getOut_Lat(), historyList.get(i).getOut_Long(),checkOutAddress,"checkout"));

    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public CheckInHistoryAdapter.CheckInViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.biometric_opacity_items_, parent, false);
        final CheckInViewHolder viewHolder = new CheckInViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Caches the row's views once per holder; mapIcon is hidden again on every bind.
     */
    class CheckInViewHolder extends RecyclerView.ViewHolder {
        private TextView checkInTime, checkOutTime, checkInDate, totalHours, typeTv;
        private ImageView mapIcon;
        private LinearLayout checkInLayout, checkOutLayout;

        public CheckInViewHolder(View itemView) {
            super(itemView);
            checkInTime = (TextView) itemView.findViewById(R.id.check_in_time);
            checkOutTime = (TextView) itemView.findViewById(R.id.check_out_time);
            checkInDate = (TextView) itemView.findViewById(R.id.check_in_date_tv);
            mapIcon = (ImageView) itemView.findViewById(R.id.map_icon);
            checkOutLayout = (LinearLayout) itemView.findViewById(R.id.check_out_layout);
            checkInLayout = (LinearLayout) itemView.findViewById(R.id.check_in_layout);
            totalHours = (TextView) itemView.findViewById(R.id.total_hrs_tv);
            typeTv = (TextView) itemView.findViewById(R.id.type_tv);
        }
    }

    /**
     * Returns formatted_address from the first geocode result. On a non-OK status, a missing field
     * or any exception, it returns "", which resolveAddress set before the lookup.
     */
    private String lookupAddressOnline
            (double lat,double lng){

        try {
            // The query appends the doubles as text, e.g. lat 12.5 and lng 77.25 give
            // "?latlng=12.5,77.25&sensor=true" after the URL from the string resource.
            JSONObject jsonObj = HttpJsonFetcher.getJson(context.getString(R.string.geocode_url) + "?latlng=" + lat + "," + lng+"&sensor=true");

            // A response without "status" throws here and ends in the catch.
            String status = jsonObj.getString("status");

            if(status.equalsIgnoreCase("OK")){
                JSONArray Results = jsonObj.getJSONArray("results");
                // An empty results array throws here. The catch then returns the empty address.
                JSONObject zero = Results.getJSONObject(0);
                // throws when the result carries no address components
                zero.getJSONArray("address_components");
                if (zero.has("formatted_address")) {
                    // Writes the shared field, which the return below reads.
                    address = zero.getString("formatted_address");
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return address;
    }

    /**
     * The Geocoder and the web lookup block, so they run off the main thread. The found address
     * then goes to the layout's map click.
     */
    private void resolveAddressInBackground(final View layout, final String lat, final String lng, final String type) {
        // Runs on the AsyncTask thread pool, so several rows can resolve at the same time.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String locationAddress = resolveAddress(lat, lng);
                // post runs the listener swap on the main thread, where views may be changed.
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the listener set at bind time, which held an empty address.
                        layout.setOnClickListener(new MapLocationClickListener(lat, lng, locationAddress, type));
                    }
                });
            }
        });
    }

    /**
     * Synchronized on the adapter, so pool threads cannot interleave their writes to the shared
     * address field between the reset and the return. lat and lng must parse as decimals;
     * bindCheckInItem passes only non-empty, non-"0.00" strings.
     */
    private synchronized String resolveAddress(String lat, String lng)
    {
        Double latitude = Double.valueOf(lat);
        Double longitude = Double.valueOf(lng);
        // Reset so a lookup that finds nothing does not return the previous lookup's address.
        address = "";
        List<Address> addresses;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try
        {
            // Asks for at most one result; the call blocks until the Geocoder answers.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                Log.e("Address Data", Arrays.toString(addresses.toArray()));
            }
            if ((addresses != null) && (!addresses.isEmpty()))
            {
                // The parts are joined with single spaces, except the address line and feature
                // name, which run together; parts the Geocoder leaves null appear as the text
                // "null".
                address = addresses.get(0).getLocality() + " " + addresses.get(0).getSubLocality() + " "
                        + addresses.get(0).getAdminArea() + " " + addresses.get(0).getSubAdminArea() + " "
                        + addresses.get(0).getPostalCode() + " " + addresses.get(0).getAddressLine(0) +
                        addresses.get(0).getFeatureName() + " " + addresses.get(0).getCountryCode() + " " + addresses.get(0).getCountryName();

            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        // The online lookup runs only when the Geocoder found nothing for these coordinates.
        if (!(address == null || address.length() <=0)){
            return address;
        }
        else {
            // fetching address from google api
            return lookupAddressOnline(latitude,longitude);
        }
    }

    /**
     * Holds a copy of one side's coordinates, address and type, taken when it is built.
     */
    private class MapLocationClickListener implements View.OnClickListener {
        private String latitude = "", longitude = "", cityName, type;

        public MapLocationClickListener(String latitude, String longitude, String address, String type) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.cityName = address;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Blocks only when both coordinates are empty or either is "0.00"; for example, lat ""
            // with lng "77.1" still opens the map.
            if((latitude.equalsIgnoreCase("") && longitude.equalsIgnoreCase("")) || latitude.equalsIgnoreCase("0.00")
                    || longitude.equalsIgnoreCase("0.00")) {
                Snackbar.make(v, "Location detail's not available", Snackbar.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(context,MapViewActivity.class);
                // Extras are read by these exact key strings, so the receiving screen must use the
                // same spelling.
                intent.putExtra("latitiude",latitude);
                intent.putExtra("logitude",longitude);
                intent.putExtra("cityName",cityName);
                intent.putExtra("type",type);
                intent.putExtra("genderId",genderId);
                intent.putExtra("profilePic",profilePic);
                context.startActivity(intent);
            }
        }
    }
}
