/*
 * Shows one saved position on a map. onCreate reads the extras before initViews, because the title
 * depends on type. It then forwards the activity lifecycle to mapView, as MapView requires, and
 * asks for the map asynchronously. onMapReady installs an info-window adapter, adds a marker at
 * zoom 15, shows its window and starts loadPicture. The picture field is shared: the Picasso
 * callback sets it, and the adapter reads it, drawing a gender placeholder until the picture is
 * set.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.sollalio.opacity.utils.DateUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows one check-in or check-out position on the map: a marker whose info window holds the
 * employee's picture and the address it was given, under a "Check In" or "Check Out" title. The
 * extras are "latitiude", "logitude" (decimal degrees as text), "cityName", "type" ("checkin" or
 * "checkout"), "genderId" (picks the placeholder) and "profilePic" (image name).
 */
public class MapViewActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    private MapView mapView;
    /**
     * Decimal degrees. Both stay 0 when the extras are missing or malformed.
     */
    private double latitude, longitude;
    /**
     * Empty defaults let the later equals, isEmpty and equalsIgnoreCase calls run without null
     * checks.
     */
    private String cityName = "", type = "", genderId = "", profilePic = "";
    /* The loaded picture, and its Target held here because Picasso keeps it only weakly */
    private Bitmap picture;
    private Target pictureTarget;

    private void initViews() {
        ImageView backButton = findViewById(R.id.img_back);
        backButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        backButton.setOnClickListener(this);
        TextView title = findViewById(R.id.toolbar_text_tv);
        // Any type other than "checkout" in any letter case, including an empty one, gets the
        // check-in title.
        title.setText(getResources().getString(type.equalsIgnoreCase("checkout") ? R.string.check_out : R.string.check_in));
    }

    /**
     * Reads the extras under the exact keys the callers use. A missing or unreadable coordinate
     * stays 0.
     */
    private void readExtras() {
        Intent intent = getIntent();
        try {
            // A missing extra throws on trim and a bad number throws NumberFormatException; both
            // are caught. If latitude parses but longitude fails, latitude keeps its value. For
            // example, "12.97" and "abc" give (12.97, 0).
            latitude = Double.parseDouble(intent.getStringExtra("latitiude").trim());
            longitude = Double.parseDouble(intent.getStringExtra("logitude").trim());
        } catch (Exception e) {
            e.getMessage();
        }
        // Each null check keeps the empty default when the extra is absent.
        if (intent.getStringExtra("cityName") != null) {
            cityName = intent.getStringExtra("cityName");
        }
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        if (intent.getStringExtra("genderId") != null) {
            genderId = intent.getStringExtra("genderId");
        }
        if (intent.getStringExtra("profilePic") != null) {
            // Trimmed because the name is appended directly to the image URL.
            profilePic = intent.getStringExtra("profilePic").trim();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng position = new LatLng(latitude, longitude);
        googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this, cityName) {
            @Override
            public View getInfoContents(Marker marker) {
                // The base adapter builds the view with cityName; this override only fills in the
                // picture.
                View contents = super.getInfoContents(marker);
                ImageView image = contents.findViewById(R.id.profile_image);
                if (picture != null) {
                    image.setImageBitmap(picture);
                } else {
                    // Gender id "2" gets the female placeholder; any other value, including empty,
                    // gets the male one.
                    image.setImageResource(genderId.equals("2") ? R.drawable.female_placeholder : R.drawable.male_placeholder);
                }
                return contents;
            }
        });
        final Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(position)
                .title(cityName));
        // Zoom level 15 is roughly street level, centred on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
        marker.showInfoWindow();
        // The picture is requested after the window is shown, so the placeholder appears first.
        loadPicture(marker);
    }

    /**
     * An info window is drawn once when shown, so it is shown again when the picture arrives.
     */
    private void loadPicture(final Marker marker) {
        // With no image name, no request is made and the placeholder stays.
        if (profilePic.isEmpty()) {
            return;
        }
        pictureTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                picture = bitmap;
                // Showing the window again makes the map call getInfoContents once more, which now
                // finds the bitmap.
                marker.showInfoWindow();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The URL is the base plus the name with no separator added; for example, a name "a.jpg"
        // is appended directly to the end of the base.
        Picasso.get().load(DateUtils.IMAGE_BASE_URL + profilePic).into(pictureTarget);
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
        // MapView needs the saved-state bundle here to restore its own state, and getMapAsync
        // calls onMapReady later, on the main thread.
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
        // Teardown calls go to the map before super, while start and resume go after super, so the
        // map is always inside the activity's active span.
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
