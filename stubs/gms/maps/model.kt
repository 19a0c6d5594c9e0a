// Stand-in for Google Play services' map model classes (com.google.android.gms.maps.model).
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

class Marker(val position: LatLng?, val title: String?)

class MarkerOptions {
    var position: LatLng? = null
    var title: String? = null

    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(text: String?) = apply { title = text }
}
