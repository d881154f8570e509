/*
 * Callback from the photo index that passes the adapter position of the tapped photo.
 */
package com.mivorio.dev771023.app944851;

/** Told when a photo of the index is tapped. */
public interface OnItemClickListener {
    void onPhotoClicked(int position);
}
