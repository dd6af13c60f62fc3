/*
 * Turns a list of ZiCiObject_Ext entries into one TextView per grid cell, showing each entry's
 * ziCi text. A new view is sized when it is created; a recycled view is reused with only its text
 * replaced.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.MelbeFen.Android.HeBookLibrary.R;

/**
 * Shows the ZiCi GridView item content.
 */
public class ZiCiArray_Adapter extends BaseAdapter {
    private Context mContext;
    
    /**
     * Kept by reference, so the caller's later changes show up once the grid redraws.
     */
    private ArrayList<ZiCiObject_Ext> ziCiObjArray;
    private int columnIndex;
    
    public ZiCiArray_Adapter(Context c, ArrayList<ZiCiObject_Ext> ziCiObjArray_ARG) {      
    	
        mContext = c;       
        ziCiObjArray = ziCiObjArray_ARG;
    }
 
    public int getCount() {
        return ziCiObjArray.size();
    }
 
    public Object getItem(int position) {
        return null;
    }
 
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
       
        TextView textView;
        String ziCiString = ziCiObjArray.get(position).ziCi;
        
        // Size, color and gravity are set only when a view is created, so a recycled view keeps
        // the size it got for the entry it was first built for.
        if (convertView == null) {
        	float fontSize_DanZi = 0;
        	float danZi_View_Width = 0;
        	float danZi_View_Height = 0;
        	
            textView = new TextView(mContext);
            
        	// Only single-character text gets a size; any other string leaves width, height and
        	// font size at 0.
        	if(ziCiString.length()==1){
        		// getDimension returns pixels and setTextSize takes scaled pixels, so dividing by
        		// density converts the value; e.g. 48px at density 2.0 gives 24. Width and height
        		// both read the width dimension, so each cell is square.
        		fontSize_DanZi = mContext.getResources().getDimension(R.dimen.danZi_gridView_fontSize)/mContext.getResources().getDisplayMetrics().density;
        		danZi_View_Width = mContext.getResources().getDimension(R.dimen.danZi_gridView_width);
        		danZi_View_Height = mContext.getResources().getDimension(R.dimen.danZi_gridView_width);
        	}           	
           
            textView.setLayoutParams(new AbsListView.LayoutParams((int)danZi_View_Width, (int)danZi_View_Height));
            textView.setTextColor(Color.argb(255, 165, 0, 99));
            textView.setTextSize(fontSize_DanZi);
            textView.setGravity(Gravity.CENTER);
        } 
        else {
            textView = (TextView)convertView;
        }
        
        textView.setText(ziCiString);    
        
        return textView;
    }
 
    
}
