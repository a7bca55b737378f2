/*
 * Network connection kinds the device info code tells apart: Wi-Fi or cellular.
 */
package com.quarator.sounds.deviceinfo

enum class NetworkType(){
    WIFI,
    CELLULAR
}
