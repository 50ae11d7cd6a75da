package iec.wordart;

/**
 * The main screen opened by another app that asks for an image (GET_CONTENT / PICK of image/*):
 * UtilsShare sees this activity and returns the tapped word art as the result instead of sharing
 * it.
 */
public class ImagePickerActivity extends MainActivity {
}
