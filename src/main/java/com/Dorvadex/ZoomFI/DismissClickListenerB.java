package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses its dialog and changes no state, whichever button it
 * is attached to.
 */
class DismissClickListenerB implements DialogInterface.OnClickListener { final MainActivity activity; DismissClickListenerB(MainActivity activity) { this.activity = activity; } @Override public void onClick(DialogInterface dialogInterface, int which) { dialogInterface.dismiss(); } }
