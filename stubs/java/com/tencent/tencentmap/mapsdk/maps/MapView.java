// Stand-in for the Tencent map SDK's map view. A map is a renderer that cannot run here: this view
// shows a plain area in the map's place and takes the lifecycle calls of its host.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MapView extends View {

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD5));
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
