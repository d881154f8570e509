/*
 * A RecyclerView that detaches its adapter when removed from the window, passing true to
 * swapAdapter so the existing item views are removed and recycled.
 */
package com.mivorio.dev771023.app944851;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    

    
    public DetachingRecyclerView(Context context) {
        super(context);
    }
    
    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach runs first, and the adapter is released afterwards.
        super.onDetachedFromWindow();
        
        // Release the recycler view adapter
        swapAdapter(null,true);
        
    }
    
}
