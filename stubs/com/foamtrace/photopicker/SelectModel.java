// Stand-in for foamtrace's PhotoPicker library (not served by any registry here): how many
// photos the picker returns; one (SINGLE) is the only mode the project asks for.
package com.foamtrace.photopicker;

public enum SelectModel {
    SINGLE
}
