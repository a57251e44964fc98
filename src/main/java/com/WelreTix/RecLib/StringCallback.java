/*
 * Callback interface with one method that receives a String message.
 */
package com.WelreTix.RecLib;

public interface StringCallback {
   public void onMessage(String message);
}
