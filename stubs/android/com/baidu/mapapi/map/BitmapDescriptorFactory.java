package com.baidu.mapapi.map;

import android.view.View;

/** Stand-in for Baidu map's icon factory. */
public class BitmapDescriptorFactory {

    /**
     * Ignores the view and gives an icon with no image, whereas the SDK renders the view into the
     * icon's bitmap.
     */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
