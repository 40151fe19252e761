/*
 * Keeps MainActivity's location current on a background thread while its running flag stays true.
 */
package com.valrafen;

import com.brarara.camera.LocationHelper;

class LocationThread extends Thread {
	final MainActivity activity;
  	LocationThread(MainActivity activity) {
  		this.activity=activity;
		}
    public void run() {
      try {
          // refresh the location every 30 minutes, stopping the request after 3 seconds
          while (activity.running) {
          	activity.locationHelper = new LocationHelper(activity);
          	// Locating is switched on only if the activity's initialized flag is true at this
          	// pass.
          	activity.locationHelper.setLocating(activity.initialized);
          	activity.resultHandler.postDelayed(activity.delayedTask, 3000);
          	sleep(1800000);
          }
        } catch (InterruptedException e){
          	// An interrupt ends the loop for good, because the catch lies outside the while.
          	e.printStackTrace();
        }
      }
}
