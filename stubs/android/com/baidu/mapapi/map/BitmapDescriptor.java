package com.baidu.mapapi.map;

/** Stand-in for Baidu map's marker icon: the stand-in map draws none. */
public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
