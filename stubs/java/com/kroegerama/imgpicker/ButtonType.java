/* Stand-in for the bottomsheet-imagepicker library (com.kroegerama:bottomsheet-imagepicker, not served by
 * any registry), written from this app's callers: how the picker offers the gallery/camera. */
package com.kroegerama.imgpicker;

public enum ButtonType {
    Button
}
