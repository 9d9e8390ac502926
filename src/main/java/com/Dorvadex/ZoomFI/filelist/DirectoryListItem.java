/*
 * A list row that inflates a layout holding an icon and a text label; the constructor wires up
 * both views and sets a minimum row height, and bind fills the label and picks a folder or file
 * icon by checking the path on disk.
 */
package com.Dorvadex.ZoomFI.filelist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.R;
import com.Dorvadex.core.Metrics;

import java.io.File;

public class DirectoryListItem extends FrameLayout {

    // Components
    private ImageView icon;
    private TextView label;

    /**
     * Constructor
     *
     * @param context the context
     */
    public DirectoryListItem(Context context) {
        super(context);

        addView(View.inflate(context, R.layout.directory_list_item, null));

        icon = (ImageView)findViewById(android.R.id.icon);
        label = (TextView)findViewById(android.R.id.text1);
        // The cast requires the context to be an Activity; any other Context type throws
        // ClassCastException.
        label.setMinimumHeight(Metrics.getListItemMinHeight((Activity)context));
    }

    public void bind(String name, String path){
        // A null name leaves both views as they were; otherwise path must be non-null, and a path
        // missing on disk is not a directory, so it gets the file icon.
        if(name!=null){
            label.setText(name);
            File f = new File(path);
            if(f.isDirectory()){
                icon.setImageResource(R.drawable.ic_folder_grey);
            }
            else{
                icon.setImageResource(R.drawable.ic_action_file);
            }
        }
    }
}
