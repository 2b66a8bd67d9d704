package com.wellaren.mobile.image;

import android.widget.ImageView;

import java.util.Iterator;
import java.util.Stack;

final class RequestQueue {
    // Member variables
    private ImageLoader loader;     // Reference to the parent object
    /**
     * Shared with LoaderThread, which pops from it and waits on it while synchronized on this
     * object.
     */
    Stack stack;            // Pending request stack

    /**
     * Initialize this instance
     * @param loader A reference to the loader that uses this class
     */
    RequestQueue(ImageLoader loader) {
        // Save the reference to the loader
        this.loader = loader;

        // Create the stack
        stack = new Stack();
    }

    /**
     * Remove and cancel all the pending requests for the specified view
     * @param view The view to delete the pending requests
     */
    public final void removeRequestsFor(ImageView view) {
        // Locked like the loader thread's pop, so the two never change the stack at once.
        synchronized (stack) {
            Iterator<LoadRequest> it = stack.iterator();
            while (it.hasNext()) {
                LoadRequest req = it.next();
                // Matches by identity, so only requests for this exact view instance are dropped.
                if (req.view == view) {
                    it.remove();
                }
            }
        }
    }
}
