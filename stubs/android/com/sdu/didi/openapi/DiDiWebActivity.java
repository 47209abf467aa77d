package com.sdu.didi.openapi;

import android.content.Context;
import android.widget.Toast;

import java.util.Map;

/** Stand-in for the DiDi ride-hailing SDK's booking page: the service is not available here. */
public class DiDiWebActivity {

    public static void showDDPage(Context context, Map<String, String> params) {
        Toast.makeText(context, "打车服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
