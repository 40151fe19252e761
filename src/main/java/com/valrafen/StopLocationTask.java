/*
 * Ends a location round: sends message 3 to resultHandler, then removes any pending delayedTask
 * posts from it.
 */
package com.valrafen;

class StopLocationTask implements Runnable {
	final MainActivity activity;
  	StopLocationTask(MainActivity activity) {
  		this.activity=activity;
		}

    public void run() {
    	activity.resultHandler.sendEmptyMessage(3);
    	activity.resultHandler.removeCallbacks(activity.delayedTask);
    }
  }
