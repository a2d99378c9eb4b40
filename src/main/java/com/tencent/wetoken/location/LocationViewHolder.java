/*
 * Caches one row's looked-up views, stored as the row's tag.
 */
package com.tencent.wetoken.location;

import android.view.View;
import android.widget.TextView;

final class LocationViewHolder {
    View background;
    TextView nameView;
    TextView alphaView;
}
