/*
 * Ticks the activity's countdown by posting message 1 to registerHandler about once a second,
 * until isCounting turns false.
 */
package com.valrafen;

class CountdownThread extends Thread {
	final PhoneCodeActivity activity;
  	CountdownThread(PhoneCodeActivity activity) {
  		this.activity=activity;
		}
    public void run() {
	       while (activity.isCounting) {
	    	   activity.registerHandler.sendEmptyMessage(1);
	    	   try {
	    		   sleep(1000);
	    	   } catch (InterruptedException e) {
	    		   e.printStackTrace();
	    	   }
	       }
      }
  }
