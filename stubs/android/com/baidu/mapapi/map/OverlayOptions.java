package com.baidu.mapapi.map;

/** Stand-in for Baidu map's overlay options: each kind makes its own overlay. */
public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
