/*
 * Shows one place on a Google map with a marker titled by the given name. newInstance stores
 * latitude, longitude and name as string arguments. onCreateView parses the two coordinates into
 * doubles. onViewCreated then initialises the maps library and asks the child SupportMapFragment
 * for its map. When the map is ready, onMapReady centres the camera on the point and adds the
 * marker. Parsing always runs before the map request, because onCreateView precedes onViewCreated.
 */
package com.weldelin.barq.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.weldelin.barq.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class LocationFragment : Fragment(), OnMapReadyCallback{

    /**
     * Stays null until onMapReady hands over the loaded map.
     */
    var googleMap: GoogleMap? = null
    private var marker: Marker? = null
    private var mylatitude: String?=""
    private var mylongitude: String?=""
    private var saloonname: String?=""
    private var lat: Double? = 0.0
    private var lon: Double? = 0.0

    override fun onMapReady(map: GoogleMap?) {
        this.googleMap = map

        googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL// map type
        val uiSettings: UiSettings? = googleMap?.uiSettings
        uiSettings?.isZoomControlsEnabled = false
        uiSettings?.isCompassEnabled = true
        uiSettings?.isMyLocationButtonEnabled = true// get location button

        val position: LatLng? = if (lat != null && lon != null) {
            LatLng(lat!!, lon!!)
        } else {
            null
        }

        val markerOptions = if (position != null) {
            MarkerOptions().position(position).title(saloonname)
        } else {
            null
        }


        // The second call targets the same position at zoom 20, so the camera ends close in on the
        // marker.
        googleMap!!.animateCamera(CameraUpdateFactory.newLatLng(position))//move changed position
        googleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 20f))//animate Zoom

        googleMap!!.addMarker(markerOptions)//add marker

    }

    private fun getBearing(myLatLong: LatLng, myLatLong1: LatLng): Float {
        val PI = 3.14159
        val lat1 = myLatLong.latitude * PI / 180
        val long1 = myLatLong.longitude * PI / 180
        val lat2 = myLatLong1.latitude * PI / 180
        val long2 = myLatLong1.longitude * PI / 180

        val dLon = long2 - long1
        val y = sin(dLon) * cos(lat2);
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon);
        var brng = atan2(y, x)
        brng = Math.toDegrees(brng)// radians to degrees
        brng = (brng + 360) % 360
        return brng.toFloat();
    }



    companion object {
        /**
         * The keys "type", "type1" and "type2" carry the latitude, the longitude and the marker
         * title. All are strings and are parsed in onCreateView.
         */
        fun newInstance(latitude: String, longitude: String, name: String) =
            LocationFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("type", latitude)
                    putSerializable("type1", longitude)
                    putSerializable("type2", name)
                }
            }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_location, container, false)
        // The String casts require all three keys to be present, because a missing key yields null
        // and the cast then throws.
        mylatitude = arguments?.getSerializable("type") as String
        mylongitude = arguments?.getSerializable("type1") as String
        saloonname = arguments?.getSerializable("type2") as String
        lat= mylatitude?.toDouble()
        lon= mylongitude?.toDouble()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialises the maps library before the map fragment is used.
        com.google.android.gms.maps.MapsInitializer.initialize(activity)
        // The layout must hold a SupportMapFragment with id map; getMapAsync later calls
        // onMapReady on this fragment.
        val mapfragment: SupportMapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapfragment.getMapAsync(this)

    }
}
