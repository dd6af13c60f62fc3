/*
 * Image view that carries a ZiCiObject_Ext in a public field, so code holding the view can reach
 * its object.
 */
package net.MelbeFen.Android.HeBookLibrary.Practice;

import android.content.Context;
import android.widget.ImageView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;

public class HeImageView extends ImageView {
    public ZiCiObject_Ext danZiObj;
    public HeImageView(Context context) {
        super(context);
    }
}
