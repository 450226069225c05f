/*
 * Bundles a normal and a pressed drawable, a label and a text color, set once in the constructor;
 * the fields are package-private, so only code in this package can read them.
 */
package com.cyvivo.idealclass.ui;

import android.graphics.drawable.Drawable;

public class DataHolder {
     Drawable normal;
     Drawable pressed;
     String text;
     int textColor;
     public  DataHolder(Drawable normal,Drawable pressed,String text,int textColor){
         this.normal = normal;
         this.pressed = pressed;
         this.text = text;
         this.textColor = textColor;
     }
}
