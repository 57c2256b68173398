/*
 * Callback for a click on a widget inside a list item, passing its position and a which code.
 */
package com.seldatix.busdock2c.util;

import android.view.View;

public interface ListItemClickHelp {  
    void onClick(View item,View widget,int position,int which);  
}
