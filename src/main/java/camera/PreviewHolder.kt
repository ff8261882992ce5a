/*
 * Wraps a barcode scanner camera preview in a holder object.
 */
package camera

import com.journeyapps.barcodescanner.CameraPreview

class PreviewHolder(val preview: CameraPreview)
