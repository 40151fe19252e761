/*
 * While MywebView's hasError flag is true, posts message 0 to its handler every two seconds;
 * clearing the flag ends the loop.
 */
package com.valrafen;

class MywebViewTimerThread extends Thread {
	final MywebView webView;
  	MywebViewTimerThread(MywebView webView) {
  		this.webView=webView;
		}

    public void run() {
        		while (webView.hasError) {
        			try {
        				sleep(2000);
        				webView.handler.sendEmptyMessage(0);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        		}
      }
}
