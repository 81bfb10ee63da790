package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.MapInfoWindowAdapter;

/**
 * Shows one check-in or check-out position on the map: a marker whose info window holds the
 * address it was given, under a "Check In" or "Check Out" title. The extras are "latitiude",
 * "logitude" (decimal degrees as text), "cityName" and "type" ("checkin" or "checkout").
 */
public class MapViewActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    private MapView mapView;
    private double latitude, longitude;
    private String cityName = "", type = "";

    private void initViews() {
        ImageView backButton = findViewById(R.id.img_back);
        backButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        backButton.setOnClickListener(this);
        TextView title = findViewById(R.id.toolbar_text_tv);
        title.setText(getResources().getString(type.equalsIgnoreCase("checkout") ? R.string.check_out : R.string.check_in));
    }

    /**
     * Reads the extras under the exact keys the callers use. A missing or unreadable coordinate
     * stays 0.
     */
    private void readExtras() {
        Intent intent = getIntent();
        try {
            latitude = Double.parseDouble(intent.getStringExtra("latitiude").trim());
            longitude = Double.parseDouble(intent.getStringExtra("logitude").trim());
        } catch (Exception e) {
            e.getMessage();
        }
        if (intent.getStringExtra("cityName") != null) {
            cityName = intent.getStringExtra("cityName");
        }
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng position = new LatLng(latitude, longitude);
        googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this, cityName));
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(position)
                .title(cityName));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
        marker.showInfoWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        readExtras();
        initViews();
        mapView = findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
