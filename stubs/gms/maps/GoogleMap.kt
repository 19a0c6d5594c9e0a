// Stand-in for Google Play services' maps (com.google.android.gms.maps), which this host cannot run:
// no map is rendered; GoogleMap keeps the markers and camera it was given so a run can read them back.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

object MapsInitializer {
    /**
     * Does nothing here, whereas the Play services version initializes the Maps SDK before its
     * classes are used.
     */
    fun initialize(context: android.content.Context?) {}
}

interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap?)
}

class UiSettings {
    var isZoomControlsEnabled = true
    var isCompassEnabled = false
    var isMyLocationButtonEnabled = false
}

class CameraUpdate(val target: LatLng?, val zoom: Float?)

object CameraUpdateFactory {
    fun newLatLng(latLng: LatLng?) = CameraUpdate(latLng, null)
    fun newLatLngZoom(latLng: LatLng?, zoom: Float) = CameraUpdate(latLng, zoom)
}

class GoogleMap {
    var mapType = 0
    val uiSettings = UiSettings()
    val markers = mutableListOf<Marker>()
    var cameraTarget: LatLng? = null
    var cameraZoom = 2f

    /**
     * Moves the camera at once with no animation, unlike the real map, and keeps the old zoom when
     * the update has none.
     */
    fun animateCamera(update: CameraUpdate) {
        cameraTarget = update.target
        update.zoom?.let { cameraZoom = it }
    }

    fun addMarker(options: MarkerOptions?): Marker? =
        options?.let { Marker(it.position, it.title) }?.also { markers.add(it) }

    companion object {
        const val MAP_TYPE_NORMAL = 1
    }
}

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
