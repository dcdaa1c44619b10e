package com.mimebex.schedugram.callbacks;

import android.widget.TimePicker;

/**
 * Implemented by the host activity of TimePickerFragment, which forwards the chosen time here.
 */
public interface PickerCallback {
    /**
     * hourOfDay runs 0 to 23, as TimePicker gives it.
     */
    void onTimeSet(TimePicker view, int hourOfDay, int minute);
}
