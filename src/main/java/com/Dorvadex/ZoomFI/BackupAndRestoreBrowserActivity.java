/*
 * Runs the directory browser of its parent under its own activity class.
 */
package com.Dorvadex.ZoomFI;

public class BackupAndRestoreBrowserActivity extends DirectoriesDialogActivity {



}
